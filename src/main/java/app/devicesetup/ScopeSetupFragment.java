/*
 * Binds the base setup fragment to its layout and resources. onCreate fills in the message strings
 * and creates scopeClient and deviceConfig while the fragment's own notifier is swapped in, so
 * this fragment registers only on that notifier. Once the view exists, onViewCreated fires the
 * notifier. onViewChanged then looks up the pager, indicator and buttons, wires the buttons to
 * goToPrevious and goToNext, and builds the pager. onDestroyView drops all view references, and
 * the next view creation binds them again.
 */
package app.devicesetup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import app.devices.ConfigStoreFactory;
import app.wifisetup.DelayedWifiSetup;

public final class ScopeSetupFragment extends ScopeSetupBaseFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    private View rootView;
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    private void initFields(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();

        // Registers on whichever notifier is current; onCreate has made that viewBinder, so its
        // later notifyViewChanged call reaches onViewChanged here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        searchingMessage = resources.getString(R.string.device_setup_searching);
        connectingMessage = resources.getString(R.string.device_setup_connecting);
        notFoundMessage = resources.getString(R.string.device_setup_device_not_found);
        connectFailMessage = resources.getString(R.string.device_setup_connect_fail);
        get4gErrorMessage = resources.getString(R.string.device_setup_scope_get4g_error);
        // Both helpers take the activity, which is available in onCreate because the fragment is
        // attached by then.
        scopeClient = DelayedWifiSetup.create(getActivity(),this);
        deviceConfig = ConfigStoreFactory.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.viewPager = (ViewPagerForMap) finder.internalFindViewById(R.id.spot_setup_viewpager);
        this.pageIndicator = (CirclePagerIndicatorForSetup) finder.internalFindViewById(R.id.spot_setup_viewpager_indicator);
        this.leftButton = (LinearLayout) finder.internalFindViewById(R.id.setup_step_ctrl_panel_left_button);
        this.rightButton = (LinearLayout) finder.internalFindViewById(R.id.setup_step_ctrl_panel_right_button);
        // A lookup returns null when the layout lacks the id, so listeners go only on buttons that
        // exist.
        if (this.leftButton != null) {
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScopeSetupFragment.this.goToPrevious();
                }
            });
        }
        if (this.rightButton != null) {
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScopeSetupFragment.this.goToNext();
                }
            });
        }
        // Runs last, after viewPager, pageIndicator and both buttons are assigned, because
        // setupViewPager and its scroll callback use all four.
        initPager();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so each lookup yields
        // null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is put back after setup, so the swap affects only listeners
        // registered during initFields.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root from the superclass wins; the setup layout is inflated only when that returns
        // null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.ds_fragment_scope_setup_layout, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these releases the old view hierarchy while the fragment itself may live on,
        // for example on the back stack.
        this.rootView = null;
        this.viewPager = null;
        this.pageIndicator = null;
        this.leftButton = null;
        this.rightButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that rootView is set and lookups can succeed.
        this.viewBinder.notifyViewChanged(this);
    }
}
