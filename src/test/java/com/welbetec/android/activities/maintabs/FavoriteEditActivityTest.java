/*
 * Checks that the followed-stations screen saves a new order made by dragging. The test logs in
 * through the app's Retrofit API and opens the screen, which loads the two followed stations. It
 * then moves the first row onto the second through the adapter's drag module and saves. Afterwards
 * it checks the finished screen, the one-based positions in DeviceIdCache, and the order shown
 * when the screen is opened again.
 */
package com.welbetec.android.activities.maintabs;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static testsupport.Wait.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.devices.DeviceIdCache;
import app.network.RetrofitSingleton;
import app.session.AppPreferences;

/** The followed stations are dragged into a new order, saved, and shown in it from then on. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteEditActivityTest extends WithBackend {

    @Test
    public void dragAndSaveKeepsTheNewOrder() throws Exception {
        // Logs in through the real user API on the test backend so the screen's requests carry a
        // valid token.
        AppPreferences.setLoginToken(RetrofitSingleton.getUserApi()
                .login("anna@example.com", "secret1").execute().body().getString("auth_token"));
        FavoriteEditActivity_ activity = open();
        assertEquals(Arrays.asList("Harbour view", "Rooftop"), names(activity));

        RecyclerView list = activity.findViewById(R.id.list_order_recyclerview);
        // The drag callbacks are called directly on the adapter's draggable module, in the same
        // start, move, end order that a touch drag produces, so the first and second rows swap.
        BaseDraggableModule drag = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getDraggableModule();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        drag.onItemDragStart(first);
        drag.onItemDragMoving(first, list.findViewHolderForAdapterPosition(1));
        drag.onItemDragEnd(first);
        activity.findViewById(R.id.list_order_save).performClick();
        // Saving is asynchronous; settle lets it finish before the screen state is checked.
        settle();

        assertTrue(activity.isFinishing());
        // Positions are stored from 1, so the station that is now first has the value 1.
        assertEquals(Integer.valueOf(1), DeviceIdCache.getFollowOrder().get("SKY1004"));
        assertEquals(Integer.valueOf(2), DeviceIdCache.getFollowOrder().get("SKY1002"));
        // A freshly opened screen must show the saved order, not only the edited list.
        assertEquals(Arrays.asList("Rooftop", "Harbour view"), names(open()));
    }

    private static FavoriteEditActivity_ open() {
        FavoriteEditActivity_ activity = OpenScreens.open(FavoriteEditActivity_.class, null);
        // Waits for the station list to load before callers read the adapter.
        settle();
        return activity;
    }

    private static List<String> names(FavoriteEditActivity_ activity) {
        RecyclerView list = activity.findViewById(R.id.list_order_recyclerview);
        List<String> names = new ArrayList<>();
        // Every adapter item is cast to DeviceInfo; any other item type would throw
        // ClassCastException.
        for (Object device : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((DeviceInfo) device).getDeviceName());
        }
        return names;
    }

}
