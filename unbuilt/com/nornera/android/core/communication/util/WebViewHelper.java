package com.nornera.android.core.communication.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nornera.android.core.util.Holder;
import com.nornera.android.core.util.ThreadPool;

import java.lang.reflect.Constructor;

public final class WebViewHelper
{

  /**
   * Cached after the first lookup. Reads and writes happen while holding the class lock of the
   * synchronized getter.
   */
  private static String defaultUserAgent;

  private WebViewHelper()
  {
  }

  /**
   * Gets the default User-Agent string used by WebView. If the API has no direct way to obtain
   * it, a Web view will be created so the User-Agent header can be read.
   *
   * @param context
   * @return The User-Agent string
   */
  public synchronized static String getDefaultUserAgentString( final Context context )
  {
    if ( defaultUserAgent == null )
    {
      // API 17 and later expose a static call that needs no WebView.
      if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
      {
        defaultUserAgent = UserAgentCompat.getDefaultUserAgent( context );
      }
      else
      {
        try
        {
          // Older platforms: a hidden WebSettings constructor is reached through reflection, with
          // a null WebView.
          Constructor<WebSettings> constructor = WebSettings.class
              .getDeclaredConstructor( Context.class, WebView.class );
          constructor.setAccessible( true );
          try
          {
            defaultUserAgent = constructor.newInstance( context, null )
                .getUserAgentString();
          }
          finally
          {
            // Accessibility is reset even when newInstance throws.
            constructor.setAccessible( false );
          }
        }
        catch ( Exception e )
        {
          // Fallback: a WebView must be created on the main thread, so the work is posted there.
          // This thread waits on holder until the flag turns false. The synchronized handoff on
          // holder also makes the main thread's write visible here.
          final Holder<Boolean> holder = new Holder<>( true );
          ThreadPool.executeInMain( new Runnable()
          {
            @Override
            public void run()
            {
              defaultUserAgent = new WebView( context ).getSettings()
                  .getUserAgentString();

              synchronized ( holder )
              {
                holder.set( false );
                holder.notifyAll();
              }
            }
          } );
          synchronized ( holder )
          {
            // The loop re-checks the flag, so spurious wakeups and interrupts do not end the wait
            // early.
            while ( holder.get() )
            {
              try
              {
                holder.wait();
              }
              catch ( InterruptedException ex )
              {
                // Ignored; the flag is simply checked again
              }
            }
          }
        }
      }
    }
    return defaultUserAgent;
  }

  /**
   * The class that implements the UserAgent for the new API's that have support (API 17)
   */
  @TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR1 )
  static class UserAgentCompat
  {
    static String getDefaultUserAgent( Context context )
    {
      return WebSettings.getDefaultUserAgent( context );
    }
  }
}
