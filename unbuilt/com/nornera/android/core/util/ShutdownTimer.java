/*
 * Runs an action once after a timeout that refresh can push back and stop can cancel. A single
 * self-rescheduling tick re-reads the deadline each time it fires. refresh therefore only moves
 * the deadline, and starts the tick only when none is pending. Ticks and the action go through
 * messageHandler when one is given, otherwise through ThreadPool.
 */
package com.nornera.android.core.util;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class ShutdownTimer {

    private MessageHandler messageHandler;
    private Runnable action;
    private Runnable tickTask;
    private long deadline;
    private boolean scheduled;
    private long tickInterval;

    public ShutdownTimer(Runnable action) {
        this(null, action);
    }

    public ShutdownTimer(MessageHandler handler, Runnable action) {
        messageHandler = handler;
        this.action = action;
        this.tickTask = new Runnable() {
            @Override public void run() {
                checkDeadline();
            }
        };
    }

    public synchronized void refresh(long timeout) {
        long now = SystemClock.elapsedRealtime();
        deadline = now + timeout;
        // The tick interval is a tenth of the timeout but at least ten seconds: 300000 ms gives
        // 30000 ms ticks, and 5000 ms gives 10000.
        tickInterval = Math.max(timeout / 10, TimeUnit.SECONDS.toMillis(10));
        if (!scheduled) {
            scheduled = true;
            checkDeadline();
        }
    }

    public synchronized void stop() {
        deadline = 0;
    }

    private synchronized void checkDeadline() {
        long remaining = remainingTime();
        // A deadline of 0 means stopped: the pending tick just clears scheduled, and the action
        // does not run.
        if (deadline != 0) {
            if (remaining > 0) {
                scheduleTick(remaining, TimeUnit.MILLISECONDS);
            } else {
                deadline = 0;
                runAction();
                scheduled = false;
            }
        } else {
            scheduled = false;
        }
    }

    private void scheduleTick(long delay, TimeUnit unit) {
        if (messageHandler != null) {
            messageHandler.postDelayed(tickTask, delay, unit);
        } else {
            ThreadPool.executeAt(tickTask, delay, unit);
        }
    }

    private void runAction() {
        if (messageHandler != null) {
            messageHandler.post(action);
        } else {
            ThreadPool.execute(action);
        }
    }

    private long remainingTime() {
        // Capping by tickInterval wakes the timer at least once per interval, so a deadline that
        // was moved later is noticed. With 5000 ms left and a 10000 ms interval, the next tick
        // comes after 5000 ms.
        return Math.min(deadline - SystemClock.elapsedRealtime(), tickInterval);
    }

}
