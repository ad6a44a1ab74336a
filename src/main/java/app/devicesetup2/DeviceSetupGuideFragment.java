/*
 * Runs one guide step of device setup. onCreate installs this fragment's own view-change notifier,
 * loads four status strings, and creates the presenter and config store, then restores the
 * previous notifier. onCreateView keeps the superclass view or inflates the guide layout.
 * onViewCreated fires the notifier, which calls onViewChanged to bind the status text and three
 * buttons before calling onReady. The ready, problem and back buttons call showSuccess,
 * goToRetryPage and exitSetup, and onDestroyView drops the view references so later lookups return
 * null.
 */
package app.devicesetup2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import app.wifisetup.PresenterFactory;
import app.devices.ConfigStoreFactory;

public final class DeviceSetupGuideFragment extends SetupResultFragment implements HasViews, OnViewChangedListener {
    
    private View rootView;
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    
    private final Map<Class<?>, Object> classObjects = new HashMap<Class<?>, Object>();

    /**
     * Returns null before onCreateView and after onDestroyView, which is why onViewChanged checks
     * each view it looks up.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (this.rootView == null) ? null : (T) this.rootView.findViewById(id);
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced; the static registration
     * joins whichever notifier onCreate has just installed.
     */
    private void initialize(Bundle savedInstanceState) {
        Resources resource = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        successMessage = resource.getString(R.string.device_setup_searching);
        warningMessage = resource.getString(R.string.device_setup_connecting);
        connectErrorMessage = resource.getString(R.string.device_setup_device_not_found);
        timeoutErrorMessage = resource.getString(R.string.device_setup_connect_fail);
        presenter = PresenterFactory.create(getActivity(), this);
        deviceManager = ConfigStoreFactory.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews finder) {
        statusText = (TextView) finder.internalFindViewById(R.id.ds_add_indoor_device);
        View readyBtn = finder.internalFindViewById(R.id.ready_btn);
        View problem = finder.internalFindViewById(R.id.ds_problem);
        View backBtn = finder.internalFindViewById(R.id.setup_btn_back);
        // A listener is attached only if its view exists, so a layout that lacks a button simply
        // loses that action.
        if (readyBtn != null) {
            readyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSuccess();
                }
            });
        }
        
        if (problem != null) {
            problem.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    goToRetryPage();
                }
            });
        }
        
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSetup();
                }
            });
        }
        // Called after the listeners are set, so onReady sees statusText already bound.
        onReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before initialize so that its registration lands on this fragment's notifier;
        // restoring it afterwards leaves the outer notifier unchanged.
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
            this.rootView = inflater.inflate(R.layout.ds_fragment_guide, container, false);
        }
        
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that no reference to the destroyed view hierarchy outlives it.
        this.rootView = null;
        statusText = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }
    
}
