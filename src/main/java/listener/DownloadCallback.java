/*
 * Interface through which VideoDownloader reports a finished download on the main thread.
 */
package listener;

import java.io.File;

/** Told when a download has ended: the file (null if it failed), its URL and the HTTP status. */
public interface DownloadCallback {
    void onFileReady(File file, String url, int statusCode);
}
