/*
 * Handles the IP settings step. A radio group chooses DHCP or a static address, and the static
 * fields are checked against an IPv4 pattern. On save, the choice and the addresses go into the
 * shared DeviceSettings before the flow moves on. The subclass binds the views and calls
 * setupRadioGroup, and setupModel.isSecure() picks the next screen. ActionEvents arrive on the
 * EventBus only between onStart and onStop.
 */
package app.devicesetup;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseFragment;
import app.events.ActionEvent;
import app.devices.DeviceSettings;

public class IpConfigBaseFragment extends BaseFragment {
    LinearLayout leftButton;
    LinearLayout rightButton;
    RadioGroup ipRadioGroup;
    LinearLayout staticIpLayout;
    EditText ipAddressInput;
    EditText subnetMaskInput;
    EditText gatewayInput;
    DeviceSettings setupModel;

    String ipRegex    = "^((2(5[0-5]|[0-4]\\d))|1\\d{2}|\\d{2}|[1-9])(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$";
    Pattern ipPattern = Pattern.compile(ipRegex);

    private boolean validateInputs() {
        if (!isValidIp(ipAddressInput.getText().toString())) {
            ToastUtils.showToast(getString(R.string.device_setup_ipconfig_ipaddress_invalid));
            ipAddressInput.requestFocus();
            return false;
        }

        if (!isValidIp(subnetMaskInput.getText().toString())) {
            ToastUtils.showToast(getString(R.string.device_setup_ipconfig_subnet_mask_invalid));
            subnetMaskInput.requestFocus();
            return false;
        }

        if (!isValidIp(gatewayInput.getText().toString())) {
            ToastUtils.showToast(getString(R.string.device_setup_ipconfig_gateway_invalid));
            gatewayInput.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The listener is registered before check(), so selecting DHCP here runs it whenever that
     * changes the selection. The listener then stores the DHCP flag and hides the static fields,
     * and the screen opens in DHCP mode.
     */
    void setupRadioGroup() {
        ipRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (R.id.setup_ipconfig_dhcp == radioGroup.getCheckedRadioButtonId()){
                    setupModel.setDhcp(true);
                    staticIpLayout.setVisibility(View.GONE);
                } else {
                    setupModel.setDhcp(false);
                    staticIpLayout.setVisibility(View.VISIBLE);
                }
            }

        });
        ipRadioGroup.check(R.id.setup_ipconfig_dhcp);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent actionEvent) {
        if (actionEvent != null) {
            if (actionEvent.getAction() == 8) {
                ((SetupBaseActivity)activity).showBleDisconnected();
            }
        }
    }

    /**
     * Hides the left button on every resume, after the subclass has attached its handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        leftButton.setVisibility(View.GONE);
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

    /**
     * Secure setups continue to ScopeConnectionFragment and others to WifiPasswordFragment; the
     * new fragment replaces this one in fragment_container.
     */
    public void navigateToNextStep() {
        if (setupModel.isSecure()) {
            replaceFragment(R.id.fragment_container, new ScopeConnectionFragment());
        } else {
            replaceFragment(R.id.fragment_container, new WifiPasswordFragment());
        }
    }

    public boolean isValidIp(String ip) {
        return ipPattern.matcher(ip).matches();
    }

    public void navigateToSummary() {
        replaceFragment(R.id.fragment_container, new ScopeSetupFragment());
    }

    /**
     * In DHCP mode nothing is validated or stored. Static values are written to setupModel only
     * after all three pass, so a rejected form leaves previously stored values unchanged.
     */
    public void onSaveClicked() {
        if (setupModel.isDhcp()) {
            navigateToNextStep();
        } else {
            if (validateInputs()) {
                setupModel.setIpAddress(ipAddressInput.getText().toString());
                setupModel.setSubnetMask(subnetMaskInput.getText().toString());
                setupModel.setGateway(gatewayInput.getText().toString());

                navigateToNextStep();
            }
        }
    }
}
