/*
 * Drives the BLE network setup of a scope device and reacts to its progress. advanceSetup clears
 * the current device, starts one of four BLE sequences chosen by whether the model holds IP and
 * Wi-Fi settings, and schedules the timeout. Progress then arrives as DeviceConnectEvent on the
 * main thread. Successful steps update statusText, and type 11 checks the stored device ID and
 * model before moving on to DeviceNameFragment or the network-reset dialog. Failures open dialogs
 * offering retry, a Wi-Fi or password change, IP reconfiguration or exit, and each first cancels
 * the pending "ScopeSetupTimeout" task and hides loading.
 */
package app.devicesetup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.wifisetup.BleWifiSetup;
import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.EmptyUtils;
import ui.dialog.AlertDialogBuilder;
import ui.dialog.ConfirmDialog;
import ui.dialog.AlertDialog2;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import app.network.DeviceRepository;
import app.devices.DeviceSettings;

import java.text.MessageFormat;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.androidannotations.api.UiThreadExecutor;

/**
 * The fields below are filled by a subclass such as ScopeConnectionFragment, which loads the
 * strings and models in onCreate and binds the views.
 */
public class ScopeSetupFragmentBase extends BaseFragment {

    /**
     * Status texts that onEvent shows for successful step types. stepExitSetup also labels the
     * exit button of the error and reconfigure dialogs.
     */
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
    /**
     * Dialog texts and button labels. The two change texts are MessageFormat patterns that receive
     * the SSID.
     */
    String changeWifiSsidText;
    String changeWifiPasswordText;
    String unplugCableText;
    String getIpFailText;
    String connectServerFailText;
    String changeWifiButton;
    String changePasswordButton;
    String retryButton;
    String reconfigButton;
    String routerResetSuccText;
    String networkResetSuccText;
    String okButton;
    String connectingText;
    String deviceNotFoundText;
    String connectFailText;
    String deviceInfoNullText;
    String bleSetupErrorText;
    String bleSetupTimeoutText;

    LinearLayout leftButton;
    LinearLayout rightButton;
    TextView statusText;

    /**
     * Supplies the device ID, model, SSID and the IP and Wi-Fi settings flags, and holds the
     * current device that checkDeviceInfo sets.
     */
    DeviceSettings deviceSetupModel;
    DeviceRepository wifiController;
    BleWifiSetup bleController;

    /**
     * Type values for showChangeWifiDialog: 1 selects the password texts, and 2 or any other value
     * selects the SSID texts.
     */
    private final int changePasswordType = 1;
    private final int changeWifiType = 2;

