/*
 * Runs runDelayed once, after a random delay in seconds scheduled through ThreadPool. Any
 * Throwable it raises, Errors included, is passed to onError.
 */
package com.nornera.android.core.util;

import android.util.Log;

import com.nornera.android.core.Environment;
import com.nornera.android.core.log.Logger;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SaltedDelayedTask extends InvalidatableRunnable
{
  
  static final String logTag = Logger.makeTag(SaltedDelayedTask.class);

  private static AtomicBoolean debugEnabled = new AtomicBoolean(false);
  
  public static void setDebugEnabled(boolean enabled)
  {
    debugEnabled.set(enabled);
  }

  
  @Override
  public void invalidatableRun()
  {
    try
    {
      runDelayed();
    }
    catch(Throwable t)
    {
      onError(t);
    }
  }

  protected abstract void onError(Throwable t);

  protected abstract void runDelayed();

  protected SaltedDelayedTask()
  {
    
  }
  
  public void start(String name)
  {
    // The delay is min plus a random 0..max. Normally that is 20 + 0..10, giving 20 to 30 seconds;
    // with debug enabled it is 2 + 0..2, giving 2 to 4 seconds. The debug flag is static, so all
    // tasks share it.
    int min = 20;
    int max = 10;
    if(debugEnabled.get())
    {
      min = 2;
      max = 2;
    }
    Random r = new Random(); 
    long delay = min + r.nextInt(max + 1);
    if(Environment.isCommunicationDebug())
    {
      Log.i(logTag, "Scheduling task " + name + " in " + delay + " seconds");
    }
    ThreadPool.executeAt(this, delay, TimeUnit.SECONDS);
  }

}
