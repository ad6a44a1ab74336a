/*
 * Concrete Wi-Fi password step. onCreate installs its own notifier, takes the WifiManager from the
 * application context, gets the config store and creates the presenter, then restores the previous
 * notifier. onViewCreated fires onViewChanged, which binds the SSID text and password field, wires
 * the change button to the settings screen and the exit button to confirmExit, and then attaches
 * the Done handler. That binding happens before onResume, so the inherited refresh finds the SSID
 * view. onDestroyView clears the view fields.
 */
package app.devicesetup2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import app.wifisetup.PresenterFactory;
import app.devices.ConfigStoreFactory;

public final class WifiPasswordFragment extends WifiNetworkFragment implements HasViews, OnViewChangedListener {
    
    private View rootView;
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    
    private final Map<Class<?>, Object> classObjects = new HashMap<Class<?>, Object>();
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the created-view window, so onViewChanged checks each button.
        return (this.rootView == null) ? null : (T) this.rootView.findViewById(id);
    }
    
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application context ties the Wi-Fi service to the app rather than to the activity.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiConfigStore = ConfigStoreFactory.getInstance(getActivity());
        presenter = PresenterFactory.create(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        
        wifiNameText = (TextView) finder.internalFindViewById(R.id.wifi_name);
        passwordField = (EditText) finder.internalFindViewById(R.id.wifi_fr_password_edt);
        
        View btnChange = finder.internalFindViewById(R.id.btn_change);
        View exitSetup = finder.internalFindViewById(R.id.exit_setup);
        if (btnChange != null) {
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWifiSettings();
                }
            });
        }
        
        if (exitSetup != null) {
            exitSetup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmExit();
                }
            });
        }
        // Must follow the lookup above, because the Done handler is set on passwordField.
        bindPasswordField();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replacing before initialize makes its registration target this notifier; the previous
        // notifier is restored after super.onCreate.
        final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            this.rootView = view;
        } else {
            // The password layout is inflated only when the superclass returns no view.
            this.rootView = inflater.inflate(R.layout.ds_fragment_wifipassword, container, false);
        }
        
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Cleared so the fragment keeps no view from the destroyed hierarchy.
        wifiNameText = null;
        passwordField = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }
    
}
