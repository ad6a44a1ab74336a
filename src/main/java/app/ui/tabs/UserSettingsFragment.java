/*
 * Drives the user settings tab: the user id, the app version, the list of owned devices and many
 * buttons that open other screens, system intents and a help dialog. Data loads once, through
 * loadIfReady, and only after initialize has built the device adapter, the fragment is visible and
 * nothing has been loaded yet. Owned devices come from the user device list, with a fallback to
 * the full device list when none are owned, and are shown through an adapter backed by deviceList.
 * A BindStatusEvent reloads the full device list. Hidden taps on the version count in a static
 * counter that, past a threshold, toasts the screen size.
 */
package app.ui.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.weather.DateUtils;
import app.weather.EnvironmentInfo;

import com.welbetec.android.activities.settings.WebviewActivity_;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.ui.ListViewForScrollView;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;

import app.network.DeviceRepository;
import app.session.AppPreferences;
import app.model.request.BindStatusEvent;
import navigation.Navigator;
import app.base.BaseFragment;
import adapter.CommonAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingsFragment extends BaseFragment {
    /**
     * These protected views and values are not assigned in this class; they must be set before
     * initialize and loadIfReady run.
     */
    protected ListView deviceListView;
    protected TextView userIdText;
    protected TextView versionText;
    ListViewForScrollView followListView;
    protected String appName;
    protected EnvironmentInfo settingsPresenter;
    protected DeviceRepository deviceRepository;

    /**
     * Set in onCreateView; the adapter, the email resolve check and the help dialog all need it,
     * so they fail if used before the view is created.
     */
    private Context context;

    private View rootView;

    private CommonAdapter<DeviceInfo> deviceAdapter;
    /**
     * The backing list is passed to the adapter once; showDevices refills this same object instead
     * of replacing it.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Static, so the tap count is shared by all instances and survives the fragment being
     * recreated.
     */
    private static int clickCount = 0;
    private boolean isReady;
    private boolean mDataLoaded;

    private void setupDeviceAdapter() {
        deviceAdapter = new CommonAdapter<DeviceInfo>(context, deviceList,
                R.layout.user_setting_yourdevice_listitem, this) {
            @Override
            public void convert(ViewHolder holder, final DeviceInfo device) {
                holder.setText(R.id.user_setting_yourdevices_devicename,
                        device.getDeviceName());
                holder.setText(R.id.user_setting_yourdevices_locationname,
                        device.getFullAddressNoComma());
                holder.getView(R.id.user_setting_item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Box devices open box settings and every other device opens station
                        // settings; the device is captured per row when the row is bound.
                        if (device.isBox()) {
                            Navigator.from(UserSettingsFragment.this.getActivity()).openBoxSettings(device);
                        } else {
                            Navigator.from(UserSettingsFragment.this.getActivity()).openStationSettings(device);
                        }
                    }
                });
            }
        };
        deviceListView.setAdapter(deviceAdapter);
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto URI with ACTION_SENDTO limits the chooser to email apps; the recipient
        // comes from EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getResources().getString(R.string.service_email)});
        // Starting only when an activity resolves avoids ActivityNotFoundException on devices with
        // no email app.
        if (intent.resolveActivity(this.context.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void callService() {
        String url = "tel:" + this.getResources().getString(R.string.service_tel_number);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void openSurvey() {	{ 
        	startActivity(new Intent(
        		Intent.ACTION_VIEW,
        		Uri.parse("https://forms.cloudcam.example/survey/")));
        }
    }

    public void logScreenSize() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Pixel size, height first, for example "h*w=1920x1080".
        ToastUtils.show("h*w=" + outMetrics.heightPixels + "x" + outMetrics.widthPixels);
    }

    public void reloadDevices() {
        try {
            // Fetches the full device list with true passed to the repository. API errors are
            // printed and handed to onLoadError, and the shown list stays unchanged.
            List<DeviceInfo> devices = deviceRepository.getDeviceList(true);
            showDevices(devices);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            onLoadError(e);
        }
    }

    public void showVersion() {
        // Appends a fixed version label to the app name rather than reading it from the package.
        versionText.setText(this.appName + " 1.3.0 (Build 365)");
    }

    public void loadOwnedDevices() {
        HttpResult<UserDeviceList> httpResult = deviceRepository.getUserDevices();
        if (httpResult.isSuccess()) {
            UserDeviceList deviceList = httpResult.getRetObject();
            List<DeviceInfo> devices = deviceList.getOwned();
            // If the request succeeds but there are no owned devices, this falls back to the full
            // device list; a failed request changes nothing on screen.
            if (DateUtils.isListNotEmpty(devices)) {
                showDevices(devices);
            } else {
                reloadDevices();
            }
        }
    }

    public void showUserId() {
        String userId = AppPreferences.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userIdText.setText("");
        } else {
            // Removes every "f_" occurrence, not only a prefix; for example, "f_123" is shown as
            // "123".
            userIdText.setText(userId.replace("f_", ""));
        }
    }


    public void openAccount() {
        Navigator.from(getActivity()).openAccount();
    }

    public void rateApp() {
	{
    	startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=com.cloudcam.weatherapp")));
}
    }

    public void openIfttt() {
          // The URI is built from scheme, authority and path segments, which keeps each segment
          // encoded.
          Uri uri = new Uri.Builder()
            .scheme("https")
            .authority("ifttt.com")
            .appendPath("cloudcam")
            .appendPath("embed")
            .build();
      Intent i = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(i); 	   
    }

    public void openNotifications() {
        Navigator.from(getActivity()).openNotifications();
    }

    public void openSubscriptions() {
        Navigator.from(getActivity()).openSubscriptions();
    }

    public void showHelp() {
        showHelpDialog();
    }

    public void openPrivacyPolicy() {
        Intent intent = new Intent(this.getHostContext(), WebviewActivity_.class);
        // The title and URL extras are what the web view activity reads; the URL comes from string
        // resources.
        intent.putExtra("title", "隐私条款");
        intent.putExtra("url", getString(R.string.privacy_policy_url));
        startActivity(intent);
    }

    public void openLogout() {
        Navigator.from(getActivity()).openLogout();
    }

    public void openTerms(){
        Intent intent =new Intent(this.getHostContext(), WebviewActivity_.class);
        intent.putExtra("title", "服务协议");
        intent.putExtra("url", getString(R.string.terms_url));
        startActivity(intent);
    }

    public void openSettingsDialog(){
	{ 
        	startActivity(new Intent(
        		Intent.ACTION_VIEW,
        		Uri.parse("http://stormline.example/")));
        }
   }

    public void showHelpDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the dialog supplies the container when setView is
        // called.
        View contentView = inflater.inflate(
                R.layout.ds_helpwindows, null);
        dialog.setView(contentView).setCancelable(true);
        // Created before the click handlers are set so the help text handler can cancel this exact
        // dialog instance.
        final AlertDialog dlg = dialog.create();

        LinearLayout callus = (LinearLayout) contentView.findViewById(R.id.callus_layout);
        callus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callService();
            }
        });
        LinearLayout mailus = (LinearLayout) contentView.findViewById(R.id.mailus_layout);
        mailus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        TextView help = (TextView) contentView.findViewById(R.id.help_info);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        dlg.show();
    }

    // Repeated taps on the version show the screen size once enough taps were counted.
    public void onVersionTapped() {
        // Trace: the first tap resets the count and sets it to 1, and taps two to seven raise it
        // to 7. From the eighth tap onward the count stays at 7, so each further tap shows the
        // screen size. Because the counter is static, it is never reset here once past zero.
        if (clickCount == 0) {
            resetClickCount();
            clickCount += 1;
        } else if (clickCount > 6) {
            logScreenSize();
        } else {
            clickCount += 1;
        }
    }


    @Override
    public void loadIfReady() {
        // All three conditions must hold; mDataLoaded is set only after the loads start, so later
        // calls do nothing.
        if (!isReady || !userVisible || mDataLoaded) {
            return;
        }


        showUserId();
        showVersion();
        // Runs the repository call directly on the calling thread, and may chain into
        // reloadDevices when no devices are owned.
        loadOwnedDevices();

        mDataLoaded = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_setting, container, false);
        // The hosting activity is cached as the context for later adapter and dialog use.
        context = this.getActivity();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BindStatusEvent event) {
        logger.log("Received BsEvent.DeviceChangeEvent");
        if (event != null) {
            reloadDevices();
        }
    }

    public void openDeviceSetup() {
        Navigator.from(getActivity()).openDeviceSetup();
    }

    public void initialize() {
        // The adapter must exist before isReady allows loadIfReady to call showDevices, which
        // notifies it.
        setupDeviceAdapter();
        isReady = true;
    }

    protected void resetClickCount() {
        UserSettingsFragment.clickCount = 0;
    }

    public void openSettings() {
        Navigator.from(getActivity()).openSettings();
    }

    protected void showDevices(List<DeviceInfo> devices) {
        deviceList.clear();
        // Refills the adapter's own list in place and then notifies it, so the rows redraw without
        // a new adapter.
        deviceList.addAll(devices);
        int size = deviceList.size();
        deviceAdapter.notifyDataSetChanged();
    }

    protected void onLoadError(Exception e) {

    }

}
