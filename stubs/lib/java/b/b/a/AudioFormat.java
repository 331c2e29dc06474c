package b.b.a;

/**
 * STAND-IN for the vendor's speech-evaluation SDK (its cloud scoring engine cannot be had): the
 * format the recording is asked to be kept in.
 */
public enum AudioFormat {
    m4a
}
