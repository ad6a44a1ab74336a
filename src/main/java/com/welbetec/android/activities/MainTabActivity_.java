/*
 * Adds view lookup and binding to the tabbed main activity. During onCreate its own injector is
 * made current while strings and the tracker are set up and the parent's onCreate runs, and then
 * the layout is set. Each setContentView variant asks the injector to bind this activity.
 * bindViews fills the indicator, pager and three tab fields by id and then runs setupViews, which
 * needs all of them. Notification handling is handed to BackgroundPoster instead of running
 * inline.
 */
package com.welbetec.android.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.ViewPagerIndicator;
import com.welbetec.welbetec.wc.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import app.analytics.NearbyLoader;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;
import app.tasks.BackgroundPoster;

public final class MainTabActivity_
    extends TabbedMainActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector injector = new ViewInjector();
    private final Map<Class<?> ,Object> instanceCache = new HashMap<Class<?> ,Object>();

    private void initResources(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Inject runs while the injector made current in onCreate is still current.
        ViewInjector.inject(this);
        networkErrorTitle = resources_.getString(R.string.network_not_available_title);
        networkErrorMessage = resources_.getString(R.string.network_not_available);
        tracker = NearbyLoader.create(this, null);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.indicator = ((ViewPagerIndicator) finder.findView(R.id.id_indicator));
        this.viewPager = ((ViewPagerForMap) finder.findView(R.id.id_vp));
        this.favoriteTab = ((IconTextView) finder.findView(R.id.tabtitle_favorite));
        this.mapTab = ((IconTextView) finder.findView(R.id.tabtitle_map));
        this.profileTab = ((IconTextView) finder.findView(R.id.tabtitle_user));
        setupViews();
    }

    @Override
    public<T extends android.view.View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, and a missing id yields null.
        return ((T)findViewById(id));
    }

    @Override
    public void handleNotificationIntent() {
        // MainTabActivity_.super reaches the parent's handling from inside the Runnable; a plain
        // call there would re-enter this override and post again.
        BackgroundPoster.post("", new Runnable() {

            @Override
            public void run() {
                MainTabActivity_.super.handleNotificationIntent();
            }

        }
        , 3000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setCurrent returns the injector it replaces, which is restored after the parent's
        // onCreate, so this activity's injector is current only for resource setup and that call.
        ViewInjector previousInjector = ViewInjector.setCurrent(injector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.setCurrent(previousInjector);
        // Runs after the parent's onCreate, so the layout and the bind it triggers come after the
        // parent's setup.
        this.setContentView(R.layout.activity_maintab);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Binding after the layout is set lets the lookups in bindViews find the inflated views.
        injector.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.bind(this);
    }

}
