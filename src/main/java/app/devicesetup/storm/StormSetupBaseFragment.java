/*
 * Holds the button actions shared by the success and mounting-done screens: skip leaves setup, and
 * start mounting opens the mounting guide. initViews is an empty hook that subclasses call after
 * binding views.
 */
package app.devicesetup.storm;

import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;

import app.base.BaseFragment;

public class StormSetupBaseFragment extends BaseFragment {
    TextView titleView;

    public void onSkipClicked() {
		((SetupBaseActivity)this.activity).exitSetup();
    }

	public void onStartMounting() {
		((SetupBaseActivity)this.activity).showFragment(new StormMountingLayoutFragment());
	}

    public void initViews() {

    }

}
