/*
 * Opens app screens through one shared Navigator. from(activity) sets the activity that every
 * later launch starts from, so callers get the Navigator through from each time. The named open
 * methods pack DeviceInfo or TimelapseInfo into a Bundle and go through open, openWithRequestCode
 * or openWithExtras to launchIfNotBypassed. That method skips bypassed pages and calls launch,
 * which builds the Intent from the PageInfo's activity class and flags. openLogout also posts a
 * LogoutEvent and clears two caches before switching to the login chooser.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.TimelapseInfo;

import app.devices.DeviceIdCache;
import app.events.LogoutEvent;
import app.network.RetrofitSingleton;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Navigator {

    /**
     * Created on the first from call and shared by all later callers.
     */
    private static Navigator instance;

    /**
     * Replaced on each from call and held until the next one.
     */
    private Activity activity;

    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();

    private Navigator() {
    }

    /// HELPER

    private void launch(PageInfo page, PageTransition transitionExtra, Bundle extras, int requestCode) {

        if (page == null) {
            throw new RuntimeException("PageInfo is null");
        }


        // launch page
        Intent intent = new Intent(activity, page.getActivityClass());
        // The page's intent flags are added to the intent.
        intent.addFlags(page.getIntentFlags());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A request code of 0 means a plain start; any other value starts the page for a result,
        // which goes back to the launching activity. openLogin(5) starts for a result, while
        // openLogin() passes 0.
        if (requestCode != 0) {
            this.activity.startActivityForResult(intent, requestCode);
        }else{
            this.activity.startActivity(intent);
        }

    }

    public static Navigator from(Activity activity) {
        if (instance == null) {
            instance = new Navigator();
        }
        // Every call rebinds, so after from on another activity, launches start from that one.
        instance.activity = activity;
        return instance;
    }


    private void launchIfNotBypassed(PageInfo page, PageTransition transitionExtra, Bundle extra, int flag) {

        // The shown PageInfo constructors always store bypass as false, so every constant defined
        // there gets launched.
        if (!page.isBypass()) {
            launch(page, transitionExtra, extra, flag);
        }

    }


    public void openBoxDeviceSettings(DeviceInfo device) {
        Bundle extras = new Bundle();
        // The device travels as a Serializable under DeviceInfo.KEY; the player variant also adds
        // the timelapse under TimelapseInfo.KEY.
        extras.putSerializable(DeviceInfo.KEY, device);

        this.openWithExtras(PageInfo.SETTING_BOX_DEVICE, extras);
    }

    public void openDeviceDetail(DeviceInfo device) {
        Bundle extras = new Bundle();
        extras.putSerializable(DeviceInfo.KEY, device);

        this.openWithExtras(PageInfo.DEVICE_DETAIL, extras);
    }

    public void openDeviceDetailById(String deviceID) {
        // Only the ID is set, so the detail page gets a DeviceInfo that is otherwise at its
        // defaults.
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID(deviceID);

        openDeviceDetail(device);
    }

    public void openDeviceFavoritedBy(DeviceInfo device) {
        Bundle extras = new Bundle();
        extras.putSerializable(DeviceInfo.KEY, device);

        this.openWithExtras(PageInfo.DEVICE_DETAIL_FAVORITEDBY, extras);
    }

    public void openDevicePlayer(DeviceInfo deviceInfo, TimelapseInfo timelapseInfo) {
        Bundle extras = new Bundle();
        extras.putSerializable(DeviceInfo.KEY, deviceInfo);
        extras.putSerializable(TimelapseInfo.KEY, timelapseInfo);

        this.openWithExtras(PageInfo.DEVICE_DETAIL_PLAYER, extras);
    }

    public void openDeviceSettings(DeviceInfo device) {
        Bundle extras = new Bundle();
        extras.putSerializable(DeviceInfo.KEY, device);

        this.openWithExtras(PageInfo.SETTING_DEVICE, extras);
    }

    public void openDeviceSetup() {
        this.open(PageInfo.DEVICE_SETUP);
    }

    public void openFavoriteOrderEdit() {
        this.open(PageInfo.FAVORITE_ORDER_EDIT);
    }

    public void openSettingLegend() {
        this.open(PageInfo.SETTING_LEGEND);
    }

    public void openLogin(int requestCode) {
        this.openWithRequestCode(PageInfo.LOGIN, requestCode);
    }

    public void openLoginSelect() {
        this.open(PageInfo.LOGIN_SELECT);
    }

    public void openMainTabDefault() {
        // launch skips a null Bundle, so no extras are added.
        this.openMainTab(null);
    }

    public void openMainTab(Bundle extra) {
        this.openWithExtras(PageInfo.MAIN_TAB, extra);
    }

    public void openModifyNickname(int requestCode) {
        this.openWithRequestCode(PageInfo.SETTING_MODIFY_NICKNAME, requestCode);
    }

    public void openSettingNotification() {
        this.open(PageInfo.SETTING_NOTIFICATION);
    }


    /// ACTIVITY LAUNCHES
    public void open(PageInfo page) {
        // Passes a null transition and request code 0, so the page starts with no extras and
        // returns no result.
        this.launchIfNotBypassed(page, null, null, 0);
    }

    public void openWithRequestCode(PageInfo page, int requestCode) {
        this.launchIfNotBypassed(page, null, null, requestCode);
    }

    public void openWithExtras(PageInfo page, Bundle extra) {
        this.launchIfNotBypassed(page, null, extra, 0);
    }

    public void openDevicePlacement() {
        this.open(PageInfo.SETTING_DEVICE_PLACEMENT);
    }

    public void openProfile() {
        this.open(PageInfo.SETTING_PROFILE);
    }

    public void openResetPassword() {
        this.open(PageInfo.RESET_PASSWORD);
    }

    public void openSignup(int requestCode) {
        this.openWithRequestCode(PageInfo.SIGNUP, requestCode);
    }

    public void openUnitSettings() {
        this.open(PageInfo.SETTING_UNIT);
    }

    /**
     * Alias of openFavoriteOrderEdit, opening PageInfo.FAVORITE_ORDER_EDIT.
     */
    public void openFollowOrderEdit() {
        openFavoriteOrderEdit();
    }

    /**
     * Passes 0, so launch uses startActivity and no result comes back.
     */
    public void openLogin() {
        openLogin(0);
    }

    public void openBoxSettings(DeviceInfo device) {
        openBoxDeviceSettings(device);
    }

    public void openStationSettings(DeviceInfo device) {
        openDeviceSettings(device);
    }

    public void openAccount() {
        openProfile();
    }

    public void openNotifications() {
        openSettingNotification();
    }

    /** The login screen's forgot-password view leads to the reset page. */
    public void goBack() {
        openResetPassword();
    }


    /// UTILITIES

    public void clear() {
    }

    /**
     * Opens the units page, not SETTING_COMMON.
     */
    public void openSettings() {
        openUnitSettings();
    }

    /** There is no subscriptions page. */
    public void openSubscriptions() {
    }

    /** Ends the session as the profile screen's log out does, then shows the login chooser. */
    public void openLogout() {
        // The logout event is posted and both caches are cleared before any navigation happens.
        EventBus.getDefault().post(new LogoutEvent());
        RetrofitSingleton.clearCache();
        DeviceIdCache.clearCache();
        // The current activity is kept here so it can be finished after the login chooser has been
        // started from it.
        Activity current = this.activity;
        openLoginSelect();
        current.finish();
    }


}
