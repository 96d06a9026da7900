/*
 * Callback for a circular countdown that supplies text on every tick and reports when the timer
 * finishes.
 */
package the.pdfviewer3.customviews.circulartimerview;

public interface CircularTimerListener {
    public String updateDataOnTick(long remainingTimeInMs);

    public void onTimerFinished();
}
