/*
 * Storm setup step base whose goToNextStep shows StormMountingLayoutFragment and whose finishSetup
 * calls exitSetup, both through the host cast to SetupBaseActivity.
 */
package app.devicesetup.storm;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;

import app.base.BaseFragment;

public class SetupBaseFragment extends BaseFragment {

	public void goToNextStep() {

		((SetupBaseActivity) host).showFragment(new StormMountingLayoutFragment());

	}

	public void finishSetup() {
		((SetupBaseActivity) host).exitSetup();
	}

	public void skipStep() {
	}

}
