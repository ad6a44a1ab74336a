/*
 * When the class loads, it swaps the executor behind AndroidAnnotations' BackgroundExecutor for
 * one that counts each task from scheduling to end. settle steps the main looper until that count,
 * the default pool and the looper's queue are all empty. waitFor steps the looper until a
 * condition holds. Both drive the looper from the test thread while pool threads run the tasks.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import org.androidannotations.api.BackgroundExecutor;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Lets the app's background tasks and the main-thread work they post finish. */
public final class Wait {

    /**
     * Background tasks handed on and not yet ended. A task is counted on the thread that hands it
     * on, so one that a running task starts is counted before that task ends: unlike the pool's
     * own counts, which miss a task that a thread has taken but not yet begun.
     */
    private static final AtomicInteger UNFINISHED = new AtomicInteger();

    static {
        // In ScheduledThreadPoolExecutor, execute and submit of a Runnable go through this
        // schedule overload, so they are counted too. A Callable goes through the other overload
        // and is not counted.
        BackgroundExecutor.setExecutor(new ScheduledThreadPoolExecutor(2 * Runtime.getRuntime().availableProcessors()) {
            @Override
            public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
                UNFINISHED.incrementAndGet();
                return super.schedule(task, delay, unit);
            }

            @Override
            protected void afterExecute(Runnable task, Throwable error) {
                // afterExecute runs on the worker after each task that ran, including one that
                // threw.
                UNFINISHED.decrementAndGet();
            }
        });
    }

    private Wait() {
    }

    /**
     * Runs the main looper until no background task is running and nothing is scheduled. Tasks
     * handed on before this class was first used went to the default pool, which is checked too.
     */
    public static void settle() {
        ThreadPoolExecutor before = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // The loop allows 300 rounds, each with 100 ms of looper time and a 10 ms real sleep. That
        // is 30 s of looper time, and at least about 3 s of real time, before it gives up.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long completedBefore = before.getCompletedTaskCount();
            if (UNFINISHED.get() == 0 && before.getTaskCount() == completedBefore
                    && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the screen did not settle");
    }

    /** Runs the main looper while background work goes on, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The limit here is wall-clock time, unlike settle's count of steps. idleMainLooper runs
        // only tasks that are already due and does not move the looper's clock on.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
