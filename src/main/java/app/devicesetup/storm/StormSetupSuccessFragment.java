/*
 * Shows the screen after a successful pairing. It offers two buttons: one starts the mounting
 * guide and the other leaves setup. It also fills the inherited title view with formatted text
 * from a string resource. It follows the same order as the other screens: it registers with its
 * own notifier in onCreate, inflates in onCreateView, binds in onViewChanged when onViewCreated
 * notifies, and clears its references in onDestroyView.
 */
package app.devicesetup.storm;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormSetupSuccessFragment extends StormSetupBaseFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the title and click handlers once the content view is available.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // titleView is inherited from the base class, set here and cleared again in onDestroyView.
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.setup_succ_text);
        View mountingView = hasViews.internalFindViewById(R.id.storm_setup_mounting_your_storm);
        View doneView = hasViews.internalFindViewById(R.id.storm_setup_done);
        // Either button may be absent from the layout; a missing one is skipped.
        if (mountingView != null) {
            mountingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StormSetupSuccessFragment.this.onStartMounting();
                }
            });
        }
        if (doneView != null) {
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StormSetupSuccessFragment.this.onSkipClicked();
                }
            });
        }
        TextView titleView = this.titleView;
        if (titleView != null) {
            // Html.fromHtml turns the markup in the string resource into styled text before it is
            // shown.
            titleView.setText(Html.fromHtml(getActivity().getString(R.string.device_setup_storm_guide51)));
        }
        // Runs after the title and listeners are set; the inherited version does nothing.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Installing this fragment's notifier during init routes its registration here; the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The congratulations layout is inflated only when the superclass returns no view.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.ds_fragment_storm_setup_congratulations, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Clears the inherited title reference along with the root, so onViewChanged must run
        // again before the title is used.
        titleView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires after super, so contentView is set and the lookups in onViewChanged can succeed.
        viewChangedNotifier.notifyViewChanged(this);
    }
}
