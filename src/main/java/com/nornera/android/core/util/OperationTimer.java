/*
 * Measures the milliseconds elapsed since construction on the elapsedRealtime clock, which keeps
 * counting during deep sleep.
 */
package com.nornera.android.core.util;

import android.os.SystemClock;

public class OperationTimer
{
  private final long startTime;

  public OperationTimer()
  {
    startTime = SystemClock.elapsedRealtime();
  }

  public long getDuration()
  {
    return SystemClock.elapsedRealtime() - startTime;
  }
}
