/*
 * Loads typefaces from a font provider, keyed by request identifier and style, and collapses
 * concurrent async requests for the same key into one fetch. requestAsync and requestBlocking both
 * check typefaceCache first and then use loadTypeface, which queries the provider, maps the fetch
 * result to a status code and builds the typeface. Async requests register consumers in
 * pendingCallbacks under lock. The first one starts the fetch on an executor, and its reply hands
 * the one LoadResult to every waiting consumer. Blocking requests either load on the caller's
 * thread or wait a bounded time on the shared default executor.
 */
package app.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

 class FontLoader {
    /**
     * Guards pendingCallbacks. It is held only while the map is read or changed, never while
     * consumers run.
     */
    static final Object lock = new Object();
    /**
     * Cache keys with an async fetch in flight, each mapped to the consumers waiting for it. A key
     * is present only between its first request and the reply.
     */
    static final l.g_2<String, ArrayList<y.Consumer<LoadResult>>>
            pendingCallbacks = new l.g_2<>();

    static final l.LruCache<String, Typeface> typefaceCache =
            new l.LruCache<>(16);

    /**
     * Shared default executor with a single worker, so default fetches run one after another.
     */
    private static final ExecutorService executor = FontExecutors.newExecutor(
            "fonts-androidx", 10 /* Process.THREAD_PRIORITY_BACKGROUND */, 10000 /* 10s */);

    /**
     * Example: a request with identifier q and style 2 gets key q-2, so each style of the same
     * request is fetched and cached separately.
     */
    private static String buildCacheKey(FontRequest request, int style) {
        return request.getIdentifier() + "-" + style;
    }

    /**
     * Status 1 maps to -2, and any other non-zero status maps to -3. With status 0, a null or
     * empty entry list gives 1. Example: entry codes [0, 3, -5] give 3, while [0, -5, 3] give -3
     * because the negative code comes first.
     */
    @SuppressLint("WrongConstant")
    private static int resultCodeOf(FontProvider.FetchResult fetchResult) {
        if (fetchResult.getStatusCode() != 0) {
            // not ok... return other information..
            if (fetchResult.getStatusCode() == 1) {
                return  -2;
            } else {
                return  -3;
            }
        }

        int resultCode = 0;
        FontProvider.FontEntry[] fonts = fetchResult.getEntries();
        if (fonts == null || fonts.length == 0) {
            resultCode = 1;
        } else {
            resultCode = 0;
            // the first entry with a non-zero result code decides the outcome
            for (FontProvider.FontEntry font : fonts) {
                if (font.getResultCode() != 0) {
                    resultCode = font.getResultCode();
                    if (resultCode < 0) {
                        resultCode = -3;
                    }
                    break;
                }
            }
        }
        return resultCode;
    }

    /**
     * Runs the whole load on the current thread. FontProviderQuery.query throwing
     * NameNotFoundException gives -1, a non-zero resultCodeOf is passed through, and a typeface
     * that cannot be built gives -3. Only a built typeface is handed to typefaceCache.d under
     * cacheKey.
     */
    static LoadResult loadTypeface(String cacheKey, Context context, FontRequest request,
            int style) {
        final Typeface cached = typefaceCache.c(cacheKey);
        if (cached != null) {
            return new LoadResult(cached);
        }
        FontProvider.FetchResult fetchResult;
        try {
            fetchResult = FontProviderQuery.query(context, request,
                    null);
        } catch (PackageManager.NameNotFoundException e) {
            return new LoadResult(-1);
        }
        int resultCode = resultCodeOf(fetchResult);
        if (resultCode != 0) {
            return new LoadResult(resultCode);
        }
        final Typeface typeface = r.TypefaceCompat.createFromFontInfo(context,
                null, fetchResult.getEntries(),
                style);

        if (typeface != null) {
            typefaceCache.d(cacheKey, typeface);
            return new LoadResult(typeface);
        }
        return new LoadResult(-3);
    }

    /**
     * Holds either a typeface with status 0 or a null typeface with the failure code; isSuccess
     * checks only the status.
     */
    static final class LoadResult {
        final Typeface typeface;
        final int statusCode;

        LoadResult(int statusCode) {
            this.typeface = null;
            this.statusCode = statusCode;
        }

        @SuppressLint("WrongConstant")
        LoadResult(Typeface typeface) {
            this.typeface = typeface;
            this.statusCode = 0;
        }

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return statusCode == 0;
        }
    }

    /**
     * Returns a typeface only on a cache hit, after calling the callback on the caller's thread.
     * Otherwise it returns null, and the result arrives later through the callback.
     */
    static Typeface requestAsync(final Context context, final FontRequest request, final int style,
            final Executor executor, final FontCallbackWrapper callback) {
        final String cacheKey = buildCacheKey(request, style);
        Typeface typeface = typefaceCache.c(cacheKey);
        if (typeface != null) {
            callback.onResult(new LoadResult(typeface));
            return typeface;
        }

        final y.Consumer<LoadResult> consumer = new y.Consumer<LoadResult>() {
            @Override
            public void accept(LoadResult result) {
                callback.onResult(result);
            }
        };
        // A later request for a key already in flight only joins its list and returns, so one
        // fetch serves every caller. The first request creates the list and goes on to start the
        // fetch.
        synchronized (lock) {
            ArrayList<y.Consumer<LoadResult>> pendingReplies = pendingCallbacks.get(cacheKey);
            if (pendingReplies != null) {
                pendingReplies.add(consumer);
                return null;
            }
            pendingReplies = new ArrayList<>();
            pendingReplies.add(consumer);
            pendingCallbacks.put(cacheKey, pendingReplies);
        }

        final Callable<LoadResult> fetcher = new Callable<LoadResult>() {
            @Override
            public LoadResult call() {
                return loadTypeface(cacheKey, context, request, style);
            }
        };
        final y.Consumer<LoadResult> reply = new y.Consumer<LoadResult>() {
            @Override
            public void accept(LoadResult result) {
                // The list is removed under lock but the consumers run outside it. A consumer that
                // requests the same key again therefore starts a new fetch instead of joining a
                // finished one, and never runs while holding lock.
                final ArrayList<y.Consumer<LoadResult>> replies;
                synchronized (lock) {
                    replies = pendingCallbacks.get(cacheKey);
                    if (replies == null) {
                        return; // already handled.
                    }
                    pendingCallbacks.remove(cacheKey);
                }
                for (int i = 0; i < replies.size(); ++i) {
                    replies.get(i).accept(result);
                }
            }
        };
        if (executor == null) { // use default executor.
            FontExecutors.postCallback(FontLoader.executor, fetcher, reply);
        } else {
            FontExecutors.postCallback(executor, fetcher, reply);
        }
        return null;
    }

    /**
     * Calls the callback exactly once on every path and returns the same typeface, or null on
     * failure. It does not use pendingCallbacks, so it can run alongside an async fetch of the
     * same key.
     */
    static Typeface requestBlocking(Context context, FontRequest request,
            FontCallbackWrapper callback, int style, int timeoutMillis) {
        final String cacheKey = buildCacheKey(request, style);
        final Typeface cached = typefaceCache.c(cacheKey);
        if (cached != null) {
            callback.onResult(new LoadResult(cached));
            return cached;
        }

        // -1 means no time limit: the load runs directly on the caller's thread.
        if (timeoutMillis == -1) {
            LoadResult loadResult = loadTypeface(cacheKey, context, request, style);
            callback.onResult(loadResult);
            return loadResult.typeface;
        }
        final Callable<LoadResult> fetcher = new Callable<LoadResult>() {
            @Override
            public LoadResult call() {
                return loadTypeface(cacheKey, context, request, style);
            }
        };
        LoadResult loadResult;
        try {
            // Waits on the shared default executor for up to timeoutMillis. On timeout the load
            // keeps running there and can still fill the cache for later requests.
            loadResult = FontExecutors.submitWithTimeout(FontLoader.executor, fetcher,
                    timeoutMillis);
        } catch (InterruptedException e) {
            // It throws interrupted if it times out.
            loadResult = new LoadResult(-3);
        }

        callback.onResult(loadResult);
        return loadResult.typeface;
    }
}
