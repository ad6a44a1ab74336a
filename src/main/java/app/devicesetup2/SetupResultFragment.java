/*
 * Turns ActionEvent codes into setup progress while started. Code 6 dismisses the progress and
 * opens the Wi-Fi password screen, 4 and 7 dismiss it and show the connect or timeout message, 5
 * shows a warning progress, and every other code is ignored. showSuccess shows the success
 * progress and asks the presenter to make sure it is connected. goToRetryPage opens the hard-reset
 * screen.
 */
package app.devicesetup2;

import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.wifisetup.SetupPresenter;
import app.base.BaseFragment;
import app.events.ActionEvent;
import app.devices.DeviceSettings;

public class SetupResultFragment extends BaseFragment {
    TextView statusText;

    String successMessage;
    String warningMessage;
    String connectErrorMessage;
    String timeoutErrorMessage;

    SetupPresenter presenter;
    DeviceSettings deviceManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ActionEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            case 6:
                onSetupSuccess();
                break;

            case 4:
                showError(connectErrorMessage);
                break;

            case 7:
                showError(timeoutErrorMessage);
                break;

            case 5:
                ((SetupBaseActivity) hostActivity).showProgress(warningMessage);
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events sent while the fragment is stopped
        // are missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * The progress is dismissed before the next fragment is shown, so it does not stay over the
     * new screen.
     */
    private void onSetupSuccess() {
        ((SetupBaseActivity) hostActivity).dismissProgress();
        ((SetupBaseActivity) hostActivity).showFragment(new WifiPasswordFragment());
    }
    void showSuccess(){
        ((SetupBaseActivity) hostActivity).showProgress(successMessage);
        presenter.ensureConnected();
    }
    private void showError(String message){
        ((SetupBaseActivity) hostActivity).dismissProgress();
        showMessage(message);
    }
    public void exitSetup(){
        ((SetupBaseActivity)hostActivity).confirmExit();
    }
    public void onReady(){}
    void goToRetryPage(){
        ((SetupBaseActivity) hostActivity).showFragment(new DeviceSetupHardResetFragment());
    }
}
