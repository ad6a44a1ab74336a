/*
 * Binds the Wi-Fi password screen to its layout and resources, using the same notifier sequence as
 * the scope setup fragment. onCreate prepares the warning text, Wi-Fi manager, config and setup
 * client, and onViewCreated triggers onViewChanged. That method looks up the SSID label, password
 * field and both panels. It sends the change button to the system settings, the left panel back to
 * a fresh scope setup screen, and the right panel to submitting the password. It ends by calling
 * the onViewsBound hook, and onDestroyView clears the bound views.
 */
package app.devicesetup;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import app.devices.ConfigStoreFactory;
import app.wifisetup.DelayedWifiSetup;

public final class WifiPasswordFragment extends WifiSsidFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    private View rootView;
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    private void initFields(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();

        // Registers with the notifier that onCreate has made current, so this fragment's own
        // notifier calls back onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        wifiErrorMessage = resources.getString(R.string.device_setup_not_5g_wifi);
        // The Wi-Fi service is taken from the application context, which outlives the activity, so
        // holding wifiManager does not tie it to this activity.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        deviceConfig = ConfigStoreFactory.getInstance(getActivity());
        scopeClient = DelayedWifiSetup.create(getActivity(),this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The panels reuse the control-panel ids of the scope setup layout, but here they lead
        // back to that setup and on to the connection step.
        this.leftPanel = (LinearLayout) finder.internalFindViewById(R.id.setup_step_ctrl_panel_left_button);
        this.rightPanel = (LinearLayout) finder.internalFindViewById(R.id.setup_step_ctrl_panel_right_button);
        this.ssidText = (TextView) finder.internalFindViewById(R.id.wifi_name);
        this.passwordEdit = (EditText) finder.internalFindViewById(R.id.wifi_fr_password_edt);
        // The change button is only given a listener and is not kept in a field; it is skipped if
        // the layout lacks it.
        View openSettingsButton = finder.internalFindViewById(R.id.btn_change);
        if (openSettingsButton != null) {
            openSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WifiPasswordFragment.this.openWifiSettings();
                }
            });
        }
        if (this.leftPanel != null) {
            this.leftPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WifiPasswordFragment.this.openScopeSetup();
                }
            });
        }
        if (this.rightPanel != null) {
            this.rightPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WifiPasswordFragment.this.submitPassword();
                }
            });
        }
        // Called after every field and listener is set, so the base class hook always sees bound
        // views.
        onViewsBound();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists, which the null checks in onViewChanged rely on.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFields registers with viewBinder while it is current, then the earlier notifier is
        // restored.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the password layout when the superclass creates no view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.ds_fragment_scope_wifipassword, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the old views can be released; onResume in the base class uses leftPanel, and
        // onViewCreated binds it again before the next resume.
        this.rootView = null;
        this.leftPanel  = null;
        this.rightPanel = null;
        this.ssidText = null;
        this.passwordEdit = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once rootView is stored and lookups can succeed.
        this.viewBinder.notifyViewChanged(this);
    }

}
