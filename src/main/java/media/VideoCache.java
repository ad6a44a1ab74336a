/*
 * Maps each video URL to a file in a "timelapse" folder of the app's cache directory. getPlayUrl
 * picks either the local path or the remote URL for playback, and when the file is missing it
 * starts a background fetch through VideoDownloader without a callback.
 */
package media;

import java.io.File;

import app.AppContext;
import download.VideoDownloader;

/**
 * Timelapse videos kept in the app's cache folder, one file per URL. A video not yet cached plays
 * from its URL while a copy is fetched for the next time.
 */
public final class VideoCache {
    private static final VideoCache INSTANCE = new VideoCache();

    private VideoCache() {
    }

    public static VideoCache getInstance() {
        return INSTANCE;
    }

    public boolean isCached(String url) {
        return fileFor(url).isFile();
    }

    /** The cached file's path, or the URL itself while the copy is being fetched. */
    public String getPlayUrl(String url) {
        if (isCached(url)) {
            return fileFor(url).getAbsolutePath();
        }
        // Each call made while the file is missing queues another download, but a queued task
        // fetches only if the file is still absent when it runs.
        VideoDownloader.download(url, null);
        return url;
    }

    /** Where the video of this URL is kept. */
    public File fileFor(String url) {
        File folder = new File(AppContext.getContext().getCacheDir(), "timelapse");
        // Keeps the last path segment and replaces every character other than letters, digits,
        // dot, underscore and hyphen, so "a/clip.mp4?x=1" becomes "clip.mp4_x_1".
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // The hex hash prefix keeps apart URLs whose last segments are the same, such as
        // "clip.mp4" in two different folders.
        return new File(folder, Integer.toHexString(url.hashCode()) + "_" + name);
    }
}
