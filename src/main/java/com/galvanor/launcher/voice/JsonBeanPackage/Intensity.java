package com.galvanor.launcher.voice.JsonBeanPackage;

/**
 * The loudness figures of an evaluated utterance (utter_info.intensity); the app reads nothing
 * from them.
 */
public class Intensity {
}
