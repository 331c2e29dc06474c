/*
 * Plain static fields shared by the whole process. Only MDD_SERVER_TOKEN_PRE and
 * MAX_RECORD_DURATION are final; the others can be reassigned at any time, and both timeouts
 * default to 10 seconds.
 */
package com.lanmenia.library;

/**
 * The scoring session's settings: LanmeNiaManager and LanmeNia write them, and every session
 * started afterwards reads them.
 */
public class Constant {
    public static String MDD_SERVER_TOKEN = "";
    public static String MDD_SERVER_URL = "";
    public static final String MDD_SERVER_TOKEN_PRE = "Bearer ";
    public static String USER_ID = "";
    public static int MDD_READ_TIME_OUT_SECONDS = 10;
    public static int MDD_CONNECT_TIME_OUT_SECONDS = 10;
    public static int nFastMode = 0;
    /** AudioRecord buffer and patch size in bytes: 6400 bytes are 0.2 s of 16 kHz 16-bit mono. */
    public static int bufferSize = 6400;
    /** Seconds a recording may last when LanmeNia.setRecordTime was not given one. */
    public static final int MAX_RECORD_DURATION = 60;
}
