/*
 * Hands SafeTask work to the AndroidAnnotations background executor. A task's execute runs
 * perform, which runs runTask, so a subclass may override either. Tasks that share a serial value
 * run one after another, while the delay and id work as the executor defines them.
 */
package app.tasks;

import org.androidannotations.api.BackgroundExecutor;

/** Runs tasks off the main thread on the AndroidAnnotations background executor. */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public static void execute(SafeTask task) {
        BackgroundExecutor.execute(task);
    }

    public static void submit(SafeTask task) {
        execute(task);
    }

    /** A background task: id, delay in ms and serial group, as the executor's Task takes them. */
    public abstract static class SafeTask extends BackgroundExecutor.Task {

        public SafeTask(String id, long delay, String serial) {
            // A null serial lets the task run in parallel with others; a shared one queues them in
            // order.
            super(id, delay, serial);
        }

        @Override
        public void execute() {
            perform();
        }

        public void perform() {
            runTask();
        }

        /** The work, as the generated activities override it. */
        public void runTask() {
        }
    }
}
