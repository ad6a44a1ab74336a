/*
 * Posts a task to the UI thread through the AndroidAnnotations executor after a delay in
 * milliseconds. All three entry points end in the same call, and the id groups tasks so they can
 * be cancelled together through the executor.
 */
package app.tasks;

import org.androidannotations.api.UiThreadExecutor;

/** Posts work to the main thread after a delay in ms. */
public final class BackgroundPoster {

    private BackgroundPoster() {
    }

    public static void post(String id, Runnable task, long delay) {
        UiThreadExecutor.runTask(id, task, delay);
    }

    public static void postDelayed(String id, Runnable task, long delay) {
        post(id, task, delay);
    }

    public static void runTask(String id, Runnable task, long delay) {
        post(id, task, delay);
    }
}
