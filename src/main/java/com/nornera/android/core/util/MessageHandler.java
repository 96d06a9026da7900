/*
 * Wraps one named HandlerThread and its Handler so that Runnables can be queued onto that
 * background thread. start creates and starts the thread, binds the Handler to its Looper and
 * applies the optional uncaught-exception handler. The post methods do nothing before start or
 * after stop. reset stops the thread and replaces it with a new unstarted HandlerThread and a null
 * Handler, so start must run again before anything is posted.
 */
package com.nornera.android.core.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class MessageHandler
{

  private HandlerThread thread;
  private Handler handler;
  private final String threadName;
  private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

  private boolean started;

  public MessageHandler(String threadName, Thread.UncaughtExceptionHandler exceptionHandler)
  {
    this.threadName = threadName;
    this.uncaughtExceptionHandler = exceptionHandler;
  }

  public MessageHandler(String threadName)
  {
    this.threadName = threadName;
  }

  public void start()
  {
    if(!started)
    {
      thread = new HandlerThread(threadName);
      thread.start();
      handler = new Handler(thread.getLooper());
      if(uncaughtExceptionHandler != null)
      {
        thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
      }
      started = true;
    }
  }

  public void setUncaughtExceptionHandler( Thread.UncaughtExceptionHandler exceptionHandler)
  {
    uncaughtExceptionHandler = exceptionHandler;
    // handler is non-null only once start has run, which is also when thread holds the started
    // thread. Before that the exception handler is only stored, and start applies it.
    if(handler != null)
    {
      thread.setUncaughtExceptionHandler(exceptionHandler);
    }
  }

  public Handler getHandler()
  {
    return handler;
  }

  public Looper getLooper()
  {
    return handler.getLooper();
  }

  public void postAtFrontOfQueue(Runnable runnable)
  {
    if(started)
    {
      handler.postAtFrontOfQueue(runnable);
    }

  }

  public void post(Runnable runnable)
  {
    if(started)
    {
      handler.post(runnable);
    }
  }

  /**
   * The delay is converted to milliseconds for Handler.postDelayed; for example, 2 seconds becomes
   * 2000.
   */
  public void postDelayed(Runnable runnable, long time, TimeUnit timeUnit)
  {
    if(started)
    {
      long timeInMillis;
      if(timeUnit != TimeUnit.MILLISECONDS)
      {
        timeInMillis = timeUnit.toMillis(time);
      }
      else
      {
        timeInMillis = time;
      }
      handler.postDelayed(runnable, timeInMillis);
    }

  }

  public void stop()
  {
    if(started)
    {
      started = false;
      thread.quit();
    }
  }

  public void reset()
  {
    stop();
    this.thread = new HandlerThread(threadName);
    this.handler = null;
  }

}
