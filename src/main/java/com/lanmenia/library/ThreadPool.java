/*
 * Creates one shared scheduled pool of four core threads on the first request; the synchronized
 * getter keeps concurrent first calls from building two pools.
 */
package com.lanmenia.library;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The threads that record, upload and time the sessions.
 */
public class ThreadPool {
    private static ScheduledExecutorService instance;

    public static synchronized ScheduledExecutorService getInstance() {
        if (instance == null) {
            instance = Executors.newScheduledThreadPool(4);
        }
        return instance;
    }
}
