/*
 * Thread helpers for font loading. One builds a single-thread pool whose worker runs at a chosen
 * Android priority and stops when idle. Another runs a Callable on an executor and delivers its
 * result through a Handler, and a third waits a bounded time for a submitted task. FontLoader uses
 * postCallback for async requests and submitWithTimeout for blocking requests that have a timeout.
 */
package app.font;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

 class FontExecutors {
    static ThreadPoolExecutor newExecutor(String threadName, int priority, int keepAliveTime) {
        ThreadFactory priorityThreadFactory = new PriorityThreadFactory(threadName, priority);
        // With a core size of 0, at most one thread and an unbounded queue, tasks run one at a
        // time in submission order, and the thread ends after keepAliveTime milliseconds without
        // work.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0 /* corePoolSize */,
                1 /* maxPoolSize */,
                keepAliveTime /* keepAliveTime */,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(),
                priorityThreadFactory);
        // keepAliveTime must be above zero, or this call throws IllegalArgumentException.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static <T> void postCallback(Executor executor, Callable<T> task, Consumer<T> onReply) {
        // The handler is fetched on the calling thread before the task is queued; the consumer
        // later runs on that handler's thread.
        final Handler handler = MainThreadHandler.get();
        executor.execute(new CallbackRunnable<T>(handler, task, onReply));
    }

    static <T> T submitWithTimeout(ExecutorService executor, Callable<T> task,
            int timeoutMillis) throws InterruptedException {
        // A task failure is rethrown unchecked, and a timeout becomes InterruptedException, so
        // callers handle a single checked type. The future is not cancelled on timeout, so the
        // task can still complete on the executor.
        final Future<T> future = executor.submit(task);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private String threadName;
        private int priority;

        PriorityThreadFactory(String threadName, int priority) {
            this.threadName = threadName;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r, threadName, priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable target, String name, int priority) {
                super(target, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // Set inside run because the one-argument setThreadPriority applies to the calling
                // thread, which here is the new worker rather than the thread that created it.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        }
    }

    private static class CallbackRunnable<T> implements Runnable {
        private Callable<T> callable;
        private Consumer<T> callback;
        private Handler handler;

        CallbackRunnable(Handler handler, Callable<T> callable, Consumer<T> callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            T result;
            try {
                // Any Exception from the callable becomes a null result, so the consumer must
                // accept null instead of seeing an exception.
                result = callable.call();
            } catch (Exception e) {
                result = null;
            }
            final Consumer<T> cb = callback;
            final T r = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.accept(r);
                }
            });
        }
    }
}