    public ScopeSetupFragmentBase(){}
    /**
     * Shown instead of moving to DeviceNameFragment when the model reports a network reset; its OK
     * button exits setup.
     */
    private void showNetworkResetDialog(){
        AlertDialog2 dialog=new AlertDialogBuilder(dialogContext());
        dialog.setMessage(networkResetSuccText);
        dialog.setPositiveButton(okButton,new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                ((SetupBaseActivity)hostActivity).exitSetup();
            }
        });
        dialog.show();
    }
    /**
     * Used for failures with no recovery path. The current device is cleared after the dialog is
     * shown, so no device from the failed run stays in the model.
     */
    private void showErrorDialog(String message){
        cancelSetupTimeout();
        hideLoading();
        AlertDialog2 dialog=new AlertDialogBuilder(dialogContext());
        dialog.setMessage(message);
        dialog.setPositiveButton(stepExitSetup,new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                ((SetupBaseActivity)hostActivity).exitSetup();
            }
        });
        dialog.show();
        deviceSetupModel.setCurrentDevice(null);
    }
    /**
     * Reached on a successful type 11 event. The device ID and the model must both be non-empty,
     * so an empty model shows the device-info-null error even when an ID is present.
     */
    private void checkDeviceInfo(){
        cancelSetupTimeout();
        hideLoading();
        if(EmptyUtils.isStringNotEmpty(deviceSetupModel.getDeviceId()) && EmptyUtils.isStringNotEmpty(deviceSetupModel.getDeviceModel())){
            DeviceInfo di=new DeviceInfo();
            di.setDeviceID(deviceSetupModel.getDeviceId());
            di.setDeviceModel(deviceSetupModel.getDeviceModel());
            deviceSetupModel.setCurrentDevice(di);
            proceedToNextStep();
        }else
            showErrorDialog(deviceInfoNullText);
    }
    /**
     * Clearing the current device first means a retry starts without the device read in the
     * previous run.
     */
    public void advanceSetup(){
        deviceSetupModel.setCurrentDevice(null);
        if(bleController.isReadyForSetup()){
            // For example, IP settings without Wi-Fi settings start startIpSetup, while neither
            // starts startDefaultSetup.
            if(deviceSetupModel.hasIpSettings()){
                if(deviceSetupModel.hasWifiSettings())
                    bleController.startIpAndWifiSetup();
                else bleController.startIpSetup();
            }else{
                if (deviceSetupModel.hasWifiSettings())
                    bleController.startWifiSetup();
                else  bleController.startDefaultSetup();
            }
            // The timeout is scheduled only when a sequence was started; the not-ready branch
            // shows its error at once.
            showBleTimeout();
        }
        else
            showErrorDialog(bleSetupErrorText);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectEvent event){
        if(event==null)return;
        boolean success= event.isSuccess();
        int resultCode= event.getType();
        String message= event.getData();
        if(success){
            // Success types only change statusText, except 11, which also checks the device info.
            // Unlisted types such as 1 or 13 change nothing.
            switch (resultCode){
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
                    checkDeviceInfo();
                    break;
                case 12:
                    statusText.setText(stepExitSetup);
                    break;
                case 16:
                    statusText.setText(stepConfigureIp);
                    break;
            }
        }else{
            // 10: the network setup failed; the message carries the device's error code
            if (resultCode == 10) {
                // Messages are compared as strings, so they must be exactly "4", "5" and so on. 4
                // opens the password variant and 5 the SSID variant. 6, 7 and 9 open the
                // reconfigure dialog with the unplug-cable, get-IP-fail and server-fail texts. Any
                // other message, say "8", gives the error text with " Code:8" appended.
                if(String.valueOf(4).equals(message))
                    showChangeWifiDialog(changePasswordType);
                else if(String.valueOf(5).equals(message))
                    showChangeWifiDialog(changeWifiType);
                else if(String.valueOf(6).equals(message))
                    showReconfigDialog(unplugCableText);
                else if(String.valueOf(7).equals(message))
                    showReconfigDialog(getIpFailText);
                else if(String.valueOf(9).equals(message))
                    showReconfigDialog(connectServerFailText);
                else
                    showErrorDialog(bleSetupErrorText + " Code:" + message);
            }else
                showErrorDialog(bleSetupErrorText);
        }
    }

    /**
     * Events are received only between onStart and onStop; anything posted while the fragment is
     * stopped is not delivered here.
     */
    @Override
    public void onStart(){
        super.onStart();
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop(){
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Entry point after view binding: it starts the BLE sequence, then hides both navigation
     * buttons.
     */
    public void resetView(){
        advanceSetup();
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }
    /**
     * Cancels every pending UiThreadExecutor task with this ID, including the delayed timeout
     * dialog that a subclass schedules.
     */
    public void cancelSetupTimeout(){
        UiThreadExecutor.cancelAll("ScopeSetupTimeout");
        logger.log("cancel ScopeSetupTimeout");
    }
    /**
     * A network reset ends with a dialog that exits setup; otherwise the flow moves on to naming
     * the device.
     */
    public void proceedToNextStep(){
        if(deviceSetupModel.isNetworkReset())
            showNetworkResetDialog();
        else
            replaceFragment(R.id.fragment_container, new DeviceNameFragment());
    }
    public void openNextStepFragment() {
        replaceFragment(R.id.fragment_container, new WifiPasswordFragment());
    }
    /**
     * The base version shows the timeout error at once; ScopeConnectionFragment delays it.
     */
    public void showBleTimeout(){
        showErrorDialog(bleSetupTimeoutText);
    }
    public void showChangeWifiDialog(int type){
        cancelSetupTimeout();
        hideLoading();
        // MessageFormat fills {0} with the SSID. An apostrophe in the resource acts as a quote
        // character in this format, so a literal one must be doubled.
        String message=MessageFormat.format(changeWifiSsidText, deviceSetupModel.getSsid());
        String nextButton=changeWifiButton;
        // Any type other than changePasswordType keeps the SSID text and the change-Wi-Fi button.
        if(type==changePasswordType){
            message=MessageFormat.format(changeWifiPasswordText, deviceSetupModel.getSsid());
            nextButton=changePasswordButton;
        }
        AlertDialog2 dialog = new ConfirmDialog(dialogContext());
        dialog.setMessage(message);
        dialog.setNegativeButton(retryButton, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                // Retry restarts the whole BLE sequence and schedules a new timeout.
                advanceSetup();
            }
        });
        dialog.setPositiveButton(nextButton, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                // Moves to WifiPasswordFragment.
                openNextStepFragment();
            }
        });
        dialog.show();

    }
    public void showReconfigDialog(String message){
        cancelSetupTimeout();
        hideLoading();

        // The reconfigure button opens IpConfigFragment, and the other button exits setup.
        AlertDialog2 dialog = new ConfirmDialog(dialogContext());
        dialog.setMessage(message);
        dialog.setNegativeButton(reconfigButton, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                replaceFragment(R.id.fragment_container, new IpConfigFragment());
            }
        });
        dialog.setPositiveButton(stepExitSetup,new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                ((SetupBaseActivity)hostActivity).exitSetup();
            }
        });
        dialog.show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event){
        if(event==null)return;
        // Same handling as in DeviceNameFragmentBase: action 8 shows the host's BLE-disconnected
        // state.
        if(event.getAction() == 8)
            ((SetupBaseActivity)hostActivity).showBleDisconnected();
    }
}
