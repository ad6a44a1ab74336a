package app.devicesetup;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;

import app.base.BaseFragment;

/**
 * Base for final setup steps; onSetupStep runs during onCreate in subclasses.
 */
public class SetupStepFragment extends BaseFragment {
    /**
     * Hook called while the fragment is initialised; does nothing here.
     */
    public void onSetupStep() {
    }

    /**
     * finish and exit setup
     */
    public void finishSetup() {
        ((SetupBaseActivity)activity).exitSetup();
    }
}
