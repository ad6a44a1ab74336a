/*
 * Wraps CityDetailActivity so its loading methods run on a background executor, its display
 * methods run on the main thread, and its views and click handlers are bound once a content view
 * is set. onCreate installs this object's notifier, reads string resources, creates three service
 * objects and then runs the base onCreate. Any setContentView call then fires onViewChanged, which
 * looks up every view field, attaches click listeners and finally calls initView. Each override
 * only changes the thread or timing of the base method it wraps; the work itself stays in
 * CityDetailActivity.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.ObservableScrollView;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.android.weather.HomeCurrentWeather;
import com.welbetec.android.weather.HomeDayWeather;
import com.welbetec.android.weather.HomeHourWeather;
import com.welbetec.welbetec.wc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import app.network.LocalizedDeviceRepository;

public final class CityDetailActivity_
    extends CityDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view listener for this activity. onCreate makes it the current notifier, so the
     * registration in initStrings lands here, and each setContentView override fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> classInstances = new HashMap<>();

    /**
     * Runs before the base onCreate, so the string fields and the three service objects already
     * hold values before any base-class code in onCreate executes. Registering this activity as a
     * listener reaches injector only because onCreate has swapped injector in first.
     */
    private void initStrings(Bundle savedInstanceState) {
        Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        selectedCityName = resources.getString(R.string.detail_forecast_tomorrow_title);
        addedToFavoritesMessage = resources.getString(R.string.detail_added_to_favorites);
        removedFromFavoritesMessage = resources.getString(R.string.detail_removed_from_favorites);
        hintText = resources.getString(R.string.detail_favorite_this_city);
        addCityHint = resources.getString(R.string.detail_you_favorited_this_city);
        currentCityHint = resources.getString(R.string.detail_this_is_current_city);
        pendingCityName = resources.getString(R.string.detail_current_time_updated);
        commentService = LocalizedDeviceRepository.createWithExtra(this, null);
        deviceRepository = ContextUserApi.create(this, null);
        presenter = NearbyLoader.create(this, null);
    }

    @Override
    public void likeComment(Comments comments) {
        // Runs the base likeComment on a worker thread with no delay. The caller returns at once
        // and gets no result, and any Throwable is passed to the default uncaught-exception
        // handler instead of being lost inside the executor.
        BackgroundExecutor.Task safeTask = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.likeComment(comments);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
;
        BackgroundExecutor.execute(safeTask);
    }

    @Override
    public void loadWeather(DeviceInfo deviceInfo) {
        // Same background hand-off as likeComment: the caller returns immediately, and a failure
        // inside the base loadWeather reaches the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.loadWeather(deviceInfo);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    protected void showCurrentWeather(final HomeCurrentWeather homeCurrentWeather) {
        // Runs the base method on the main thread, so a caller on any thread can pass in weather
        // data; the 0L argument adds no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.showCurrentWeather(homeCurrentWeather);
            }

        }, 0L);
    }

    @Override
    protected void showDayForecast(final List<HomeDayWeather> list) {
        // Main-thread hand-off like showCurrentWeather, so the daily list reaches the base method
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.showDayForecast(list);
            }

        }, 0L);
    }

    @Override
    protected void showHourForecast(final List<HomeHourWeather> list) {
        // Same main-thread hand-off for the hourly list.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.showHourForecast(list);
            }

        }, 0L);
    }

    @Override
    public void showDeviceList(final List<DeviceInfo> list) {
        // The device list is shown on the main thread, whatever thread the caller is on.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.showDeviceList(list);
            }

        }, 0L);
    }

    @Override
    public void showTodayRange(final HomeDayWeather homeDayWeather) {
        // Today's range is handed to the base method on the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.showTodayRange(homeDayWeather);
            }

        }, 0L);
    }

    @Override
    public void resetClickGuard() {
        // Delays the base resetClickGuard by 2000 ms on the main thread, so a call made at time t
        // runs the base method at about t + 2 s.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.resetClickGuard();
            }

        }, 2000L);
    }

    /**
     * Called by injector after each setContentView; it binds every view field by id and then wires
     * the click handlers. A lookup returns null when the current layout has no view with that id,
     * which is why each listener is attached only after a null check.
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        closeView = ((TextView) viewFinder.internalFindViewById(R.id.titleBarBack));
        cityNameView = ((TextView) viewFinder.internalFindViewById(R.id.titleBarFunctionName));
        titleView = ((TextView) viewFinder.internalFindViewById(R.id.titleBarLocationName));
        toolbarLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.detail_root_layout));
        refreshLayout = ((SmartRefreshLayout) viewFinder.internalFindViewById(R.id.refreshLayout));
        scrollView = ((ObservableScrollView) viewFinder.internalFindViewById(R.id.detail_deviceinfo_scrollview));
        gradientLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.detail_temprature_layout));
        colorLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.detail_bottom_half_layout));
        temperatureView = ((TextView) viewFinder.internalFindViewById(R.id.detail_temprature));
        unitView = ((TextView) viewFinder.internalFindViewById(R.id.detail_temperature_unit));
        updateTimeView = ((TextView) viewFinder.internalFindViewById(R.id.detail_current));
        forecastList = ((RecyclerView) viewFinder.internalFindViewById(R.id.detail_forecast_daily_recyclerview));
        maxTempView = ((TextView) viewFinder.internalFindViewById(R.id.common_device_forecast_today_max));
        minTempView = ((TextView) viewFinder.internalFindViewById(R.id.common_device_forecast_today_min));
        emptyLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.detail_tip_info_layout));
        tipView = ((TextView) viewFinder.internalFindViewById(R.id.detail_tip_content));
        titleText = ((TextView) viewFinder.internalFindViewById(R.id.detail_follow_tip));
        actionView = ((TextView) viewFinder.internalFindViewById(R.id.detail_follow_button));
        headerLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.detail_follow_status_layout));
        stateTextView = ((TextView) viewFinder.internalFindViewById(R.id.detail_follow_status_text));
        iconView = ((TextView) viewFinder.internalFindViewById(R.id.detail_follow_status_icon));
        emptyStateLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.city_detail_no_device_layout));
        contentLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.city_detail_has_device_layout));
        devicePager = ((ViewPager) viewFinder.internalFindViewById(R.id.city_detail_viewpager));
        pagerIndicator = ((CirclePagerIndicatorForSetup) viewFinder.internalFindViewById(R.id.city_detail_viewpager_indicator));
        backgroundImage = ((ImageView) viewFinder.internalFindViewById(R.id.city_default_background));
        logoImage = ((ImageView) viewFinder.internalFindViewById(R.id.welbetec_logo));
        weatherIconView = ((TextView) viewFinder.internalFindViewById(R.id.detail_weather_icon));
        weatherIconTextView = ((TextView) viewFinder.internalFindViewById(R.id.detail_weather));
        subtitleView = ((TextView) viewFinder.internalFindViewById(R.id.detail_no_welbetec_textview));
        commentsLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.detail_buzz_root_layout));
        bottomLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.detail_buzz_flipper_layout));
        commentFlipper = ((ViewFlipper) viewFinder.internalFindViewById(R.id.detail_buzz_flipper));
        // These two layouts are needed only for their click listeners, so they stay local instead
        // of being stored in fields.
        View tipButtonLayout = viewFinder.internalFindViewById(R.id.detail_tip_button_layout);
        View followerInfoLayout = viewFinder.internalFindViewById(R.id.detail_follower_info_layout);
        if (tipButtonLayout != null) {
            tipButtonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.openProjectPage();
                }

            });
        }
        if (followerInfoLayout != null) {
            followerInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.deleteDevice();
                }

            });
        }
        // Both the follow button and the follow-status header lead to onFollowClick, so a tap on
        // either one has the same effect.
        if (actionView != null) {
            actionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.onFollowClick();
                }

            });
        }
        if (headerLayout != null) {
            headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.onFollowClick();
                }

            });
        }
        // initView runs last so that every field above is already bound. Because each
        // setContentView repeats this method, initView also runs again on every such call.
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return this.findViewById(i);
    }

    @Override
    protected void onLoadError(final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.onLoadError(exception);
            }

        }, 0L);
    }

    @Override
    public void onFollowStateChanged(final String cityName, final boolean followed) {
        // The follow-state change for cityName runs off the main thread, and failures are sent to
        // the default uncaught-exception handler.
        BackgroundExecutor.Task safeTask = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.onFollowStateChanged(cityName, followed);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
;
        BackgroundExecutor.execute(safeTask);
    }

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        initStrings(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void loadComments() {
        // Comments load on a worker thread; the caller returns at once and errors go to the
        // default uncaught-exception handler.
        BackgroundExecutor.Task safeTask = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.loadComments();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
;
        BackgroundExecutor.execute(safeTask);
    }

    @Override
    public void showComments(final List<Comments> list) {
        // The comment list is handed to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CityDetailActivity_.super.showComments(list);
            }

        }, 0L);
    }

    @Override
    public void loadNearbyDevices() {
        // Nearby devices load in the background under the same error routing as the other load
        // methods.
        BackgroundExecutor.Task safeTask = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.loadNearbyDevices();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
;
        BackgroundExecutor.execute(safeTask);
    }

    @Override
    public void setContentView(int i) {
        // Binding happens only after the base call has set the layout, because the lookups in
        // onViewChanged need the new views to exist.
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Same post-layout binding as setContentView(int).
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same post-layout binding as setContentView(int).
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
