/*
 * Checks that tapping the first timelapse on a station's detail screen opens the video player with
 * that timelapse, and that the player streams from the local backend and titles itself with the
 * timelapse's week. The test first opens the detail screen and reads the intent that the click
 * records. It then opens the player with that same intent, so the data passes from the list item
 * to the player only through the serialized TimelapseInfo extra.
 */
package com.welbetec.android.activities.common;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.welbetec.wc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** A timelapse of the station detail opens in the player, streamed from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelapseVideoActivityTest extends WithBackend {

    @Test
    public void tappedTimelapsePlaysItsVideo() throws Exception {
        // Runs the detail test's own preparation step before opening the detail screen, so this
        // test starts from the same state as that test.
        new DeviceDetailActivityTest().loggedOutMetric();
        DeviceDetailActivity_ detail = DeviceDetailActivityTest.open("SKY1001");
        RecyclerView list = detail.findViewById(R.id.detail_timelapse_recyclerview);
        // A RecyclerView creates no child views until it is measured and laid out; without these
        // two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        list.getChildAt(0).performClick();
        // Robolectric records startActivity calls instead of launching them, so the click's intent
        // is read back here.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        TimelapseInfo timelapse = (TimelapseInfo) intent.getSerializableExtra(TimelapseInfo.KEY);
        assertEquals(DeviceDetailVideoPlayerActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(detail.timelapseAdapter.getItem(0).getVideoUrl(), timelapse.getVideoUrl());

        DeviceDetailVideoPlayerActivity_ player = OpenScreens.open(DeviceDetailVideoPlayerActivity_.class, intent);
        String played = shadowOf(player.videoView).getVideoPath();
        // The path is checked by prefix only: it must point at this test's local server and port,
        // under /media/, and start with the station ID followed by an underscore.
        assertTrue(played, played.startsWith("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/media/SKY1001_"));
        assertEquals(timelapse.getVideoWeek(), ((TextView) player.findViewById(R.id.titleBarFunctionName)).getText().toString());
    }
}
