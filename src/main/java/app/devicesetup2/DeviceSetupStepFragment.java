/*
 * Base for setup steps that search for the device: startSearch shows a progress dialog with
 * searchingText and asks the presenter to ensure a connection. Progress arrives as ActionEvents on
 * the main thread. Events are received only between onStart and onStop, while the fragment is
 * registered on the default EventBus. Subclasses must set the four texts and the presenter before
 * startSearch runs or an event is handled.
 */
package app.devicesetup2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;

import app.base.BaseFragment;
import app.events.ActionEvent;
import app.wifisetup.SetupPresenter;

public class DeviceSetupStepFragment extends BaseFragment {
    protected String searchingText;

    protected String connectingText;

    protected String notFoundText;

    protected String connectFailText;

    protected SetupPresenter presenter;

    public void startSearch() {
        ((SetupBaseActivity) setupActivity).showProgress(searchingText);
        presenter.ensureConnected();
    }

    public void showHelp() {
        ((SetupBaseActivity) setupActivity).showHelpDialog();
    }

    public void confirmExit() {
        ((SetupBaseActivity) setupActivity).confirmExit();
    }

    /**
     * Progress is dismissed before the next step replaces this one.
     */
    private void openNextStep() {
        ((SetupBaseActivity) setupActivity).dismissProgress();
        ((SetupBaseActivity) setupActivity).showFragment(new WifiPasswordFragment());
    }

    private void showError(String msg) {
        ((SetupBaseActivity) setupActivity).dismissProgress();
        showMessage(msg);
    }

    // 4: device not found, 7: connection failed, 5: connecting, 6: connected
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event) {
        // Code 4 or 7 closes the progress and shows an error, 5 updates the progress text, and 6
        // moves to the Wi-Fi password step; other codes are ignored.
        if (event != null) {
            switch (event.getAction()) {
            case 4:
                showError(notFoundText);
                break;
            case 7:
                showError(connectFailText);
                break;
            case 5:
                ((SetupBaseActivity) setupActivity).showProgress(connectingText);
                break;
            case 6:
                openNextStep();
                break;
            default:
                break;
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
}
