/*
 * Robolectric tests that open MainTabActivity_ through OpenScreens after putting a login token
 * into AppPreferences. The token comes either from a real login through RetrofitSingleton or is a
 * fixed value the backend rejects, and it must be in place before the screen opens, because the
 * tab loads as soon as it opens. After settle(), the helpers read the favourites RecyclerView
 * through its BaseQuickAdapter data and drain the intents the activity started to find the screen
 * it opened.
 */
package app.ui.tabs;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static testsupport.Wait.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.activities.signupLogin.LoginActivity_;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.RetrofitSingleton;
import app.session.AppPreferences;

/** The favourites tab lists own then followed stations, refreshes on a pull, opens a detail. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTabTest extends WithBackend {

    @Test
    public void ownThenFollowedInTheUsersUnitsPullRefreshesTapOpensDetail() throws Exception {
        AppPreferences.setLoginToken(RetrofitSingleton.getUserApi()
                .login("chen@example.com", "secret3").execute().body().getString("auth_token"));
        // False selects Fahrenheit, so the row's temperature has to match getTemperature_f rather
        // than the Celsius value.
        AppPreferences.setUnitC(false);
        MainTabActivity_ activity = OpenScreens.open(MainTabActivity_.class, null);
        settle();
        RecyclerView list = activity.findViewById(R.id.follow_listview);
        // The expected list is compared in order, so a change in how rows are sorted fails here
        // even if the same stations appear.
        assertEquals(Arrays.asList("Balcony", "Garden", "Harbour view"), names(list));
        DeviceInfo first = device(list, 0);
        TextView temperature = list.getChildAt(0).findViewById(R.id.common_device_temperature);
        // Math.round of a float gives an int, so 68.6 shows as "69" with no decimal part.
        assertEquals(String.valueOf(Math.round(first.getData().getTemperature_f())), temperature.getText().toString());

        // Followed elsewhere meanwhile: a pull shows it.
        Map<String, Object> follow = new HashMap<>();
        // This replaces the whole followed set, adding SKY1004 to the two already followed.
        follow.put("followed_devices", Arrays.asList("SKY1001", "SKY1002", "SKY1004"));
        // The change goes straight to the API as user 3, so only a refresh can bring it onto the
        // screen that is already open.
        RetrofitSingleton.getUserApi().updateUser("3", follow).execute();
        View refresh = activity.findViewById(R.id.refreshLayout);
        // Down, move and up share one down time, so together they form one gesture: a 390-pixel
        // downward drag from y=10 to y=400.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
        // The station followed later appears last, after the stations that were already listed.
        assertEquals(Arrays.asList("Balcony", "Garden", "Harbour view", "Rooftop"), names(list));

        // Child 1 is the second laid-out row, "Garden", whose station is SKY1001; this holds only
        // while the list is scrolled to the top.
        list.getChildAt(1).performClick();
        // next() skips any other screens the activity started before this one.
        Intent detail = next(activity, DeviceDetailActivity_.class);
        assertEquals("SKY1001", ((DeviceInfo) detail.getSerializableExtra(DeviceInfo.KEY)).getDeviceID());
    }

    @Test
    public void invalidTokenClearsTheSessionAndOpensLogin() {
        // The backend answers this token with 401 "Invalid token.", which should end the session.
        AppPreferences.setLoginToken("0123456789");
        MainTabActivity_ activity = OpenScreens.open(MainTabActivity_.class, null);
        settle();
        Intent login = next(activity, LoginActivity_.class);
        assertFalse(AppPreferences.isLoggedIn());
        // Login clears the task, so no screen of the ended session stays behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void aUserWithoutStationsSeesTheEmptyState() throws Exception {
        // A fresh account has no own or followed stations, and it must be registered before it can
        // log in below.
        RetrofitSingleton.getUserApi().register(RequestBody.create(MediaType.parse("application/json"),
                "{\"login_type\":\"b\",\"email\":\"dana@example.com\",\"username\":\"dana@example.com\",\"password\":\"secret4\"}")).execute();
        AppPreferences.setLoginToken(RetrofitSingleton.getUserApi()
                .login("dana@example.com", "secret4").execute().body().getString("auth_token"));
        MainTabActivity_ activity = OpenScreens.open(MainTabActivity_.class, null);
        settle();
        // isShown also needs every ancestor to be visible, so this checks that the empty state
        // really appears on screen.
        assertTrue(activity.findViewById(R.id.follow_list_empty_button).isShown());
        assertFalse(activity.findViewById(R.id.follow_order_edit).isShown());
    }

    /**
     * Names come from the adapter's data, not from views, so rows that were never laid out are
     * counted too.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(device(list, i).getDeviceName());
        }
        return names;
    }

    private static DeviceInfo device(RecyclerView list, int position) {
        // The cast assumes the adapter is a BaseQuickAdapter holding DeviceInfo items; any other
        // adapter throws ClassCastException here.
        return (DeviceInfo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    /** The first screen of this kind the activity started. */
    private static Intent next(MainTabActivity_ activity, Class<?> screen) {
        Intent started;
        // Each call to getNextStartedActivity removes that intent from the queue, so intents
        // skipped here are gone for any later call; null means the queue is empty.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Fails the test when the queue runs out before a matching screen is found.
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

}
