/*
 * Holds the views and presenter that a subclass binds. On done it leaves setup, on tips it opens
 * the device placement screen, and onReady is an empty hook for after binding.
 */
package app.devicesetup2;

import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;

import app.base.BaseFragment;
import app.wifisetup.SetupPresenter;
import navigation.Navigator;

public class SetupBaseFragment extends BaseFragment {
    TextView weatherLinkText;
    TextView successText;
    SetupPresenter presenter;
    public void onDoneClicked(){
        ((SetupBaseActivity) hostActivity).exitSetup();
    }
    public void onReady(){}
    public void onTipsClicked(){
        Navigator.from(getActivity()).openDevicePlacement();
    }
}
