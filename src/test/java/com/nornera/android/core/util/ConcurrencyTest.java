/*
 * Robolectric tests of the timing and threading helpers. Most run on the test thread; the message
 * handler test hands work to a named worker thread and waits on a latch before reading what ran.
 * The elapsed-time test moves the shadowed system clock forward by hand, so durations come out
 * exact instead of depending on real time.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Intervals, counters, cancellable work, the message thread and elapsed time. */
@RunWith(RobolectricTestRunner.class)
public class ConcurrencyTest {

    @Test
    public void intervalSynchronizerLocksOncePerInterval() {
        // The interval is 60 s, far longer than the test, so it cannot run out on its own.
        IntervalSynchronizer synchronizer = new IntervalSynchronizer(60_000);
        assertTrue(synchronizer.tryLock());
        assertFalse("held", synchronizer.tryLock());
        synchronizer.unlock();
        // Unlocking ends the hold but not the interval, so the lock is still refused.
        assertFalse("interval not over", synchronizer.tryLock());
        // reset clears the interval, so the next tryLock succeeds at once.
        synchronizer.reset();
        assertTrue(synchronizer.tryLock());
    }

    @Test
    public void operationsCounterFiresOnceWhenTheLastOperationFinishes() {
        List<String> fired = new ArrayList<>();
        OperationsCounter counter = new OperationsCounter() {
            @Override
            protected void onOperationsFinished() {
                fired.add("done");
            }
        };
        // With two operations the callback waits for the second finish.
        counter.setAmountOfOperations(2);
        counter.finishOperation();
        assertTrue(fired.isEmpty());
        counter.finishOperation();
        // A third finish past zero does not fire again, so the list holds exactly one entry.
        counter.finishOperation();
        assertEquals(List.of("done"), fired);
    }

    @Test
    public void invalidatedRunnableDoesNotRunAndAFinishedOneStaysValid() {
        List<String> runs = new ArrayList<>();
        InvalidatableRunnable cancelled = runnable(runs);
        // The runnable has not started yet; whatever invalidateIfNotRunning returns, the run that
        // follows skips the body.
        assertFalse(cancelled.invalidateIfNotRunning());
        cancelled.run();
        assertTrue(runs.isEmpty());
        // Even a skipped run counts as finished.
        assertTrue(cancelled.isFinished());

        InvalidatableRunnable done = runnable(runs);
        done.run();
        // Called after the run has completed, so it neither waits nor invalidates.
        done.invalidateOrWaitIfRunning();
        assertEquals(List.of("ran"), runs);
        assertFalse(done.isInvalidated());
    }

    @Test
    public void messageHandlerRunsPostsOnlyWhileStarted() throws InterruptedException {
        MessageHandler handler = new MessageHandler("worker");
        List<String> ran = new ArrayList<>();
        // Posted before start, so it never runs.
        handler.post(() -> ran.add("before start"));
        handler.start();
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            // The thread name proves the post ran on the handler's own thread, named by its
            // constructor.
            ran.add(Thread.currentThread().getName());
            latch.countDown();
        });
        // The latch also makes the worker's list write visible to the test thread before the list
        // is read.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        handler.stop();
        // Dropped because the handler is stopped.
        handler.post(() -> ran.add("after stop"));
        handler.start();
        // After start then reset, later posts do not run either, leaving only the worker's name.
        handler.reset();
        handler.post(() -> ran.add("after reset"));
        assertEquals(List.of("worker"), ran);
    }

    @Test
    public void elapsedTimeFollowsTheDeviceClock() {
        // Created before the clock moves, so its duration is the whole advance.
        OperationTimer timer = new OperationTimer();
        long start = SystemClock.elapsedRealtime();
        assertTrue(TimeUtils.hasElapsedEnoughTime(0, 1_000));
        // Moves the shadowed elapsed clock; no real time passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_500));
        // Exactly 1,500, so the timer reads the same shadowed clock.
        assertEquals(1_500, timer.getDuration());
        assertTrue(TimeUtils.hasElapsedEnoughTime(start, 1_500));
        // The bound is inclusive: 1,500 ms elapsed meets 1,500 but not 1,501.
        assertFalse(TimeUtils.hasElapsedEnoughTime(start, 1_501));
        // Converting the current elapsed time gives a wall-clock time within 1 s of now.
        long wallClock = TimeUtils.convertElapsedIntervalToDate(SystemClock.elapsedRealtime());
        assertTrue(Math.abs(System.currentTimeMillis() - wallClock) < 1_000);
    }

    /**
     * Both runnables share one list, so the single "ran" at the end comes from the second one.
     */
    private static InvalidatableRunnable runnable(List<String> runs) {
        return new InvalidatableRunnable() {
            @Override
            public void invalidatableRun() {
                runs.add("ran");
            }
        };
    }
}
