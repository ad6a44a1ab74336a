/*
 * Drives the on-screen progress of a device setup sequence that is reported over EventBus, and
 * subscribes only while the fragment is started. A successful DeviceConnectEvent sets the status
 * text for its step code. Step 11 also checks the device id and moves on to naming the device or
 * to a network-reset notice. Failed events open an error dialog or a Wi-Fi retry dialog.
 * handleSetupFailure starts or restarts the status read and arms the timeout through
 * showSetupTimeout. Each dialog path, the id check and onStop cancel that timeout by its tag
 * ScopeSetupTimeout. A subclass must set all the texts, views, deviceManager and presenter first.
 */
package app.devicesetup2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.EmptyUtils;

import java.text.MessageFormat;

import app.network.DeviceRepository;
import app.wifisetup.SetupPresenter;
import app.base.BaseFragment;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import ui.dialog.AlertDialog2;
import ui.dialog.AlertDialogBuilder;
import ui.dialog.ConfirmDialog;
import app.devices.DeviceSettings;
import org.androidannotations.api.UiThreadExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScopeSetupBaseFragment extends BaseFragment {

    DeviceSettings deviceManager;
    DeviceRepository connectionHelper;
    SetupPresenter presenter;

    TextView statusText;
    String stepReadStatus;
    String stepConfigureIp;
    String stepClearSsid;
    String stepWriteSsid;
    String stepFinishSsid;
    String stepClearPassword;
    String stepWritePassword;
    String stepFinishPassword;
    String stepStartWifiConfig;
    String stepQueryWifiResult;
    String stepReadDeviceId;
    String stepExitSetup;
    String changeWifiSsidText;
    String changeWifiPasswordText;
    String unplugCableText;
    String ipFailText;
    String serverFailText;
    String buttonChangeWifi;
    String buttonChangePassword;
    String buttonRetry;
    String buttonReconfig;
    String routerResetSuccess;
    String networkResetSuccess;
    String buttonOk;
    String connectingText;
    String deviceNotFoundText;
    String connectFailText;
    String deviceInfoNullText;
    String bleSetupErrorText;
    String bleSetupTimeoutText;


    CustomVideoView videoView;
    CustomVideoView bottomVideoView;

    /**
     * Shown instead of the naming screen when the network-reset flag is set; its only button
     * leaves setup.
     */
    private void showNetworkResetDialog(){
        AlertDialog2 alertDialog = new AlertDialogBuilder(getDialogContext());
        alertDialog.setMessage(networkResetSuccess);
        alertDialog.setPositiveButton(buttonOk, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                ((SetupBaseActivity)hostActivity).exitSetup();
            }
        });
        alertDialog.show();
    }

    /**
     * Cancels the pending timeout and the loading state first, so a timeout error cannot pile on
     * top of this dialog. The current device is cleared after the dialog is shown.
     */
    private void showErrorDialog(String message){
        cancelTimeout();
        dismissLoading();

        AlertDialog2 alertDialog = new AlertDialogBuilder(getDialogContext());
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(stepExitSetup, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                ((SetupBaseActivity)hostActivity).exitSetup();
            }
        });
        alertDialog.show();

        deviceManager.setCurrentDevice(null);
    }

    /**
     * Checks that the device reported a usable device id
     */
    private void checkDeviceId() {
        // The id has arrived, so the pending timeout and loading state are dropped before the id
        // is checked.
        cancelTimeout();
        dismissLoading();
        // An empty or missing id ends setup with the "device info is null" error.
        if (!EmptyUtils.isStringNotEmpty(deviceManager.getDeviceId())) {
            showErrorDialog(deviceInfoNullText);
            return;
        }
        // This exact id value is rejected with its own error dialog instead of being saved as the
        // current device.
        if(deviceManager.getDeviceId().equals("0405002030DF")){
            showErrorDialog("Received a error Mac address 0405002030DF");
            return;
        }
        // Only a valid id becomes the current device, which the naming step later reads.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceID(deviceManager.getDeviceId());
        deviceManager.setCurrentDevice(deviceInfo);
        proceedToDeviceName();
    }

    private void proceedToDeviceName() {
        // With the network-reset flag set, the user sees a success notice and leaves setup;
        // otherwise the naming screen follows.
        if (deviceManager.isNetworkReset()) {
            showNetworkResetDialog();
        } else {
            ((SetupBaseActivity) hostActivity).showFragment(new DeviceNameFragment());
        }
    }

    private void goToNextPage() {
        ((SetupBaseActivity) hostActivity).showFragment(new WifiPasswordFragment());
    }
    /**
     * Only the value 1 is tested in showRetryDialog; any other mode, including 2, gets the SSID
     * wording.
     */
    private final int passwordDialogMode=1;
    private final int wifiDialogMode=2;

    private void playVideo(final CustomVideoView video,int videoId){
        // Builds an android.resource URI from the package name and the raw resource id, so each
        // raw video is played from the app's own resources.
        final String videoPath = "android.resource://com.welbetec.welbetec.wc/"+videoId;
        try {
            video.setVideoURI(Uri.parse(videoPath));
            video.start();
            // Once prepared, playback starts and is set to loop.
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
            // On completion the same URI is loaded and started again, which restarts the clip.
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    video.setVideoURI(Uri.parse(videoPath));
                    video.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRetryDialog(int mode) {
        cancelTimeout();
        dismissLoading();
        // Defaults to the SSID wording and button; mode 1 swaps in the password wording. Either
        // message is built with MessageFormat, using the stored SSID as its argument.
        String message = MessageFormat.format(changeWifiSsidText, deviceManager.getSsid());
        String changeText = buttonChangeWifi;
        if (mode == passwordDialogMode) {
            message = MessageFormat.format(changeWifiPasswordText,
                    deviceManager.getSsid());
            changeText = buttonChangePassword;
        }

        AlertDialog2 alertDialog = new ConfirmDialog(getDialogContext());
        alertDialog.setMessage(message);
        // Retry restarts the status read and arms a new timeout through handleSetupFailure.
        alertDialog.setNegativeButton(buttonRetry, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                handleSetupFailure();
            }
        });
        // The change button opens the Wi-Fi password screen so the user can enter new network
        // details.
        alertDialog.setPositiveButton(changeText, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                goToNextPage();
            }
        });
        alertDialog.show();
    }

    /**
     * Also the first step of setup, called from startSetup. The current device is cleared first;
     * if the presenter is connected, a status read is started and the timeout armed, otherwise the
     * BLE error dialog ends setup.
     */
    public void handleSetupFailure(){
        deviceManager.setCurrentDevice(null);
        boolean isConnected = presenter.isConnected();
        if (isConnected) {
            presenter.readWifiStatus();
            showSetupTimeout();
        } else {
            showErrorDialog(bleSetupErrorText);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ActionEvent event) {
        if (event==null){
            return;
        }
        // Only action 8 is handled here; the activity shows its disconnected state, and all other
        // actions are ignored.
        if(event.getAction()==8){
            ((SetupBaseActivity) hostActivity).showBleDisconnected();
        }
    }

    /**
     * On success, each step code from 2 to 12 (except 1) sets its status text, so type 5 shows
     * stepFinishSsid; codes outside 2 to 12 change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DeviceConnectEvent event) {
        if (event == null) {
            return;
        }

        boolean success = event.isSuccess();
        int stepCode = event.getType();
        String errorCode = event.getData();
        if (success) {
            switch (stepCode) {
                case 2:
                    statusText.setText(stepReadStatus);
                    break;

                case 3:
                    statusText.setText(stepClearSsid);
                    break;

                case 4:
                    statusText.setText(stepWriteSsid);
                    break;

                case 5:
                    statusText.setText(stepFinishSsid);
                    break;

                case 6:
                    statusText.setText(stepClearPassword);
                    break;

                case 7:
                    statusText.setText(stepWritePassword);
                    break;

                case 8:
                    statusText.setText(stepFinishPassword);
                    break;

                case 9:
                    statusText.setText(stepStartWifiConfig);
                    break;

                case 10:
                    statusText.setText(stepQueryWifiResult);
                    break;

                case 11:
                    statusText.setText(stepReadDeviceId);
                    // Step 11 is the only success that moves the flow on, by checking the reported
                    // device id.
                    checkDeviceId();
                    break;

                case 12:
                    statusText.setText(stepExitSetup);
                    break;

            }
        } else {
            // A failure at any step other than 10 ends setup with the generic BLE error.
            if(stepCode!=10){
                showErrorDialog(bleSetupErrorText);
            }else {
                // At step 10 the error code picks the dialog: "4" opens the password retry and "5"
                // the SSID retry, while any other code, such as "7", shows the BLE error text
                // followed by " Code:7".
                if(String.valueOf(4).equals(errorCode)){
                    showRetryDialog(passwordDialogMode);
                }else if(String.valueOf(5).equals(errorCode)){
                    showRetryDialog(wifiDialogMode);
                }else {
                    showErrorDialog(bleSetupErrorText + " Code:" + errorCode);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so steps that finish while the
        // fragment is stopped are not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Stopping also drops the pending timeout, so its error dialog never shows for a fragment
        // that is not visible.
        cancelTimeout();
    }

    /**
     * Needs videoView, bottomVideoView and the presenter set, so it is called only after the views
     * are bound.
     */
    public void startSetup(){
        playVideo(videoView, R.raw.waitting);
        playVideo(bottomVideoView, R.raw.dev_set_bottom);
        handleSetupFailure();
    }

    public void cancelTimeout(){
        // Removes every pending main-thread task tagged ScopeSetupTimeout.
        UiThreadExecutor.cancelAll("ScopeSetupTimeout");
        logger.log("cancel ScopeSetupTimeout");
    }

    public void showSetupTimeout(){
        showErrorDialog(bleSetupTimeoutText);
    }
    public void exitSetup(){
        ((SetupBaseActivity)hostActivity).confirmExit();
    }
}
