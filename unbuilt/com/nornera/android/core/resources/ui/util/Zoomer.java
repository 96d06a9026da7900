/*
 * Animates an additive scale change over a fixed time for a Scalable target. startZoom records the
 * delta, duration, focus point and time window. The caller then calls computeZoomOffset once per
 * frame, reads getCurrentScaleFactor and applies it to the target. Each step adds to the target's
 * live scale the share of the delta for the time since the previous step, so steps accumulate only
 * if each result is applied before the next call.
 */
package com.nornera.android.core.resources.ui.util;

import android.os.SystemClock;

import com.nornera.android.core.resources.ui.interfaces.Scalable;

public class Zoomer
{

    /**
     * Milliseconds, as measured by SystemClock.elapsedRealtime.
     */
    private final static int DEFAULT_DURATION = 80;

    private final Scalable target;
    private int duration = DEFAULT_DURATION;
    private long startTime;
    private long endTime;
    private boolean finished;

    private float scaleDelta;
    private float currentScaleFactor;
    private float currentFocusX;
    private float currentFocusY;

    public Zoomer(Scalable target)
    {
        this.target = target;
        // Idle until startZoom, so computeZoomOffset returns false until then.
        finished = true;
    }

    public boolean computeZoomOffset()
    {
        boolean recomputing = false;
        long curTime = SystemClock.elapsedRealtime();
        long elapsedTime = curTime - startTime;
        // Elapsed time is capped to what is left of the window. E.g. delta 0.5 over 80 ms: a call
        // at 40 ms adds 0.25 and moves startTime; a call at 100 ms is capped to the remaining 40
        // ms, adds 0.25 and finishes.
        long usingTime = elapsedTime <= (endTime - startTime) ? elapsedTime : (endTime - startTime);
        if (!finished)
        {
            if (curTime > endTime)
            {
                finished = true;
            }
            float newScaleFactor = target.getTotalScaled() + (scaleDelta / duration) *
                        usingTime;
            setCurrentScaleFactor(newScaleFactor);
            startTime = curTime;
            recomputing = true;
        }
        return recomputing;
    }

    public void startZoom(float startX, float startY, float finalX, float finalY,
                          float startScrollX, float startScrollY, int duration)
    {
        // -1 selects DEFAULT_DURATION, which the shorter overloads rely on.
        if (duration == -1)
        {
            duration = DEFAULT_DURATION;
        }
        startTime = SystemClock.elapsedRealtime();
        endTime = startTime + duration;
        finished = false;
        this.duration = duration;
        // The overloads pass the scale delta here as finalX.
        scaleDelta = finalX;

        currentFocusX = startScrollX;
        currentFocusY = startScrollY;
    }

    public void startZoom(float factor, float startX, float startY)
    {
        startZoom(-1, -1, factor, factor, startX, startY, -1);
    }

    public void startZoom(float factor, float startX, float startY, int duration)
    {
        startZoom(-1, -1, factor, factor, startX, startY, duration);
    }

    public void forceFinished(boolean finished)
    {
        this.finished = finished;
    }

    public float getCurrentScaleFactor()
    {
        return currentScaleFactor;
    }

    public void setCurrentScaleFactor(float currentScaleFactor)
    {
        this.currentScaleFactor = currentScaleFactor;
    }

    public float getCurrentFocusX()
    {
        return currentFocusX;
    }

    public float getCurrentFocusY()
    {
        return currentFocusY;
    }

    public int getDuration()
    {
        return duration;
    }

}
