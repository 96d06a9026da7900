package com.nornera.android.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.nornera.android.core.util.TimeoutTimer;
import com.nornera.android.core.util.Validator;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLiteOpenHelper implementation that stalls the closure of the database for a number of seconds
 * so that multiple calls to
 * {@link android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()} will share the open
 * database connection.
 * <p/>
 * It also keeps count of the open database calls, and the delayed close only takes place when
 * the open count is 0.
 */
public abstract class LazyCloseSQLiteOpenHelper
        extends SQLiteOpenHelper
{
    /**
     * Counts openDatabase() calls not yet matched by closeDatabase(); the database is closed only
     * while it is 0.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    private TimeoutTimer timeoutTimer;
    private WeakReference<Thread.UncaughtExceptionHandler> exceptionHandlerRef;


    protected LazyCloseSQLiteOpenHelper(Context context,
                                        String name,
                                        SQLiteDatabase.CursorFactory factory,
                                        int version,
                                        Thread.UncaughtExceptionHandler exceptionHandler)
    {
        super(context, name, factory, version);

        if (exceptionHandler != null)
        {
            // Held weakly so this helper does not keep the handler alive; errors are dropped once
            // it is collected.
            exceptionHandlerRef = new WeakReference<>(exceptionHandler);
        }
    }

    /**
     * Seconds to wait before the database is closed. Subclasses may override it.
     */
    protected int getDelaySeconds()
    {
        return 60;
    }

    @Nullable
    public synchronized SQLiteDatabase openDatabase()
    {
        try
        {
            Validator.notMainThread("Database methods should not be called on the main thread");

            // Only the call that raises the count from 0 to 1 fetches the database; later callers
            // share the held connection. After a timed close, the next open reopens it. The count
            // is raised once the database is had, so a failed open leaves it unchanged.
            if (openCount.intValue() == 0)
            {
                database = getWritableDatabase();
            }

            openCount.incrementAndGet();

            if (timeoutTimer != null)
            {
                timeoutTimer.stop();
            }

            // Every open restarts the timer, so the close runs getDelaySeconds() after the latest
            // open, 60 s by default.
            timeoutTimer = new TimeoutTimer();
            timeoutTimer.start(closeTask, getDelaySeconds(), TimeUnit.SECONDS);

            return database;
        }
        catch (Throwable t)
        {
            onUnexpectedError(t);
            // Any failure goes to the handler and null is returned, so callers must check for
            // null.
            return null;
        }
    }


    public synchronized void closeDatabase()
    {
        try
        {
            Validator.notMainThread("Database methods should not be called on the main thread");

            // Only decrements; the close itself is left to the timer or closeNow().
            openCount.decrementAndGet();
        }
        catch (Throwable t)
        {
            onUnexpectedError(t);
        }
    }

    public void closeNow()
    {
        synchronized (LazyCloseSQLiteOpenHelper.this)
        {
            try
            {
                Validator.notMainThread("Database methods should not be called on the main thread");

                // Closes only when no open is outstanding, then stops the pending timer.
                if (openCount.intValue() == 0 && database != null && database.isOpen())
                {
                    database.close();

                    synchronized (LazyCloseSQLiteOpenHelper.this)
                    {
                        if (timeoutTimer != null)
                        {
                            timeoutTimer.stop();
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                onUnexpectedError(t);
            }
        }
    }

    private Runnable closeTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                synchronized (LazyCloseSQLiteOpenHelper.this)
                {
                    Validator.notMainThread("Database methods should not be called on the main thread");

                    // Checked under the helper's lock, so an open racing the timer either keeps
                    // the count above 0 or reopens after the close.
                    if (openCount.intValue() == 0 && database != null && database.isOpen())
                    {
                        database.close();
                    }
                    else if (openCount.intValue() > 0)
                    {
                        // Still held: check again after another delay.
                        timeoutTimer = new TimeoutTimer();
                        timeoutTimer.start(this, getDelaySeconds(), TimeUnit.SECONDS);
                    }
                }
            }
            catch (Throwable t)
            {
                onUnexpectedError(t);
            }
        }
    };

    protected final void onUnexpectedError(Throwable e)
    {
        if (exceptionHandlerRef != null)
        {
            Thread.UncaughtExceptionHandler handler = exceptionHandlerRef.get();

            if (handler != null)
            {
                handler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
