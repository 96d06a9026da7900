/*
 * Process-wide executors: an unbounded pool for general background work, a bounded pool for image
 * loading, a single-thread scheduler for delayed tasks, and a Handler on the main looper for
 * UI-thread work. All four are created in the static initializer. waitForThreadsToFinish shuts
 * down and recreates the two pools but keeps the scheduler and the Handler.
 */
package com.nornera.android.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {

    /**
     * Read when pools are built, so a change only affects pools created afterwards.
     */
    public static String THREADS_PREFIX = "NorneRa";

    private static ScheduledExecutorService scheduler;

    private static ThreadPoolExecutor mainPool, imageLoaderPool;

    private static Handler mainHandler;

    private ThreadPool() {
    }

    static {
        initPools();
    }

    private static void createPools() {
        // With no core threads and a SynchronousQueue, each task is handed straight to an idle
        // thread or a new one, and threads idle for 60 s exit.
        mainPool =
                new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                        60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                        new DefaultThreadFactory(THREADS_PREFIX + "_MainPool"));

        // LimitedQueue makes this pool grow past its two core threads. Once two tasks are waiting,
        // offer fails and up to six threads start, and past that the rejection handler queues the
        // task anyway.
        imageLoaderPool =
                new ThreadPoolExecutor(2, 6,
                        60L, TimeUnit.SECONDS, new LimitedQueue<Runnable>(),
                        new DefaultThreadFactory(THREADS_PREFIX + "_ImageLoader"),
                        new BlockingRejectionHandler());
    }

    private static void initPools() {
        createPools();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void execute(Runnable command, boolean usingLimitedPool) {
        if (usingLimitedPool) {
            imageLoaderPool.execute(command);
        } else {
            mainPool.execute(command);
        }
    }

    /**
     * Goes through submit, so an exception thrown by the task stays in the discarded Future
     * instead of reaching the thread's uncaught handler, unlike execute(command, false).
     */
    public static void execute(Runnable command) {
        mainPool.submit(command);
    }

    /**
     * Exceptions from task are passed to error on the pool thread instead of being captured by the
     * Future.
     */
    public static void execute(final Runnable task, final Thread.UncaughtExceptionHandler error) {
        mainPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    error.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return submit(task, false);
    }

    public static <T> Future<T> submit(Callable<T> command, boolean usingLimitedPool) {
        if (usingLimitedPool) {
            return imageLoaderPool.submit(command);
        } else {
            return mainPool.submit(command);
        }
    }

    /**
     * Hands off only when Validator.isMainThread() reports true; on any other thread, runnable
     * runs synchronously on the caller.
     */
    public static void executeInBackground(Runnable runnable) {
        if (Validator.isMainThread()) {
            execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void executeInMain(Runnable runnable) {
        if (!Validator.isMainThread()) {
            executeInMainAt(runnable, 0, TimeUnit.MILLISECONDS);
        } else {
            runnable.run();
        }
    }

    /**
     * Unlike executeInMain, this always posts, even on the main thread, so runnable runs after the
     * current message.
     */
    public static void postOnMain(Runnable runnable) {
        executeInMainAt(runnable, 0, TimeUnit.MILLISECONDS);
    }

    public static void executeInMainAt(Runnable runnable, long delay, TimeUnit timeUnit) {
        if(timeUnit != TimeUnit.MILLISECONDS){
            delay = timeUnit.toMillis(delay);
        }

        if (delay > 0) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            mainHandler.post(runnable);
        }
    }

    public static ScheduledFuture<?> executeAt(Runnable command, long delay, TimeUnit unit) {
        return scheduler.schedule(command, delay, unit);
    }

    public static ScheduledFuture<?> executeAt(Runnable command, long delayInMillis) {
        return scheduler.schedule(command, delayInMillis, TimeUnit.MILLISECONDS);
    }

    private static class LimitedQueue<T> extends LinkedBlockingQueue<T> {
        @Override
        public boolean offer(T e) {
            // Accepts a task only while at most one is waiting, so offer fills the queue to two at
            // most. Each refusal makes the executor add a non-core thread.
            return (size() <= 1) && super.offer(e);
        }
    }

    /**
     * Puts tasks rejected by the executor into its queue instead of discarding them,
     * so they run once a thread becomes free.
     */
    private static class BlockingRejectionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // LinkedBlockingQueue.put does not go through the overridden offer, so the queue
                // can grow past two here.
                executor.getQueue().put(r);
            } catch (InterruptedException e) {
                // restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void waitForThreadsToFinish() throws InterruptedException {
        mainPool.shutdownNow();
        // The awaitTermination results are ignored, so this returns after about two seconds at
        // most even if tasks are still running. The recreated pools let later calls keep working.
        mainPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
        imageLoaderPool.shutdownNow();
        imageLoaderPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
        createPools();
    }

    /**
     * Builds a new executor on every call. With an unbounded queue it never adds threads beyond
     * its single core thread, so tasks run one at a time.
     */
    public static ThreadPoolExecutor cacheExecutor() {
        return new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new DefaultThreadFactory(THREADS_PREFIX + "_Cache"));
    }

}
