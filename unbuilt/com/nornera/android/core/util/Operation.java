/*
 * Base for a task whose onStart runs on a ThreadPool worker and which can post results to the main
 * thread through a Handler on the main Looper. stop only sets a volatile flag and calls onStop on
 * the caller's thread, so onStart can poll isStopped to see it.
 */
package com.nornera.android.core.util;

import android.os.Handler;
import android.os.Looper;

public abstract class Operation
{

  private boolean started;
  private volatile boolean stopped;
  private Handler handler = new Handler(Looper.getMainLooper());

  public abstract void onStart();

  public final void start()
  {
    started = true;
    ThreadPool.execute(new Runnable()
    {
      @Override
      public void run()
      {
        onStart();
      }
    });
  }

  public final void stop()
  {
    stopped = true;
    onStop();
  }

  public boolean isStarted()
  {
    return started;
  }

  public boolean isStopped()
  {
    return stopped;
  }

  protected void onStop(){}

  protected Handler getHandler()
  {
    return handler;
  }

  protected void post(Runnable runnable)
  {
    handler.post(runnable);
  }
}
