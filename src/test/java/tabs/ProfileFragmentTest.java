/*
 * Before each test, a seed user logs in and a new ProfileFragment is hosted in a bare
 * FragmentActivity and marked visible. The tests tap the tab's rows and read the intent or dialog
 * each tap produced from Robolectric's records. The first waits for the two owned stations to
 * load, checks the user id and version text, and opens each station and menu page. The others
 * check the help dialog and that log-out ends the session. The backend is stopped after every
 * test.
 */
package tabs;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welbetec.android.activities.deviceSetup.SetupMainActivity_;
import com.welbetec.android.activities.settings.LoggedIn;
import com.welbetec.android.activities.settings.UserProfileActivity_;
import com.welbetec.android.activities.settings.UserSettingBoxDeviceActivity_;
import com.welbetec.android.activities.settings.UserSettingDeviceActivity_;
import com.welbetec.android.activities.settings.UserSettingNotificationActivity_;
import com.welbetec.android.activities.settings.UserSettingUnitsActivity_;
import com.welbetec.android.activities.settings.WebviewActivity_;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.session.AppPreferences;
import backend.BackendServer;

/** The profile tab shows the user, the version and the owned stations, and its menu opens each page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    /**
     * Both fields are set fresh in showTab, so no test sees the activity of another.
     */
    private FragmentActivity host;
    private ShadowActivity shadow;

    @Before
    public void showTab() throws Exception {
        LoggedIn.as("anna@example.com", "secret1");
        host = OpenScreens.open(FragmentActivity.class, null);
        shadow = shadowOf(host);
        ProfileFragment tab = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // This is called only after commitNow has attached the fragment and built its view
        // synchronously.
        tab.setUserVisibleHint(true);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Taps the view with the given id and returns the class name of the activity that tap started.
     * If nothing was started, it fails with a NullPointerException.
     */
    private String opened(int row) {
        host.findViewById(row).performClick();
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Finds the row by device name, builds its view through the adapter and taps it. A tap on a
     * view from getView reaches only a listener the adapter set on that view, not one on the
     * ListView. An unlisted name fails the test.
     */
    private Intent openStation(ListAdapter stations, String name) {
        for (int i = 0; i < stations.getCount(); i++) {
            if (name.equals(((DeviceInfo) stations.getItem(i)).getDeviceName())) {
                stations.getView(i, null, null).performClick();
                return shadow.getNextStartedActivity();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void showsUserVersionAndStationsAndOpensEachPage() {
        ListView list = host.findViewById(R.id.user_setting_device_listview);
        // This seed user owns two stations; waitFor runs the looper until the background load has
        // filled the adapter with them.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(AppPreferences.getUserId(), ((TextView) host.findViewById(R.id.user_setting_userid_text)).getText().toString());
        // Only the start of the text is checked, so whatever the tab adds after the app name does
        // not matter.
        assertTrue(((TextView) host.findViewById(R.id.user_setting_version_text)).getText().toString().startsWith(host.getString(R.string.app_name)));

        Intent station = openStation(list.getAdapter(), "Garden");
        assertEquals(UserSettingDeviceActivity_.class.getName(), station.getComponent().getClassName());
        assertEquals("SKY1001", ((DeviceInfo) station.getSerializableExtra(DeviceInfo.KEY)).getDeviceID());
        // The box station opens a different settings screen from the sky station.
        assertEquals(UserSettingBoxDeviceActivity_.class.getName(), openStation(list.getAdapter(), "Cabin box").getComponent().getClassName());

        assertEquals(UserProfileActivity_.class.getName(), opened(R.id.user_setting_account_layout));
        assertEquals(UserSettingNotificationActivity_.class.getName(), opened(R.id.user_setting_notification_layout));
        assertEquals(UserSettingUnitsActivity_.class.getName(), opened(R.id.user_setting_units_layout));
        assertEquals(SetupMainActivity_.class.getName(), opened(R.id.user_setting_device_setup_layout));
        // Privacy and terms both open the web view screen and are told apart only by their url
        // extra.
        host.findViewById(R.id.user_setting_privacy_layout).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(WebviewActivity_.class.getName(), privacy.getComponent().getClassName());
        assertEquals(host.getString(R.string.privacy_policy_url), privacy.getStringExtra("url"));
        host.findViewById(R.id.user_setting_terms_layout).performClick();
        assertEquals(host.getString(R.string.terms_url), shadow.getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void helpShowsTheContactDialog() {
        host.findViewById(R.id.user_setting_help_layout).performClick();
        // If no dialog was shown this fails with a NullPointerException; a dialog without
        // callus_layout fails the assertion.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.callus_layout));
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheChooser() {
        assertEquals(SignupLoginSelectActivity_.class.getName(), opened(R.id.user_setting_logout_layout));
        assertFalse(AppPreferences.isLoggedIn());
        assertTrue(host.isFinishing());
    }
}
