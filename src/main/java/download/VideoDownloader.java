/*
 * Downloads a video URL into the file VideoCache assigns it, on one background thread, and reports
 * the result on the main thread. download works out the target file on the caller's thread. The
 * queued task then skips the network when that file already exists, or calls fetch when it does
 * not. The callback, when given, receives the file only if it exists after that step. fetch writes
 * into a ".part" sibling and then moves it into place, so the final name appears only after a
 * whole body has been copied.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listener.DownloadCallback;
import media.VideoCache;

/**
 * Fetches a video into the VideoCache off the main thread, then tells the callback (if any) on the
 * main thread. A file already cached is handed over without a download.
 */
public final class VideoDownloader {
    /**
     * One worker thread runs downloads one at a time in the order they were submitted, so when the
     * same URL is queued twice the second task finds the file and skips fetching.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private VideoDownloader() {
    }

    public static void download(final String url, final DownloadCallback callback) {
        final File file = VideoCache.getInstance().fileFor(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A file that is already cached reports 200, although no request was made.
                int status = 200;
                if (!file.isFile()) {
                    status = fetch(url, file);
                }
                // The status is copied to a final local so that the inner Runnable can capture it.
                final int statusCode = status;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The file is checked again here, so a failed fetch gives null with
                            // its status, for example (null, url, 404), or (null, url, -1) when
                            // the server was unreachable.
                            callback.onFileReady(file.isFile() ? file : null, url, statusCode);
                        }
                    });
                }
            }
        });
    }

    /** The HTTP status, or -1 when the server could not be reached. */
    private static int fetch(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int status = connection.getResponseCode();
                // Only a 200 response writes anything; any other status, such as 304, returns
                // without creating a file.
                if (status == HttpURLConnection.HTTP_OK) {
                    file.getParentFile().mkdirs();
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    // The move replaces any file that already has the final name.
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return status;
            } finally {
                // The finally block disconnects on both the return path and the exception path.
                connection.disconnect();
            }
        } catch (IOException e) {
            // An IOException at any step, including the copy or the move after a 200, is reported
            // as -1.
            return -1;
        }
    }
}
