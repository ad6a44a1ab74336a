/*
 * Runs the hard-reset step of device setup with the same notifier sequence. onCreate installs its
 * own notifier, fills the inherited searching, connecting, not-found and connect-fail texts, and
 * creates the presenter, then restores the previous notifier. onCreateView keeps the superclass
 * view or inflates the hard-reset layout. onViewCreated triggers onViewChanged, which wires the
 * yes, still-have-problem and back buttons to startSearch, showHelp and confirmExit. The inherited
 * event handler shows those texts while searching and connecting.
 */
package app.devicesetup2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.wc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import app.wifisetup.PresenterFactory;

public final class DeviceSetupHardResetFragment extends DeviceSetupStepFragment implements HasViews, OnViewChangedListener {
    
    private View rootView;
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    
    private final Map<Class<?>, Object> classObjects = new HashMap<Class<?>, Object>();
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever rootView is unset, so view lookups outside the created-view window
        // return null.
        return (this.rootView == null) ? null : (T) this.rootView.findViewById(id);
    }
    
    /**
     * The strings must be loaded here, before any click, because startSearch and the event handler
     * read them.
     */
    private void initialize(Bundle savedInstanceState) {
        Resources resource = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        searchingText = resource.getString(R.string.device_setup_searching);
        connectingText = resource.getString(R.string.device_setup_connecting);
        notFoundText = resource.getString(R.string.device_setup_device_not_found);
        connectFailText = resource.getString(R.string.device_setup_connect_fail);
        presenter = PresenterFactory.create(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        
        View yesBtn = finder.internalFindViewById(R.id.yes_btn);
        View stillhaveproblemBtn = finder.internalFindViewById(R.id.stillhaveproblem_btn);
        View setupBtnBack = finder.internalFindViewById(R.id.setup_btn_back);
        // Each button is optional in the layout; a missing one is skipped instead of throwing.
        if (yesBtn != null) {
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the connect flow; the results come back as events to the inherited
                    // onEvent.
                    startSearch();
                }
            });
        }
        
        if (stillhaveproblemBtn != null) {
            stillhaveproblemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelp();
                }
            });
        }
        
        if (setupBtnBack != null) {
            setupBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmExit();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replacing first makes the static registration in initialize target this fragment's
        // notifier; the old notifier is put back afterwards.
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
            this.rootView = inflater.inflate(R.layout.ds_fragment_hardreset, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only rootView needs clearing here, since this class keeps no other view fields.
        this.rootView = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }
    
}
