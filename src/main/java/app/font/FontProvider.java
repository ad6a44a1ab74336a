/*
 * Public entry point for font fetching, plus the value types the loader reads. fetchFonts wraps
 * the callback and handler in a FontCallbackWrapper and picks FontLoader's blocking or async path.
 * The async path passes a null executor, so FontLoader's shared default executor does the work.
 * FetchResult holds a status code and font entries, and FontEntry holds one font's URI, collection
 * index, weight, italic flag and result code, which FontLoader's status mapping reads.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import y.h_2;

 public class FontProvider {

    public static Typeface fetchFonts(Context context,
            FontRequest request, int style, boolean isBlockingFetch, int timeout,
            Handler handler, final FontRequestCallback cb) {

        FontCallbackWrapper callback = new FontCallbackWrapper(cb, handler);
        // The blocking path returns the typeface or null. The async path returns one only on a
        // cache hit; other results arrive through the callback.
        if (isBlockingFetch) {
            return FontLoader.requestBlocking(context, request,
                    callback, style, timeout);
        } else {
            return FontLoader.requestAsync(context, request,
                    style, null,
                    callback);
        }
    }

    public static class FetchResult {
        private final FontEntry[] entries;
        private final int statusCode;

        @Deprecated
        public FetchResult(int statusCode,
                FontEntry[] entries) {
            this.statusCode = statusCode;
            this.entries = entries;
        }


        /**
         * Factory over the deprecated public constructor; the entries array is stored as passed,
         * without a copy.
         */
        static FetchResult create(int statusCode,
                FontEntry[] entries) {
            return new FetchResult(statusCode, entries);
        }

        public FontEntry[] getEntries() {
            return entries;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static class FontEntry {
        private final int ttcIndex;
        private final int resultCode;
        private final int weight;
        private final boolean italic;
        private final Uri uri;

        @Deprecated
        public FontEntry(Uri uri, int ttcIndex,
                int weight, boolean isItalic,
                int resultCode) {
            this.uri = h_2.e(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = isItalic;
            this.resultCode = resultCode;
        }


        /**
         * Factory over the deprecated public constructor, taking the same five values in the same
         * order.
         */
        static FontEntry create(Uri uri, int ttcIndex,
                int weight, boolean isItalic,
                int resultCode) {
            return new FontEntry(uri, ttcIndex, weight, isItalic, resultCode);
        }

        public int getResultCode() {
            return resultCode;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public Uri getUri() {
            return uri;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    /**
     * Both base methods throw NullPointerException, so a subclass must override whichever of them
     * is called.
     */
    public static class FontRequestCallback {
        public void onSuccess(Typeface typeface) {
            throw new NullPointerException();
        }

        public void onFailure(int result) {
            throw new NullPointerException();
        }
    }
}
