/*
 * Each test opens a DiskCache of at most 60 bytes in a new temporary folder. One test checks that
 * a key written twice holds the second value. The other checks that a value longer than the whole
 * limit, written after a miss, returns instead of blocking and leaves the earlier entry gone.
 */
package com.welbetec.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weather forecasts' disk cache keeps to its size limit without losing what was just written or hanging. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** A cache of at most 60 bytes in an empty folder, once the store has counted the folder's files. */
    private DiskCache open() throws Exception {
        DiskCache cache = DiskCache.open(folder.newFolder(), 60, Integer.MAX_VALUE);
        Thread.sleep(200);
        return cache;
    }

    @Test
    public void aValueWrittenAgainIsKept() throws Exception {
        DiskCache cache = open();
        cache.putWithExpiry("SKY1001", "21.5 degrees, sunny", 3600);
        cache.putWithExpiry("SKY1001", "22.0 degrees, cloudy", 3600);
        assertEquals("22.0 degrees, cloudy", cache.get("SKY1001"));
    }

    @Test
    public void aValueLargerThanTheLimitAfterAMissEvictsAllAndReturns() throws Exception {
        DiskCache cache = open();
        cache.putWithExpiry("SKY1001", "21.5 degrees, sunny", 3600);
        assertNull(cache.get("SKY1002"));
        Thread put = new Thread(() -> cache.putWithExpiry("SKY1003",
                "21.5 degrees, sunny, light wind from the north-west, 3 mm of rain", 3600));
        // The put runs on a daemon thread joined for at most 10 s, so a put that never returns
        // fails the assertion below instead of hanging the run.
        put.setDaemon(true);
        put.start();
        put.join(10000);
        assertFalse("the put did not return", put.isAlive());
        assertNull(cache.get("SKY1001"));
    }
}
