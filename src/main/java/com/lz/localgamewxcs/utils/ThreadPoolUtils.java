/*
 * Runs background work on one shared pool of four daemon threads; extra tasks wait in the pool's
 * queue, and callers post results back to the main thread themselves.
 */
package com.lz.localgamewxcs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池，结果由调用方自行切回主线程
 */
public class ThreadPoolUtils {

    private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // All workers share this one name.
            Thread thread = new Thread(r, "wxcs-worker");
            //不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
