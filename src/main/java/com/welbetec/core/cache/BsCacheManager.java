/*
 * Keeps one shared manager that sends get, put and remove to an in-memory cache, a PaperCache on
 * disk, or both, depending on the current Strategy. Each call becomes a task on one single-thread
 * executor, so tasks run one at a time in submission order. Because get waits for its own task, it
 * also sees every put or remove queued before it. The strategy field is read when a task runs, not
 * when it is submitted, so changing it also affects tasks still waiting in the queue.
 */
package com.welbetec.core.cache;

import android.content.Context;

import app.AppContext;

import com.welbetec.core.util.LogHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Facade over an in-memory cache and a Paper-backed disk cache. Every operation runs in submission
 * order on a single worker thread, so put, remove and clearAll return before their work is done.
 */
public class BsCacheManager {

    public final LogHelper log = new LogHelper(15, getClass().getSimpleName());

    /**
     * Created once by getInstance and then returned to every caller, so all callers share one
     * executor, one pair of caches and one strategy.
     */
    private static BsCacheManager instance = null;

    private ExecutorService executor = null;

    private Cache<String, Object> memoryCache;

    private Cache<String, Object> diskCache;

    /**
     * Chooses the caches an operation touches: MEMORY_FIRST writes and removes in both caches and
     * reads memory before disk, while the other two use one cache only.
     */
    enum Strategy {
        MEMORY_ONLY(0),
        MEMORY_FIRST(1),
        DISK_ONLY(3),
        ;
        int id;

        Strategy(int id) {
            this.id = id;
        }
    }

    private Strategy strategy = Strategy.MEMORY_ONLY; // 默认内存策略

    private BsCacheManager(Context context, Strategy strategy) {
        this.strategy = strategy;
        init(context);
    }

    /**
     * Passes MEMORY_FIRST every time, so on an existing instance this call switches a previously
     * chosen strategy back to MEMORY_FIRST.
     */
    public static BsCacheManager getInstance() {
        return getInstance(Strategy.MEMORY_FIRST);
    }

    /**
     * no thread-safe guaranteed.
     */
    public static BsCacheManager getInstance(Strategy strategy) {
        if (instance == null) {
            synchronized (BsCacheManager.class) {

                // Checked again under the lock so two threads that both saw null create only one
                // instance; on that path the strategy argument only seeds the new instance.
                if (instance == null) {
                    instance = new BsCacheManager(AppContext.getContext(), strategy);
                }
            }
        } else {
            // The argument replaces the strategy for every holder of the instance, including tasks
            // already queued.
            instance.setStrategy(strategy);
        }
        return instance;
    }

    private void init(Context context) {
        // One worker thread is what gives the submission-order guarantee; every task below relies
        // on it instead of locking the caches.
        executor = Executors.newSingleThreadExecutor();
        diskCache = new PaperCache(context);
        memoryCache = new MemoryCache();
    }

    /**
     * Empties both caches whatever the strategy, after any tasks queued before it.
     */
    public void clearAll() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                memoryCache.clear();
                diskCache.clear();
            }
        });
    }

    public void remove(final String key) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (strategy) {
                    case MEMORY_ONLY:
                        memoryCache.remove(key);
                        break;
                    case MEMORY_FIRST:
                        memoryCache.remove(key);
                        diskCache.remove(key);
                        break;
                    case DISK_ONLY:
                        diskCache.remove(key);
                        break;
                }
            }
        });
    }

    /**
     * @param key          unique identifier for this record, NotNull.
     * @param defaultValue 当获取不到该KEY对应的值的时候，返回的默认值
     * @return the cached value, or defaultValue if none is found
     */
    public <T> T get(final String key, T defaultValue) {
        Future<Object> future = executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Object value = null;
                switch (strategy) {
                    case MEMORY_ONLY:
                        value = memoryCache.get(key);
                        break;
                    case MEMORY_FIRST:
                        value = memoryCache.get(key);
                        // On a memory miss a disk hit is copied into memory, so the next read of
                        // that key is served from memory.
                        if (value == null) {
                            value = diskCache.get(key);
                            if (value != null) {
                                memoryCache.put(key, value);
                            }
                        }
                        break;
                    case DISK_ONLY:
                        value = diskCache.get(key);
                        break;
                }

                return value;
            }
        });

        // future.get blocks until this task and all earlier ones finish; a null result,
        // interruption or task exception all fall through to defaultValue, so a stored null reads
        // the same as a missing key.
        try {
            // 没有找到？返回默认值吧
            if (future.get() != null) {
                // The cast is unchecked, so a type mismatch only surfaces where the caller uses
                // the returned value.
                return (T) future.get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Returns at once; a get submitted afterwards still queues behind this task and so sees the
     * stored item.
     */
    public void put(final String key, final Object item) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (strategy) {
                    case MEMORY_ONLY:
                        memoryCache.put(key, item);
                        break;
                    case MEMORY_FIRST:
                        memoryCache.put(key, item);
                        diskCache.put(key, item);
                        break;
                    case DISK_ONLY:
                        diskCache.put(key, item);
                        break;
                }
            }
        });
    }


    /**
     * Durations in seconds, e.g. ONE_DAY is 86400 and ONE_MONTH counts 30 days, 2592000.
     */
    public enum ExpiryTimes {
        ONE_SECOND(1),
        ONE_MINUTE(60),
        ONE_HOUR(60 * 60),
        ONE_DAY(60 * 60 * 24),
        ONE_WEEK(60 * 60 * 24 * 7),
        ONE_MONTH(60 * 60 * 24 * 30),
        ONE_YEAR(60 * 60 * 24 * 365),
        ;

        private final int seconds;

        ExpiryTimes(int seconds) {
            this.seconds = seconds;
        }

        public int asSeconds() {
            return this.seconds;
        }
    }


    /**
     * Sizes in bytes as int; ONE_GIGABYTE is 1073741824, which still fits below the int maximum.
     */
    public enum CacheSize {
        ONE_BYTE(1),
        ONE_KILOBYTE(1024),
        ONE_MEGABYTE(1024 * 1024),
        ONE_GIGABYTE(1024 * 1024 * 1024),
        ONE_TERABYTE(0)
        ;
        private final int bytes;

        CacheSize(int bytes) {
            this.bytes = bytes;
        }

        public int asBytes() {
            return this.bytes;
        }
    }


}
