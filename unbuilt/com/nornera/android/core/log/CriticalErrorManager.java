/*
 * Collects critical errors into a log store and uploads them through LogCentralUploader, either
 * from a delayed salted task or right after an error is stored. The static entry points share one
 * lazily built instance: init or getInstance creates it, and start schedules the delayed upload.
 * notifyError hands work to a background pool, which stores the error through log only in
 * production and only while the error-upload module is valid, then uploads at once or reports
 * completion. Nothing is stored until the instance exists.
 */
package com.nornera.android.core.log;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.nornera.android.core.Environment;
import com.nornera.android.core.Module;
import com.nornera.android.core.annotations.AccessedByTests;
import com.nornera.android.core.communication.interfaces.RequestListener;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.util.SaltedDelayedTask;
import com.nornera.android.core.util.ThreadPool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This manager handles critical errors (exceptions).
 * The exceptions are logged, stored, and later uploaded by a delayed task or on demand.
 */
public class CriticalErrorManager
        implements Thread.UncaughtExceptionHandler
{
    /**
     * Also used as the name passed when the delayed task is started.
     */
    private static final String logTag = Logger.makeTag(CriticalErrorManager.class);

    /**
     * Holds the stored errors and the extra params. It is built with the context given to the
     * constructor and with this manager.
     */
    private LogStore logStore;

    /**
     * Pending delayed upload task.
     */
    @AccessedByTests
    private SaltedDelayedTask delayedTask;

    /**
     * Singleton instance.
     */
    @AccessedByTests
    private static CriticalErrorManager instance;

    /**
     * Kept as the application context, which outlives any activity context passed in. notifyError
     * checks that it is set before storing.
     */
    private Context appContext;

    @VisibleForTesting
    protected static synchronized CriticalErrorManager getInstance(Context context)
    {
        // Delegates to init, so every static helper creates the singleton on first use.
        return init(context);
    }

    protected CriticalErrorManager(Context appContext)
    {
        // LogStore gets the context as it was passed, while the field below keeps the application
        // context.
        logStore = new LogStore(appContext, this);
        this.appContext = appContext.getApplicationContext();
    }

    public static synchronized CriticalErrorManager init(Context context)
    {
        // The first context passed in builds the instance. Later calls return that instance and
        // ignore their own context.
        if (instance == null)
        {
            synchronized (CriticalErrorManager.class)
            {
                if (instance == null)
                {
                    instance = new CriticalErrorManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Schedules a delayed upload of the stored errors, replacing any pending one.
     */
    public static synchronized void start(Context context, RequestListener<Void> listener)
    {
        // Any failure while scheduling is swallowed, so start never throws to its caller.
        try
        {
            CriticalErrorManager instance = getInstance(context);

            // A pending task is invalidated before the new one is made, so the field only keeps
            // the latest listener's task.
            if (instance.delayedTask != null)
            {
                instance.delayedTask.invalidate();
            }

            instance.startDelayedTask(listener);
        }
        catch (Throwable t)
        {

        }
    }

    /**
     * This method allow to add extra params for a critical error.
     */
    public static void addExtraParam(Context context, String key, Object value)
    {
        // Goes through getInstance, so adding or reading a param also creates the singleton if it
        // is missing.
        CriticalErrorManager instance = getInstance(context);
        instance.logStore.putExtraParam(key, value);
    }

    /**
     * This will return a value from the stored extra params.
     */
    @VisibleForTesting
    public static Object getExtraParamValue(Context context, String key)
    {
        CriticalErrorManager instance = getInstance(context);
        return instance.logStore.getExtraParam(key);
    }

    /**
     * Schedules the upload of the stored errors.
     */
    @VisibleForTesting
    protected void startDelayedTask(final RequestListener<Void> listener)
    {
        // The new task overwrites the field without touching the previous one. start invalidates
        // the previous task before calling this method.
        delayedTask = new SaltedDelayedTask()
        {
            @Override
            protected void runDelayed()
            {
                try
                {
                    // The module is checked when the delay ends, not when the task is scheduled.
                    // If the module is invalid by then, nothing is uploaded and the listener gets
                    // no callback from here. Exceptions that reach this point are swallowed.
                    if (Environment.CoreModulesManager.ERROR_UPLOAD.isValid())
                    {
                        uploadLogs(listener);
                    }
                }
                catch (Throwable e)
                {

                }
            }

            @Override
            protected void onError(Throwable t)
            {

            }
        };
        delayedTask.start(logTag);
    }

    @VisibleForTesting
    public static synchronized void reset()
    {
        // Waits for an upload that is already running instead of dropping it. It then clears the
        // instance, so the next init or getInstance builds a fresh one with a new log store.
        if (instance != null)
        {
            if (instance.delayedTask != null)
            {
                instance.delayedTask.invalidateOrWaitIfRunning();
                instance.delayedTask = null;
            }

            instance = null;
        }
    }

    /**
     * Uploads the stored logs.
     */
    private void uploadLogs(@Nullable RequestListener<Void> listener)
    {
        // The listener may be null, for example when an error comes through the shorter
        // notifyError overloads.
        LogCentralUploader.upload(appContext, logStore, listener);
    }

    public static void notifyError(final String tag, final Throwable e, final Module module)
    {
        // No listener and no immediate upload: the error is only stored for the scheduled upload.
        notifyError(tag, e, module, false, null);
    }

    public static void notifyError(final String tag, final Throwable e, final Module module,
                                   final boolean shouldUpdateNow)
    {
        notifyError(tag, e, module, shouldUpdateNow, null);
    }

    /**
     * Logs the error, invalidates the module and, in production, stores the error for upload.
     *
     * @param shouldUpdateNow If true, the upload of logs will be done at same time, and not on
     *                        scheduled flow.
     **/
    public static void notifyError(final String tag, final Throwable e, final Module module,
                                   final boolean shouldUpdateNow,
                                   @Nullable final RequestListener<Void> listener)
    {
        // Logged on the calling thread before any background work, so the error reaches Logcat
        // even when nothing is stored.
        Logger.wtf(tag, e);

        // Once a module has been invalidated, later errors from it stop inside this runnable. They
        // reach Logcat but are not stored, and the listener is not called.
        ThreadPool.executeInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                /* Verify errors are only analyzed once */
                if (module.isValidAndInvalidate())
                {
                    try
                    {
                        /* Marks the module as invalid */
                        module.setInvalid();

                        // Until init has created the instance, errors are neither stored nor
                        // reported to the listener.
                        if (instance != null && instance.appContext != null)
                        {
                            // Outside production the error is not stored, and a listener receives
                            // a failure instead.
                            if (Environment.isProductionEnvironment())
                            {
                                instance.log(tag, e, module, shouldUpdateNow, listener);
                            }
                            else
                            {
                                if (listener != null)
                                {
                                    listener.onRequestFailed(
                                            new NorneRaException("Environment state may be Production."));
                                }
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        // A failure anywhere above, including while handing work to log, is
                        // reported to the listener. With no listener it is dropped.
                        if (listener != null)
                        {
                            listener.onRequestFailed(new NorneRaException("Notify error has failed", t));
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores a critical error, which will be later on sent by the upload process.
     */
    @VisibleForTesting
    public void log(final String tag, final Throwable t,
                    final Module module,
                    final boolean shouldUpdateNow,
                    @Nullable final RequestListener<Void> listener)
    {
        // Insertion runs as a separate pool task, so log returns at once. The caller learns the
        // outcome only through the listener.
        ThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // If the error-upload module is invalid, the error is dropped and the listener
                    // gets no callback.
                    if (Environment.CoreModulesManager.ERROR_UPLOAD.isValid())
                    {
                        long rowId = logStore.insertError(tag, module,
                                NorneRaException.getFormattedMessage(t),
                                stackTraceToString(t));

                        // A row id of -1 from insertError is treated as a failed insert.
                        boolean insertFailed = rowId == -1;

                        // After an insert, uploadLogs passes the listener on to the uploader.
                        // Otherwise success is reported with a null result, or failure with a new
                        // exception.
                        if (!insertFailed)
                        {
                            /* Uploads immediately only when requested */
                            if (shouldUpdateNow)
                            {
                                uploadLogs(listener);
                            }
                            else
                            {
                                if (listener != null)
                                {
                                    listener.onRequestFinished(null);
                                }
                            }
                        }
                        else
                        {
                            if (listener != null)
                            {
                                Throwable t = new NorneRaException("Database insertion has failed");
                                listener.onRequestFailed(t);
                            }
                        }
                    }
                }
                catch (Throwable e)
                {
                    // Exceptions from the store, from the upload call or from the listener
                    // callbacks above end up here.
                    if (listener != null)
                    {
                        listener.onRequestFailed(e);
                    }
                }
            }
        });
    }

    // ---------------------------------------------
    // SUPPORT
    // ---------------------------------------------

    private static String stackTraceToString(Throwable e)
    {
        // Captures the full printStackTrace output, causes included, as a string for the stored
        // error.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    // ---------------------------------------------
    // UNCAUGHT EXCEPTION HANDLER
    // ---------------------------------------------

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Only invalidates the error upload module
        if (Environment.CoreModulesManager.ERROR_UPLOAD.isValidAndInvalidate())
        {
        }
    }
}
