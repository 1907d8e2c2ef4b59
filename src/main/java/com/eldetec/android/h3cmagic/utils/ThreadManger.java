/*
 * Lazily creates one shared instance holding a fixed pool of three threads; startThread queues
 * each runnable there, so at most three run at once and the rest wait.
 */
package com.eldetec.android.h3cmagic.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManger {

    private ThreadManger() {
    }

    private static ThreadManger instance;

    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    public static ThreadManger getInstance() {
        if (instance == null) {
            instance = new ThreadManger();
        }
        return instance;
    }

    public void startThread(Runnable runnable) {
        mExecutorService.execute(runnable);
    }


}
