/*
 * Small clock helpers built on the wall clock and on SystemClock.elapsedRealtime, which counts
 * from boot.
 */
package com.nornera.android.core.util;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static int getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * lastTime must be an elapsedRealtime value, and 0 counts as never, so the result is true at
     * once.
     */
    public static boolean hasElapsedEnoughTime(long lastTime, long period) {
        return lastTime == 0 || (SystemClock.elapsedRealtime() - lastTime) >= period;
    }

    public static long convertElapsedIntervalToDate(long timestamp){
        // Adds the boot instant in wall-clock millis, turning an elapsedRealtime value into epoch
        // millis.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) + timestamp;
    }
}
