/*
 * A Runnable whose body can be cancelled before it starts. run and invalidateOrWaitIfRunning share
 * one ReentrantLock, so a canceller either stops the body from running or waits until it ends. The
 * flags are read and written under the object monitor, and timestamp holds the creation time from
 * the elapsed-realtime clock.
 */
package com.nornera.android.core.util;

import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantLock;

public abstract class InvalidatableRunnable implements Runnable {

    private boolean invalidated;
    private boolean running;
    private boolean finished;

    private long timestamp = SystemClock.elapsedRealtime();

    private ReentrantLock lock = new ReentrantLock();

    public abstract void invalidatableRun();

    @Override
    public void run() {
        try {
            lock.lock();
            synchronized(this) {
                if(!invalidated) {
                    // The body runs only if no invalidation came before this point; finished is
                    // still set in finally when the body was skipped or threw.
                    running = true;
                }
            }

            if(running) {
                invalidatableRun();
            }
        } finally {
            synchronized(this) {
                running = false;
                finished = true;
            }
            if(lock.isHeldByCurrentThread()) lock.unlock();
        }
    }

    public long getElapsedTimeSinceConstruction() {
        long now = SystemClock.elapsedRealtime();
        return now - timestamp;
    }

    public void setTimestamp(long timestamp) {
        // Overwriting the timestamp changes the point that getElapsedTimeSinceConstruction
        // measures from.
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized void invalidate() {
        invalidated = true;
    }

    /**
     * @return True if it's already running
     */
    public synchronized boolean invalidateIfNotRunning() {
        // Unlike invalidateOrWaitIfRunning, this returns at once and leaves a running body
        // untouched.
        if(!running) {
            invalidated = true;
        }
        return running;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    /**
     * Invalidates(cancels) itself, except if it's already running or finished. In case it's
     * running the method will be blocked until it finishes.
     */
    public void invalidateOrWaitIfRunning() {
        try {
            // Taking the run lock blocks until a run in progress ends; running is then false, so a
            // run that has finished is not marked invalidated.
            lock.lock();
            synchronized(this) {
                if(!running) {
                    if(!finished) {
                        invalidated = true;
                    }
                }
            }
        } finally {
            if(lock.isHeldByCurrentThread()) lock.unlock();
        }
    }

}
