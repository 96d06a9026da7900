/*
 * A non-blocking lock that also refuses to be taken until more than the interval has passed since
 * the last unlock.
 */
package com.nornera.android.core.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class IntervalSynchronizer {

    AtomicBoolean locked;
    long intervalMillis;
    long lastUnlockTime;

    public IntervalSynchronizer(long interval) {
        intervalMillis = interval;
        locked = new AtomicBoolean(false);
    }

    public boolean tryLock() {
        boolean ret = false;
        if(locked.compareAndSet(false, true)) {
            long now = System.currentTimeMillis();
            // With an interval of 1000 and an unlock at 5000, a try at 5800 fails and frees the
            // flag, while a try at 6001 succeeds.
            if(now - lastUnlockTime > intervalMillis) {
                ret = true;
            } else {
                locked.set(false);
            }
        }
        return ret;
    }

    public void unlock() {
        locked.set(false);
        lastUnlockTime = System.currentTimeMillis();
    }

    public void reset() {
        locked.set(false);
        lastUnlockTime = 0;
    }
}
