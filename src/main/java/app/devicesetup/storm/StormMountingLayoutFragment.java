/*
 * Binds the mounting guide to its layout. It inflates the pager screen and finds the pager, the
 * indicator and both buttons. It stores them in the inherited fields and routes the buttons to the
 * inherited left and right handlers. Only then does it call initViews, which builds the pager from
 * those fields. It uses the same notifier order as the other screens: register in onCreate, notify
 * in onViewCreated, and clear the references in onDestroyView.
 */
package app.devicesetup.storm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormMountingLayoutFragment extends StormMountingFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Looks up the pager views and binds the navigation buttons.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four inherited fields must be filled before initViews is called, because setupPager
        // uses them directly.
        viewPager = (ViewPagerForMap) hasViews.internalFindViewById(R.id.storm_setup_viewpager);
        pageIndicator = (CirclePagerIndicatorForSetup) hasViews.internalFindViewById(R.id.storm_setup_viewpager_indicator);
        this.leftButton = (TextView) hasViews.internalFindViewById(R.id.storm_setup_button_left);
        this.rightButton = (TextView) hasViews.internalFindViewById(R.id.storm_setup_button_right);
        // The local copies shadow the fields only so the null checks and listener wiring read them
        // once; a missing button gets no handler.
        View leftButton = this.leftButton;
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StormMountingLayoutFragment.this.onLeftClicked();
                }
            });
        }
        View rightButton = this.rightButton;
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StormMountingLayoutFragment.this.onRightClicked();
                }
            });
        }
        // Called last, after every field is assigned, so setupPager sees a complete set of views.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is installed only for init's registration and is then
        // swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The pager layout is inflated only when the superclass returns no view.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.ds_fragment_storm_mounting_layout, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Clearing the inherited view fields along with the root means nothing keeps pointing at
        // the destroyed hierarchy; the next onViewChanged assigns them again.
        viewPager = null;
        pageIndicator = null;
        leftButton = null;
        rightButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Notifying after super ensures the root view is set when onViewChanged looks up the pager
        // and buttons.
        viewChangedNotifier.notifyViewChanged(this);
    }
}
