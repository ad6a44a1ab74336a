/*
 * Runs the connect-and-identify step before network configuration. retryConnection shows progress
 * and starts the presenter. ActionEvents then report progress or failure, and action 6 triggers a
 * network-model request. A DeviceConnectEvent of type 1 decides the next screen. When the settings
 * list network types, the user picks one, which is sent to the device and stored before moving on.
 */
package app.devicesetup;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.welbetec.wc.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.wifisetup.BleWifiSetup;
import app.base.BaseFragment;
import ui.dialog.ListDialogBuilder;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import app.devices.DeviceSettings;

public class ScopeNetworkFragment extends BaseFragment {
    /**
     * Subclasses fill these; the handlers below show them as progress text or toasts.
     */
    String deviceIdMessage;
    String cancelMessage;
    String notFoundMessage;
    String connectFailMessage;
    String scope4gErrorMessage;

    BleWifiSetup devicePresenter;
    DeviceSettings setupModel;

    /**
     * Runs after a network type is chosen. Wired setups skip IP settings and go to
     * ScopeConnectionFragment; others get IpConfigFragment.
     */
    private void navigateToIpConfig() {
        if (setupModel.isWired()){
            replaceFragment(R.id.fragment_container, new ScopeConnectionFragment());
        } else {
            replaceFragment(R.id.fragment_container, new IpConfigFragment());
        }
    }

    /**
     * Used when there is no network-type choice. Wired setups go to ScopeConnectionFragment;
     * others go to WifiPasswordFragment.
     */
    private void navigateToScopeOptions() {
        if (setupModel.isWired()) {
            replaceFragment(R.id.fragment_container, new ScopeConnectionFragment());
        } else {
            replaceFragment(R.id.fragment_container, new WifiPasswordFragment());
        }
    }

    /**
     * Network type selection dialog
     */
    private void showNetworkTypeDialog(){
        // The item position is what gets sent and stored: picking "4G" sends and stores "1".
        // Reordering these items therefore changes the values used.
        final CharSequence[] items ={"WiFi", "4G", "Ethernet"};
        ListDialogBuilder  netTypeDialog = new ListDialogBuilder(this.getDialogContext());
        netTypeDialog.setItems(items);
        netTypeDialog.setItemListener(new ListDialogBuilder.ItemSelectListener() {
            @Override
            public void onItemSelected(String inputString, final int position) {
                // The choice goes to the device and into setupModel before this fragment is
                // replaced.
                devicePresenter.sendCommand(2, String.valueOf(position));
                setupModel.setNetworkType(String.valueOf(position));
                navigateToIpConfig();
            }
        });
        netTypeDialog.show();
    }

    /**
     * Clears the activity's progress before the toast, so a failure does not leave it showing.
     */
    private void showErrorMessage(String message) {
        ((SetupBaseActivity)activity).dismissProgress();
        showToast(message);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent actionEvent) {
        if (actionEvent != null) {
            // Actions other than 5, 6, 4 and 7 are ignored. Actions 4 and 7 end the attempt with a
            // toast, and the user can start again through retryConnection.
            switch (actionEvent.getAction()) {
                case 5 :
                    ((SetupBaseActivity)activity).showProgress(cancelMessage);
                    break;
                case 6 :
                    devicePresenter.getNetworkModel();
                    break;
                case 4 :
                    showErrorMessage(notFoundMessage);
                    break;
                case 7 :
                    showErrorMessage(connectFailMessage);
            }
        }
    }

    /**
     * None of these subscriptions is sticky, so events posted while the fragment is stopped never
     * reach it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void retryConnection() {
        ((SetupBaseActivity)activity).showProgress(deviceIdMessage);
        devicePresenter.startSetup();
    }

    public void navigateBack() {
        ((SetupBaseActivity)activity).confirmExit();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectEvent responseEvent) {
        if (responseEvent != null) {
            boolean isSuccess = responseEvent.isSuccess();
            int type = responseEvent.getType();
            String data = responseEvent.getData();
            // Only type 1 is handled. On success, progress is cleared before either the dialog or
            // the next screen; on failure, scope4gErrorMessage is shown.
            if (type == 1) {
                if (isSuccess) {
                    logger.log("GatecType:" + setupModel.getGatewayType()
                            + " Model:" + setupModel.getDeviceModel());
                    ((SetupBaseActivity)activity).dismissProgress();
                    if (setupModel.hasNetworkTypes()) {
                        showNetworkTypeDialog();
                    } else {
                        navigateToScopeOptions();
                    }
                } else {
                    showErrorMessage(scope4gErrorMessage);
                }
            }
        }
    }
}
