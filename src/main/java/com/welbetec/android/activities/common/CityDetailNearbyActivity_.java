/*
 * Wraps CityNearbyActivity so loadNearbyDevices runs on a background executor, showDevices and
 * resetClickGuard run on the main thread, and views and click handlers are bound after each
 * setContentView. onCreate installs this object's notifier, fills the title prefix and two helper
 * fields, and then runs the base onCreate. Any setContentView call it makes triggers
 * onViewChanged, which binds the views and ends in setupViews.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.kennyc.view.MultiStateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.NearbyLoader;
import app.network.ContextUserApi;

public final class CityDetailNearbyActivity_
    extends CityNearbyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> classInstances = new HashMap<>();

    /**
     * Called before the base onCreate, so titlePrefix and both helpers are set by the time the
     * base class runs. The listener registration reaches injector only because onCreate has
     * swapped it in.
     */
    private void initNearbyStrings(Bundle savedInstanceState) {
        Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titlePrefix = resources.getString(R.string.detail_city_nearby_title);
        dataHelper = NearbyLoader.create(this, null);
        imageLoader = ContextUserApi.create(this, null);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        titleView = ((TextView) viewFinder.internalFindViewById(R.id.titleBarFunctionName));
        nearbyListView = ((ListView) viewFinder.internalFindViewById(R.id.nearby_listview));
        stateView = ((MultiStateView) viewFinder.internalFindViewById(R.id.multiStateView));
        View nearbyReturn = viewFinder.internalFindViewById(R.id.nearby_return);
        // The return control exists only in some layouts; when its lookup is null, no close
        // handler is attached.
        if (nearbyReturn != null) {
            nearbyReturn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CityDetailNearbyActivity_.this.close();
                }

            });
        }
        if (nearbyListView != null) {
            nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped row's adapter item is cast to DeviceInfo, so the list's adapter
                    // must hold DeviceInfo items or the tap throws ClassCastException.
                    CityDetailNearbyActivity_.this.onDeviceChosen(((DeviceInfo) adapterView.getAdapter().getItem(i)));
                }

            });
        }
        // setupViews runs after all three fields are bound, and again on every later
        // setContentView.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return this.findViewById(i);
    }

    @Override
    public void loadNearbyDevices(final double latitude, final double longitude) {
        // The coordinates are captured as finals and passed unchanged to the base method on a
        // worker thread. The caller gets nothing back, and a failure goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.Task safeTask = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CityDetailNearbyActivity_.super.loadNearbyDevices(latitude, longitude);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
;
        BackgroundExecutor.execute(safeTask);
    }

    @Override
    public void showDevices(final List<DeviceInfo> list) {
        // The device list is shown on the main thread, so a caller on a worker thread can pass
        // results here directly.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailNearbyActivity_.super.showDevices(list);
            }

        }, 0L);
    }

    @Override
    public void resetClickGuard() {
        // Runs the base resetClickGuard on the main thread 2000 ms after the call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailNearbyActivity_.super.resetClickGuard();
            }

        }, 2000L);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The order matters: swap in injector, fill the fields, run the base onCreate, then
        // restore the previous notifier so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        initNearbyStrings(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int i) {
        // Views are bound only once the base call has set the layout; the other two overloads do
        // the same.
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
