/*
 * Static wrappers over android.util.Log that build tags with a shared prefix. The overloads that
 * take a Context also pass the message to FileLogger. wtf reports a critical error and takes the
 * file-writing error path when an application context is set.
 */
package com.nornera.android.core.log;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.AppContext;

public final class Logger
{
    /**
     * Prefix that both makeTag overloads join to a module or class name with a colon.
     */
    public final static String TAG = "NorneRa";

    private Logger()
    {

    }

    public static String makeTag(String moduleName)
    {
        // makeTag("Ads") gives "NorneRa:Ads".
        return TAG + ":" + moduleName;
    }

    public static String makeTag(Class<?> classInstance)
    {
        // Uses the simple class name: CriticalErrorManager gives
        // "NorneRa:CriticalErrorManager".
        return TAG + ":" + classInstance.getSimpleName();
    }

    // -----------------------------------------------
    // GENERIC
    // -----------------------------------------------

    public static void e(Context context, String tag, String msg, Throwable e)
    {
        Log.e(tag, msg, e);
        // Only the message text goes to FileLogger; the throwable is logged to Logcat alone.
        FileLogger.insert(context, msg);
    }

    public static void e(String tag, String msg, Throwable e)
    {
        Log.e(tag, msg, e);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg, Exception tr)
    {
        Log.w(tag, msg, tr);
    }

    public static void w(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    // -----------------------------------------------
    // EXTENDED LOGGING
    // -----------------------------------------------

    public static void w(Context context, String tag, String msg)
    {
        // Each Context overload writes to Logcat first and then hands the same message, without
        // any throwable, to FileLogger.
        Log.w(tag, msg);
        FileLogger.insert(context, msg);
    }

    public static void w(Context context, String tag, String msg, Throwable tr)
    {
        Log.w(tag, msg, tr);
        FileLogger.insert(context, msg);
    }

    public static void i(Context context, String tag, String msg)
    {
        Log.i(tag, msg);
        FileLogger.insert(context, msg);
    }

    public static void d(Context context, String tag, String msg)
    {
        Log.d(tag, msg);
        FileLogger.insert(context, msg);
    }

    public static void wtf(String tag, Throwable e)
    {
        // Prepare a proper message
        String message = "NorneRa critical error";
        // The stored message adds the exception's own message after a colon. When the exception
        // has no message, it ends in ": null".
        String messageDatabase = message + ": " + e.getMessage();

        if (AppContext.sContext != null)
        {
            // Also stored through the file logger
            Logger.e(AppContext.get(), tag, messageDatabase, e);
        }
        else
        {
            // With no application context, Logcat gets the short message and the stack trace, but
            // not the exception's message.
            Logger.e(tag, message, e);
        }
    }
}
