// Stand-in for the ad SDK's AsyncThreadPoolManager (ad SDK, not rebuilt): a pool of daemon threads.
package com.ciba.http.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncThreadPoolManager {
    private static final AsyncThreadPoolManager INSTANCE = new AsyncThreadPoolManager();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncThreadPoolManager");
            t.setDaemon(true);
            return t;
        }
    });

    public static AsyncThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return pool;
    }
}
