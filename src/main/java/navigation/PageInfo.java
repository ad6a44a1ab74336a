/*
 * Describes each screen the app navigates to as a shared constant holding a name, an activity
 * class, Intent flags, a bypass flag and a transition. Each constant is recorded in a static map
 * keyed by name as it is built. Navigator reads the class, flags and bypass flag to build and
 * start its Intent. Constants are set up by chaining withTransition onto the constructor, which
 * changes and returns the same instance.
 */
package navigation;

import android.content.Intent;

import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.common.CityDetailActivity_;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.activities.common.DeviceDetailBuzzActivity_;
import com.welbetec.android.activities.common.DeviceDetailFavoritedByActivity_;
import com.welbetec.android.activities.common.DeviceDetailVideoPlayerActivity_;
import com.welbetec.android.activities.deviceSetup.SetupMainActivity_;
import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.activities.maintabs.FavoriteEditActivity_;
import com.welbetec.android.activities.settings.UserProfileActivity_;
import com.welbetec.android.activities.settings.UserProfileModifyNicknameActivity_;
import com.welbetec.android.activities.settings.UserProfileModifyPasswordActivity_;
import com.welbetec.android.activities.settings.UserSettingBoxDeviceActivity_;
import com.welbetec.android.activities.settings.UserSettingCommonActivity_;
import com.welbetec.android.activities.settings.UserSettingDeviceActivity_;
import com.welbetec.android.activities.settings.UserSettingDevicePlacementActivity_;
import com.welbetec.android.activities.settings.UserSettingLegendActivity_;
import com.welbetec.android.activities.settings.UserSettingNotificationActivity_;
import com.welbetec.android.activities.settings.UserSettingUnitsActivity_;
import com.welbetec.android.activities.signupLogin.LoginActivity_;
import com.welbetec.android.activities.signupLogin.ResetActivity_;
import com.welbetec.android.activities.signupLogin.SignupActivity_;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;

import java.util.HashMap;
import java.util.Map;

public class PageInfo {

    // ================================================================================================================
    // Static Members
    // ================================================================================================================

    private static Map<String, PageInfo> registry;

    /**
     * The two-argument constructor stores -1 as the flags, and Navigator passes that value to
     * Intent.addFlags unchanged; LOGIN_SELECT is built the same way.
     */
    public static final PageInfo SPLASH_INTRO = new PageInfo("splash_intro", SplashIntroActivity_.class)
            .withTransition(0);

    public static final PageInfo LOGIN_SELECT = new PageInfo("login_select", SignupLoginSelectActivity_.class)
            .withTransition(0);

    /**
     * NEW_TASK with CLEAR_TASK starts the screen in a fresh task after clearing the existing one,
     * so it becomes the only activity on the back stack; MAIN_TAB uses the same pair.
     */
    public static final PageInfo LOGIN = new PageInfo("login", LoginActivity_.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withTransition(0);

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, removing activities above
     * it and sending the new Intent to onNewIntent. With no withTransition call the transition
     * stays -1, as it does for RESET_PASSWORD and MAIN_TAB.
     */
    public static final PageInfo SIGNUP = new PageInfo("signup", SignupActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    public static final PageInfo RESET_PASSWORD = new PageInfo("reset_password", ResetActivity_.class,
            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    public static final PageInfo MAIN_TAB = new PageInfo("main_tab", MainTabActivity_.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    /**
     * From here on every page uses the CLEAR_TOP and SINGLE_TOP pair with transition 0, differing
     * only in name and activity class.
     */
    public static final PageInfo DEVICE_DETAIL = new PageInfo("device_detail", DeviceDetailActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo DEVICE_DETAIL_PLAYER = new PageInfo("device_detail_player", DeviceDetailVideoPlayerActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo DEVICE_DETAIL_BUZZ = new PageInfo("device_detail_buzz", DeviceDetailBuzzActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo DEVICE_DETAIL_FAVORITEDBY = new PageInfo("device_detail_favoritedby", DeviceDetailFavoritedByActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo CITY_DETAIL = new PageInfo("city_detail", CityDetailActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_COMMON = new PageInfo("setting_common", UserSettingCommonActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_PROFILE = new PageInfo("setting_profile", UserProfileActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_MODIFY_NICKNAME = new PageInfo("setting_modify_nickname", UserProfileModifyNicknameActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_MODIFY_PASSWORD = new PageInfo("setting_modify_password", UserProfileModifyPasswordActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_DEVICE = new PageInfo("setting_device", UserSettingDeviceActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    /**
     * Shares the name "setting_device" with SETTING_DEVICE, so its registration replaces that
     * entry and the registry maps the name to this box-device page.
     */
    public static final PageInfo SETTING_BOX_DEVICE = new PageInfo("setting_device", UserSettingBoxDeviceActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_DEVICE_PLACEMENT = new PageInfo("setting_device_placement", UserSettingDevicePlacementActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_UNIT = new PageInfo("setting_unit", UserSettingUnitsActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_NOTIFICATION = new PageInfo("setting_notification", UserSettingNotificationActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo SETTING_LEGEND = new PageInfo("setting_legend", UserSettingLegendActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo DEVICE_SETUP = new PageInfo("device_setup", SetupMainActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);

    public static final PageInfo FAVORITE_ORDER_EDIT = new PageInfo("favorite_order_edit", FavoriteEditActivity_.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withTransition(0);


    // ================================================================================================================
    // Member Variables
    // ================================================================================================================

    private String name;
    private Class<?> activityClass;
    /**
     * Flag bits ORed into the launch Intent; -1 when a constant uses the two-argument constructor.
     */
    private int intentFlags;
    /**
     * Decides whether Navigator launches the page; false for every constant built by the shown
     * constructors.
     */
    private boolean bypass;

    /**
     * Stays -1 until withTransition sets it; every constant here that chains withTransition passes
     * 0.
     */
    private int transition = -1;


    // ================================================================================================================
    // Constructors
    // ================================================================================================================

    private PageInfo(String name, Class<?> activityClass) {
        // Delegates with -1 flags and bypass false.
        this(name, activityClass, -1, false);
    }

    private PageInfo(String name, Class<?> activityClass, int intentFlags) {
        // Keeps the given flags and fixes bypass to false.
        this(name, activityClass, intentFlags, false);
    }

    private PageInfo(String name, Class<?> activityClass, int intentFlags, boolean bypass) {
        this.name = name;
        this.activityClass = activityClass;
        this.intentFlags = intentFlags;
        this.bypass = bypass;
        // Constants are built during static initialization in declaration order, and registry has
        // no initializer, so the first constant built, SPLASH_INTRO, creates the map and the rest
        // reuse it.
        if (registry == null) {
            registry = new HashMap<String, PageInfo>();
        }
        // A repeated name overwrites the earlier entry, so the last constant built with that name
        // is the one kept.
        registry.put(name, this);
    }

    // ================================================================================================================
    // Public
    // ================================================================================================================

    public int getIntentFlags() {
        // Read by Navigator.launch and ORed into the Intent through addFlags.
        return intentFlags;
    }

    public Class<?> getActivityClass() {
        // Target class of the Intent built in Navigator.launch.
        return activityClass;
    }

    public boolean isBypass() {
        // Navigator skips the launch entirely when this returns true.
        return bypass;
    }

    // ================================================================================================================
    // Helper Methods / Classes
    // ================================================================================================================

    public PageInfo withTransition(int transition) {
        // Returns this so it can be chained in a constant's declaration. Because the constants are
        // shared, a later call changes the transition for every user of that page.
        this.transition = transition;
        return this;
    }

}
