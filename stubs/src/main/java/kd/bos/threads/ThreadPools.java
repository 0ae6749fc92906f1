/*
 * Runs tasks on a cached daemon pool; awaitAll blocks until every submitted task finishes.
 */
package kd.bos.threads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 宿主平台替身：后台线程池。
 */
public class ThreadPools {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Future<?>> PENDING = new CopyOnWriteArrayList<>();

    public static void executeOnce(String name, Runnable task) {
        PENDING.add(POOL.submit(task));
    }

    /**
     * 等待已提交的任务结束
     */
    public static void awaitAll() throws InterruptedException, ExecutionException {
        for (Future<?> future : PENDING) {
            future.get();
            PENDING.remove(future);
        }
    }
}
