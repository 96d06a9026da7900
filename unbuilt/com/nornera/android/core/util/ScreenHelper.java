/*
 * Answers screen questions (pixel and dp size, orientation, density, whether the screen is on) and
 * notifies listeners when the screen turns off or the user unlocks. Size queries are static and
 * read the context's display metrics directly. Density, screen state and listeners live on a
 * lazily created singleton that holds the application context. The first listener added registers
 * a broadcast receiver, whose events fill the mScreenOn cache that isScreenOn prefers over
 * PowerManager. Removing the last listener unregisters the receiver and clears that cache, and
 * reset drops the singleton so the next call builds a fresh one.
 */
package com.nornera.android.core.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nornera.android.core.annotations.VisibleForTesting;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.models.Size;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenHelper
{

  private static final String logTag = Logger.makeTag(ScreenHelper.class);

  @VisibleForTesting
  protected CopyOnWriteArraySet<ScreenStateListener> mListeners;
  private static ScreenHelper instance;

  @VisibleForTesting
  protected BroadcastReceiver mScreenStateReceiver;

  /**
   * mScreenOn stays null until a broadcast arrives while the receiver is registered. Null means
   * isScreenOn must ask PowerManager.
   */
  @VisibleForTesting
  protected Boolean mScreenOn;
  /**
   * mRegistered guards registerReceiver and unregisterReceiver so that each runs once per
   * registration.
   */
  @VisibleForTesting
  protected AtomicBoolean mRegistered;

  private Context context;
  private Float density;

  public static synchronized ScreenHelper getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new ScreenHelper(context);
    }
    return instance;
  }

  @VisibleForTesting
  protected ScreenHelper(Context context)
  {
    // The singleton keeps the application context, not the one passed in, for its whole life.
    this.context = context.getApplicationContext();
    mScreenOn = null;
    density = null;
    mRegistered = new AtomicBoolean(false);
  }

  /**
   * Divides the pixel size by density and rounds; for example, 1080 px at density 2.625 is 411.4,
   * so 411 dp.
   */
  public static Size getScreenSizeInDp(Context context)
  {
    DisplayMetrics metrics = getDisplayMetrics2(context);
    Size screeSize = getScreenSizeInPx(context);
    return new Size(Math.round(screeSize.getWidth() / metrics.density),
        Math.round(screeSize.getHeight() / metrics.density));
  }

  @SuppressLint("NewApi")
  public static Size getScreenSizeInPx(Context context)
  {
    int width = 0;
    int height = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      // Solution getDisplayMetrics
      DisplayMetrics metrics = getDisplayMetrics2(context);
      width = metrics.widthPixels;
      height = metrics.heightPixels;
    }
    else
    {
      // Pre Jelly Bean MR1 solution
      //
      // Init as invalid
      width = 0;
      height = 0;
      // Before API 17 the raw size is read from Display by reflection. If that fails, width is 0
      // and height keeps whatever was read, which is 0 if the failure came first.
      try
      {
        // Get WindowManger service
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);

        // Init a display
        Display display = wm.getDefaultDisplay();

        // Grab runtime methods
        Method mGetRawH = Display.class.getMethod("getRawHeight");
        Method mGetRawW = Display.class.getMethod("getRawWidth");

        // Invoke said methods
        height = (Integer) mGetRawH.invoke(display);
        width = (Integer) mGetRawW.invoke(display);

      }
      catch (Exception ex)
      {
        width = 0;
      }
    }
    Size screen = new Size(width, height);

    return screen;
  }

  public static Rect getScreenRectInPx(Context context)
  {

    Size screenSize = ScreenHelper.getScreenSizeInPx(context);
    Rect screenPx = new Rect(0, 0, (int) screenSize.getWidth(), (int) screenSize.getHeight());

    return screenPx;
  }

  public static Rect getScreenRectInDp(Context context)
  {
    Size screenSize = ScreenHelper.getScreenSizeInDp(context);
    Rect screenDip = new Rect(0, 0, (int) screenSize.getWidth(), (int) screenSize.getHeight());

    return screenDip;
  }

  public static int getScreenOrientation(Context context)
  {
    // getConfiguration().orientation
    int orientation = context.getResources().getConfiguration().orientation;
    return orientation;
  }

  public static float getDensity(Context context)
  {
    return getInstance(context).getCachedDensity();
  }
  
  /**
   * Density is read once and reused until reset, so later changes to the display metrics are not
   * seen.
   */
  private float getCachedDensity()
  {
    if (density == null)
    {
      density = getDisplayMetrics2(context).density;
    }
    return density;
  }

  @SuppressLint("NewApi")
  public static boolean isScreenOn(Context context)
  {
    return getInstance(context).isScreenOnInternal();
  }
  
  private boolean isScreenOnInternal()
  {
    boolean screenOn;

    if(mScreenOn != null)
    {
      screenOn = mScreenOn;
    }
    else
    {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

      // isScreenOn is used below API 20, and isInteractive from API 20 on.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
      {
        screenOn = powerManager.isScreenOn();
      }
      else
      {
        screenOn = powerManager.isInteractive();
      }
    }

    return screenOn;
  }

  private static DisplayMetrics getDisplayMetrics2(Context context)
  {
    Resources res = context.getResources();
    DisplayMetrics metrics = res.getDisplayMetrics();
    return metrics;
  }

  public static boolean addScreenStateListener(Context context, ScreenStateListener listener)
  {
    return getInstance(context).addListener(listener);
  }
  
  private boolean addListener(ScreenStateListener listener)
  {
    boolean added = false;
    
    // A non-null listener set means the receiver is already registered, so registration is tried
    // only for the first listener. If it fails, nothing is added and false is returned.
    boolean registered = (mListeners != null) || registerBroadcastReceiver();

    if(registered)
    {
      if(mListeners == null)
      {
        mListeners = new CopyOnWriteArraySet<ScreenStateListener>();
      }

      // CopyOnWriteArraySet.add returns false for a listener that is already present.
      added =  mListeners.add(listener);
    }
    
    return added;
  }

  @VisibleForTesting
  protected boolean registerBroadcastReceiver()
  {
    boolean registered = true;
    
    try
    {
      if(mScreenStateReceiver == null)
      {
        mScreenStateReceiver = new BroadcastReceiver()
        {
          @Override
          public void onReceive(Context context, Intent intent)
          {
            if(intent != null)
            {
              // Only a user unlock counts as on. SCREEN_OFF, the only other action in the filter,
              // counts as off, so turning the screen on without unlocking sends no event.
              boolean screenOn = Intent.ACTION_USER_PRESENT.equals(intent.getAction());

              // Listeners are told only when the state changes, so repeated SCREEN_OFF broadcasts
              // notify them once.
              if(mScreenOn == null || mScreenOn != screenOn)
              {
                mScreenOn = screenOn;
                notifyListeners(screenOn);
              }
            }
          }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        if(mRegistered.compareAndSet(false, true))
        {
          context.registerReceiver(mScreenStateReceiver, filter);
        }
      }
    }
    catch(Exception e)
    {
      // On failure the flag and the receiver are cleared so that a later listener can try again.
      mRegistered.set(false);
      mScreenStateReceiver = null;
      
      registered = false;
    }
    
    return registered;
  }

  private void notifyListeners(boolean screenOn)
  {
    if(mListeners != null)
    {
      for(ScreenStateListener listener : mListeners)
      {
        listener.onScreenStateChanged(screenOn);
      }
    }
  }

  public static boolean removeScreenStateListener(Context context, ScreenStateListener listener)
  {
    return getInstance(context).removeListener(listener);
  }
  
  private boolean removeListener(ScreenStateListener listener)
  {
    boolean removed = false;
    
    if(mListeners != null)
    {
      removed = mListeners.remove(listener);

      // Removing the last listener also unregisters the receiver, and the returned result then
      // reflects that unregistration rather than the removal.
      if(mListeners.isEmpty())
      {
        mListeners = null;

        removed = unregisterBroadcastReceiver();
      }
    }
    
    return removed;
  }

  private boolean unregisterBroadcastReceiver()
  {
    boolean unregistered = true;
    
    try
    {
      if(mRegistered.compareAndSet(true, false))
      {
        context.unregisterReceiver(mScreenStateReceiver);
      }
      
      // Clearing mScreenOn makes isScreenOn fall back to PowerManager, since no more broadcasts
      // will update it.
      mScreenStateReceiver = null;
      mScreenOn = null;
    }
    catch(Exception e)
    {
      unregistered = false;
    }
    
    return unregistered;
  }
  
  /**
   * It locks the same class monitor as getInstance, so no instance is handed out while this one is
   * being torn down.
   */
  @VisibleForTesting
  public static synchronized void reset()
  {
    if(instance != null)
    {
      if(instance.mRegistered.compareAndSet(true, false))
      {
        instance.context.unregisterReceiver(instance.mScreenStateReceiver);
      }
      instance.density = null;
      instance.mScreenOn = null;
      instance.mListeners = null;
      instance.mScreenStateReceiver = null;
      
      instance = null;
    }
  }
  
  public interface ScreenStateListener
  {

    void onScreenStateChanged(boolean screenOn);

  }

}
