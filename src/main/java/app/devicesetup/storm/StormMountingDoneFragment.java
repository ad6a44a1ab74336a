/*
 * Shows the storm-mounting congratulations screen and wires its two buttons to the inherited
 * actions: one opens the mounting guide, the other leaves setup. The lifecycle runs in a fixed
 * order. onCreate installs this fragment's own notifier while it registers itself. onCreateView
 * stores the root view. onViewCreated fires the notifier, which calls onViewChanged to find views
 * through internalFindViewById and attach listeners. onDestroyView drops the root, so later
 * lookups return null.
 */
package app.devicesetup.storm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormMountingDoneFragment extends StormSetupBaseFragment implements HasViews, OnViewChangedListener {
    /**
     * Root returned by onCreateView; it is null before the view exists and after onDestroyView,
     * and every view lookup searches only inside it.
     */
    private View contentView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    private void init(Bundle bundle) {
        // The static registration attaches this listener to whichever notifier is installed at the
        // moment, which onCreate arranges to be viewChangedNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the click handlers once the content view is available.
    @Override
    public void onViewChanged(HasViews hasViews) {
        View mountingView = hasViews.internalFindViewById(R.id.storm_setup_mounting_your_storm);
        View doneView = hasViews.internalFindViewById(R.id.storm_setup_done);
        // Either view may be missing from the layout; a missing one simply gets no click handler
        // instead of failing.
        if (mountingView != null) {
            mountingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StormMountingDoneFragment.this.onStartMounting();
                }
            });
        }
        if (doneView != null) {
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StormMountingDoneFragment.this.onSkipClicked();
                }
            });
        }
        // Runs after both listeners are attached; the inherited version does nothing.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        // Returns null instead of throwing when no view exists yet, so every caller in
        // onViewChanged checks for null.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping the notifier in before init makes init register with this fragment's notifier;
        // restoring the previous one afterwards keeps later registrations elsewhere from landing
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the superclass takes precedence; the layout is inflated only when super
        // returns null, with attachToRoot false because the container attaches it.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.ds_fragment_storm_mounting_congratulations, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Notifying after super means contentView is already set, so the lookups in onViewChanged
        // find real views.
        viewChangedNotifier.notifyViewChanged(this);
    }
}
