/*
 * Callback that shows an explanation and then continues or abandons the request through its
 * Executor.
 */
package permission;

import android.content.Context;

/** Explains a permission before it is asked for again; the executor goes on or cancels. */
public interface RationaleHandler<T> {

    void showRationale(Context context, T data, Executor executor);

    interface Executor {
        void execute();

        void cancel();
    }
}
