/*
 * Runs background work on one shared executor. Each submitted Runnable is mapped to its
 * FutureTask, so the same object can be cancelled later. commitTask adds the mapping before
 * handing the task to the executor, and the wrapper drops it when the run ends. removeTask looks
 * the Runnable up, cancels it and purges cancelled entries from the queue.
 */
package com.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared background pool. A task removed with removeTask is dropped from the queue, or interrupted
 * when it is already running.
 */
public class ThreadPoolProxy {
    public static final ThreadPoolProxy POOL = new ThreadPoolProxy(5);

    private final ThreadPoolExecutor mExecutor;
    private final Map<Runnable, Future<?>> mTasks = new ConcurrentHashMap<>();

    private ThreadPoolProxy(int size) {
        // Core and maximum sizes are equal and the queue is unbounded, so at most five tasks run
        // and the rest wait. Idle threads end after 30 s.
        mExecutor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void executeTask(Runnable task) {
        commitTask(task);
    }

    /**
     * Returns a description of the queued task, for logging.
     */
    public String commitTask(final Runnable task) {
        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so the mapping goes even when the task throws.
                    mTasks.remove(task);
                }
            }
        }, null);
        // Mapped before execute, so a removeTask right after submission finds it. Submitting the
        // same Runnable twice replaces the first mapping.
        mTasks.put(task, future);
        mExecutor.execute(future);
        return task + " queued, " + mExecutor.getActiveCount() + " running";
    }

    public void removeTask(Runnable task) {
        Future<?> future = mTasks.remove(task);
        if (future != null) {
            future.cancel(true);
        }
        // Cancelled FutureTasks stay in the queue until purge takes them out.
        mExecutor.purge();
    }
}
