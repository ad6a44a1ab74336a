/*
 * Drives the search step that reads the device ID before the ID-entry screen. retryConnection
 * shows searching progress and starts the presenter. ActionEvents update progress or report
 * failure, and action 6 asks the presenter for the MAC. A successful DeviceConnectEvent of type 11
 * opens ReplaceSkyFragment.
 */
package app.devicesetup;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.welbetec.wc.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.wifisetup.BleWifiSetup;
import app.base.BaseFragment;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import app.devices.DeviceSettings;

public class ScopeStatusFragment extends BaseFragment {
    String searchingText;
    String connectingText;
    String notFoundText;
    String connectFailText;
    String scope4gErrorText;
    String readDeviceIdErrorText;

    BleWifiSetup devicePresenter;
    DeviceSettings setupModel;

    /**
     * Clears progress first so a failure does not leave it showing.
     */
    private void showErrorMessage(String message) {
        ((SetupBaseActivity)activity).dismissProgress();
        showToast(message);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent actionEvent) {
        if (actionEvent != null) {
            // Actions outside 5, 6, 4 and 7 are ignored; 4 and 7 clear progress and show a toast.
            switch (actionEvent.getAction()) {
                case 5 :
                    ((SetupBaseActivity)activity).showProgress(connectingText);
                    break;
                case 6 :
                    devicePresenter.readMac();
                    break;
                case 4 :
                    showErrorMessage(notFoundText);
                    break;
                case 7 :
                    showErrorMessage(connectFailText);
            }
        }
    }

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

    public void navigateBack() {
        ((SetupBaseActivity)activity).confirmExit();
    }

    public void retryConnection() {
        ((SetupBaseActivity)activity).showProgress(searchingText);
        devicePresenter.startSetup();
    }

    /**
     * Only type 11 is handled, and data is used only for logging. Progress is cleared before the
     * fragment is replaced so it does not outlive this step.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectEvent responseEvent) {
        if (responseEvent != null) {
            boolean isSuccess = responseEvent.isSuccess();
            int type = responseEvent.getType();
            String data = responseEvent.getData();
            if (type == 11) {
                if (isSuccess) {
                    logger.log("Device ID:" + setupModel.getDeviceId()
                            + " data:" + data);
                    ((SetupBaseActivity)activity).dismissProgress();

                    replaceFragment(R.id.fragment_container, new ReplaceSkyFragment());
                } else {
                    showErrorMessage(readDeviceIdErrorText);
                }
            }
        }
    }
}
