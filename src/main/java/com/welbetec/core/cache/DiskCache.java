/*
 * Stores string values as files in one directory, with the file name derived from the key, and
 * keeps the directory within a maximum file count and total byte size. BoundedFileStore keeps a
 * recency stamp per file plus running count and size, and evicts the least recently stamped file
 * when a write would exceed a limit. Reads refresh a file's stamp, so eviction order follows use,
 * not creation. EntryCodec optionally puts an expiry header in front of a value; get checks it,
 * deletes expired entries and strips the header. Instances are memoized in a static map, so
 * opening the same directory again returns the same store.
 */
package com.welbetec.core.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Disk cache storing strings in files, with optional expiry; one instance per directory and process.
 */
public class DiskCache {
    /**
     * Keyed by absolute directory path plus "_" and the process id, e.g. "<path>_<pid>".
     */
    private static Map<String, DiskCache> instances = new HashMap<>();
    private BoundedFileStore store;

    /**
     * @param cacheDir the directory
     * @param maxSize  As bytes.
     */
    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        this.store = new BoundedFileStore(cacheDir, maxSize, maxCount);
    }

    /**
     * Returns an DiskCache for the given name.
     */
    public static DiskCache getCache(Context context, String cacheName, int maxSize) {
        // Places the directory under the app cache dir and makes the file count effectively
        // unbounded with Integer.MAX_VALUE, so only maxSize limits it.
        return open(new File(context.getCacheDir(), cacheName), maxSize, Integer.MAX_VALUE);
    }

    public static DiskCache open(File directory, long maxSize, int maxCount) {
        // Limits apply only when the instance is first created; later calls with other maxSize or
        // maxCount values get the existing store unchanged.
        DiskCache diskCache = instances.get(directory.getAbsoluteFile() + pidSuffix());
        if (diskCache == null) {
            diskCache = new DiskCache(directory, maxSize, maxCount);
            instances.put(directory.getAbsolutePath() + pidSuffix(), diskCache);
        }

        return diskCache;
    }


    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public void clear() {
        store.clear();
    }

    /**
     * Returns the String stored in the cache file for {@code key}, or null, if no such file exists
     * or the entry has expired.
     */
    public String get(String key) {
        // Touching first refreshes the file's recency stamp, so reads protect an entry from
        // eviction.
        final File target = store.touch(key);
        if (!target.exists()) {
            return null;
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(target));
            String value = "";
            String line;

            // readLine drops line terminators, so a stored "a\nb" reads back as "ab".
            while ((line = in.readLine()) != null) {
                value += line;
            }

            // An expired entry's file is deleted, and the caller sees the same null as for a
            // missing key.
            if (EntryCodec.isExpired(value)) {
                in.close();
                remove(key);
                return null;
            }

            // 剥去时间戳
            return EntryCodec.unwrapValue(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Writes the given String into the cached file for {@code key}, replacing any previous value
     */
    public void put(String key, String value) {
        final File target = store.fileFor(key);
        // Subtracts the old file's size and count before it is overwritten; doing this after the
        // write would subtract the new size instead.
        store.forget(target);

        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(target), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // In finally so the file is counted and stamped again even if writing failed, whatever
            // length it ended up with.
            store.reserve(target);
        }
    }

    /**
     * @param expireSeconds seconds
     */
    public void putWithExpiry(String key, String item, int expireSeconds) {
        // Only values written here carry a header; values from plain put never expire.
        put(key, EntryCodec.wrap(expireSeconds, item));
    }

    /**
     * Deletes the file for {@code key}, returning true on success.
     */
    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return store.delete(key);
    }

    public class BoundedFileStore {
        /**
         * File-to-millis recency map; evictOldest picks the smallest value, and the synchronized
         * wrapper lets the scan thread and callers share it.
         */
        private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File directory;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger count;

        private BoundedFileStore(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;

            this.totalSize = new AtomicLong();
            this.count = new AtomicInteger();
            scanExisting();
        }

        /**
         * Runs on a separate thread, so the constructor returns before the existing files have
         * been counted and stamped.
         */
        private void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        int totalSize = 0;
                        int count = 0;

                        for (File file : files) {
                            totalSize += sizeOf(file);
                            count += 1;
                            timestamps.put(file, file.lastModified());
                        }
                        BoundedFileStore.this.totalSize.set(totalSize);
                        BoundedFileStore.this.count.set(count);
                    }
                }
            }).start();
        }

        private long sizeOf(File file) {
            return file.length();
        }

        private void clear() {
            timestamps.clear();
            totalSize.set(0);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        private File touch(String key) {
            File file = fileFor(key);
            Long mark = System.currentTimeMillis();
            file.setLastModified(mark);
            timestamps.put(file, mark);

            return file;
        }

        /**
         * Generate an file from the given {@code key}.
         */
        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key, e.g. "Aa" maps to file "2112".
            return new File(directory, "" + key.hashCode());
        }

        private void reserve(File file) {
            // Each pass evicts the oldest file and lowers count by one until one more file fits;
            // e.g. with maxCount 3 and count 3 one file goes, count drops to 2, then rises back to
            // 3 below.
            for (int currentNum = count.get(); currentNum + 1 > maxCount; currentNum = count.addAndGet(-1)) {
            	long evictSize  = evictOldest();
            	totalSize.addAndGet(-evictSize);
            }
            count.addAndGet(1);

            long size = sizeOf(file);
            // Evicts oldest files until the new size fits or no stamps remain, so a single file
            // bigger than maxSize empties the store and is still kept.
            for (long current = totalSize.get(); current + size > maxSize && !timestamps.isEmpty(); current = totalSize.addAndGet(-evictOldest())) {
            }
            totalSize.addAndGet(size);

            // The new file is stamped only now, so neither eviction loop above can select it.
            Long mark = System.currentTimeMillis();
            file.setLastModified(mark);
            timestamps.put(file, mark);
        }

        private void forget(File file) {
            // Only files that were tracked and still exist adjust the totals, which keeps a first
            // write from driving count below its real value.
            if (timestamps.remove(file) != null && file.exists()) {
                count.addAndGet(-1);
                totalSize.addAndGet(-sizeOf(file));
            }
        }

        private boolean delete(String key) {
            return touch(key).delete();
        }

        /**
         * Linear scan for the smallest stamp; returns 0 when nothing is tracked so callers' size
         * loops stop.
         */
        private long evictOldest() {
            if (timestamps.isEmpty()) {
                return 0;
            }

            File leastRecent = null;
            Set<Map.Entry<File, Long>> entries = timestamps.entrySet();

            Long eldest = null;
            // Iterating a synchronizedMap view needs manual locking on the map, otherwise a
            // concurrent put during the scan could break iteration.
            synchronized (timestamps) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastRecent == null) {
                        leastRecent = entry.getKey();
                        eldest = entry.getValue();
                        continue;
                    }

                    Long stamp = entry.getValue();
                    if (stamp < eldest) {
                        leastRecent = entry.getKey();
                        eldest = stamp;
                    }
                }
            }

            final long size = sizeOf(leastRecent);
            // The stamp is dropped if deletion succeeds or the file is already gone, but the size is
            // returned either way.
            if (leastRecent.delete() || !leastRecent.exists()) {
                timestamps.remove(leastRecent);
            }
            return size;
        }
    }


    /**
     * Encodes and decodes the expiry header stored in front of a cached value.
     */
    private static class EntryCodec {
        /**
         * format: <timestamp(13chars)-expire(ss)>
         */
        private static String timestampPrefix(int expireSecond) {
            // Header format is a 13-character zero-padded millis timestamp, '-', the expiry
            // seconds and one space, e.g. "<13 digits>-60 " before the value.
            String timestampPrefix = System.currentTimeMillis() + "";
            while (timestampPrefix.length() < 13) {
                timestampPrefix = "0" + timestampPrefix;
            }
            return timestampPrefix + "-" + expireSecond + " ";
        }

        /**
         * Splits the header into timestamp and expiry seconds.
         *
         * @param buffer bytes
         * @return the two parts, or null if there is no header
         */
        private static String[] split(byte[] buffer) {
            // Bytes 0 to 12 hold the timestamp and bytes 14 up to the first space hold the
            // seconds, e.g. "0000000001000-60 x" splits into "0000000001000" and "60".
            String[] ret = null;
            if (hasHeader(buffer)) {
                ret = new String[]{new String(copyRange(buffer, 0, 13)),
                        new String(copyRange(buffer, 14, indexOfChar(buffer, ' ')))};
            }

            return ret;
        }

        private static byte[] copyRange(byte[] buffer, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            // Math.min keeps the copy within the buffer; any shortfall stays zero-filled.
            System.arraycopy(buffer, from, copy, 0, Math.min(buffer.length - from, newLength));
            return copy;
        }

        private static int indexOfChar(byte[] buffer, char subject) {
            int index = -1;

            for (int i = 0; i < buffer.length; i++) {
                if (buffer[i] == subject) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        private static boolean hasHeader(byte[] buffer) {
            // Requires the '-' at index 13 and a first space after index 14, so a value without
            // that exact shape is treated as having no header.
            return buffer != null && buffer.length > 15 && buffer[13] == '-' && indexOfChar(buffer, ' ') > 14;
        }

        private static boolean isExpired(String item) {
            return isExpired(item.getBytes());
        }

        private static boolean isExpired(byte[] buffer) {
            String[] split = split(buffer);

            if (split != null && split.length == 2) {
                String timestampPrefix = split[0];
                // Leading zeros from the padding are stripped before parsing the millis.
                while (timestampPrefix.startsWith("0")) {
                    timestampPrefix = timestampPrefix.substring(1, timestampPrefix.length());
                }

                long createdIn = Long.valueOf(timestampPrefix);
                long expires = Long.valueOf(split[1]) * 1000;
                // Expired once now passes creation plus seconds times 1000; e.g. created at 1000
                // with 60 seconds, it expires after 61000.
                if (System.currentTimeMillis() > createdIn + expires) {
                    return true;
                }
            }
            return false;
        }

        private static String wrap(int expireSecond, String item) {
            return timestampPrefix(expireSecond) + item;
        }

        private static String unwrapValue(String value) {
            // Drops everything up to and including the first space; values without a header come
            // back unchanged.
            if (value != null && hasHeader(value.getBytes()))
                return value.substring(value.indexOf(' ') + 1, value.length());
            return value;
        }
    }
}
