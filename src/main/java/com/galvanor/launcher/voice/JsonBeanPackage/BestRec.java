package com.galvanor.launcher.voice.JsonBeanPackage;

/**
 * One of a phone's best recognition candidates in an evaluation result (n_best_rec); the app
 * reads nothing from it.
 */
public class BestRec {
}
