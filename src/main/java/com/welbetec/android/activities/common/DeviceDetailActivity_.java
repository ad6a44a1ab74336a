/*
 * Extends DeviceDetailActivity with resource loading, view binding, click wiring and thread
 * routing. onCreate fills string, dimension and collaborator fields, runs the base onCreate, then
 * sets the device_detail layout. Each setContentView overload then fires onViewChanged, which
 * looks up the views, attaches click listeners and calls initViews. The overrides of loadDevice,
 * loadHistory, loadForecasts and requestFollowChange hand the base method to BackgroundExecutor
 * and return at once. The other overridden methods queue their base versions on the main thread
 * through UiThreadExecutor, two of them after a delay, so work on a background thread can call
 * them directly.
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

import androidx.recyclerview.widget.RecyclerView;

import app.network.ContextUserApi;
import app.network.LocalizedDeviceRepository;
import app.analytics.NearbyLoader;

import com.welbetec.android.core.chart.BsBarChart;
import com.welbetec.android.core.chart.BsLineChart;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.MultiScrollView;
import com.welbetec.android.ui.bubbleview.BubbleTextView;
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

public final class DeviceDetailActivity_ extends DeviceDetailActivity implements HasViews, OnViewChangedListener {
  /**
   * Notifier owned by this instance. onCreate makes it current while the listener registers, and
   * every setContentView overload tells it the views changed, which is how onViewChanged gets
   * called.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();

  /**
   * Runs inside onCreate after this activity's notifier is made current and before the base
   * onCreate. The labels, the two dimensions and the three collaborators are therefore already set
   * when the base onCreate runs.
   */
  private void loadResources(Bundle savedInstanceState) {
    Resources resources = this.getResources();
    // Register this activity to be told once the content view is set.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Resource strings are resolved here for the current locale and configuration and stored as
    // plain fields. They are resolved again only if onCreate runs again.
    this.unfollowSuccessMessage = resources.getString(R.string.detail_removed_from_favorites);
    this.followSuccessMessage = resources.getString(R.string.detail_added_to_favorites);
    this.followLabel = resources.getString(R.string.detail_favorite_this_spot);
    this.unfollowLabel = resources.getString(R.string.detail_you_favorited_this_spot);
    this.ownerLabel = resources.getString(R.string.detail_this_is_your_welbetec);
    this.minutelyLabel = resources.getString(R.string.detail_history_interval_minutely);
    this.minutelyLabelSelected = resources.getString(R.string.detail_history_interval_minutely_selected);
    this.hourlyLabel = resources.getString(R.string.detail_history_interval_hourly);
    this.hourlyLabelSelected = resources.getString(R.string.detail_history_interval_hourly_selected);
    this.dailyLabel = resources.getString(R.string.detail_history_interval_daily);
    this.dailyLabelSelected = resources.getString(R.string.detail_history_interval_daily_selected);
    this.temperatureLabel = resources.getString(R.string.detail_history_temperature);
    this.windLabel = resources.getString(R.string.detail_history_wind);
    this.rainLabel = resources.getString(R.string.detail_history_rain);
    this.rainTimeLabel = resources.getString(R.string.detail_history_accum_rain);
    this.humidityLabel = resources.getString(R.string.detail_history_avg);
    this.windTimeLabel = resources.getString(R.string.detail_history_max);
    this.pressureLabel = resources.getString(R.string.detail_history_loading);
    this.noDataText = resources.getString(R.string.detail_history_nodata);
    this.noValueText = resources.getString(R.string.detail_history_invalid_data);
    // getDimension returns the value already converted to pixels as a float, scaled for this
    // display, so these two fields hold pixel values and not raw dimension units.
    this.arrowMinPosition = resources.getDimension(R.dimen.x28);
    this.arrowEdgeMargin = resources.getDimension(R.dimen.x36);
    // Each collaborator is built with this activity as its context and null as the second
    // argument, before the base onCreate runs.
    this.deviceApi = LocalizedDeviceRepository.createWithExtra(this, null);
    this.followManager = ContextUserApi.create(this, null);
    this.detailPresenter = NearbyLoader.create(this, null);
  }

  @Override
  public void loadDevice(final String device) {
    // Hands the base loadDevice to a background thread with no delay and returns at once, so the
    // caller gets neither a result nor an exception from it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceDetailActivity_.super.loadDevice(device);
        } catch (Throwable throwable) {
          // Any Throwable from the base method, including errors, is passed to the process-wide
          // default uncaught exception handler together with the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public void showLoadFailure(final String error) {
    // Posts the base call to the main thread with no delay, the path this class uses for methods that
    // touch views. A background load can therefore report failure through this method.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.showLoadFailure(error);
      }
    }, 0L);
  }

  @Override
  protected void onDeviceLoaded(final DeviceInfo device) {
    // Queued on the main thread with no delay, so a background load can hand the loaded device
    // here; the base method may run after this call has returned.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.onDeviceLoaded(device);
      }
    }, 0L);
  }

  @Override
  public void loadHistory() {
    // Same background pattern as loadDevice: the base history load runs off the main thread, and
    // any Throwable reaches the default uncaught handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceDetailActivity_.super.loadHistory();
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  /**
   * Called through the notifier after a setContentView overload, so every lookup runs against the
   * layout that was just set. A view id missing from that layout yields null, and the null checks
   * below then skip that view's listener instead of failing.
   */
  @Override
  public void onViewChanged(HasViews finder) {
    this.backButton = ((TextView) finder.internalFindViewById(R.id.titleBarBack));
    this.deviceNameText = ((TextView) finder.internalFindViewById(R.id.titleBarFunctionName));
    this.scrollTitleText = ((TextView) finder.internalFindViewById(R.id.titleBarLocation));
    this.addressText = ((TextView) finder.internalFindViewById(R.id.detail_location_name));
    this.headerRelativeLayout = ((RelativeLayout) finder.internalFindViewById(R.id.detail_root_layout));
    this.refreshLayout = ((SmartRefreshLayout) finder.internalFindViewById(R.id.refreshLayout));
    this.scrollView = ((MultiScrollView) finder.internalFindViewById(R.id.detail_deviceinfo_scrollview));
    this.deviceImage = ((ImageView) finder.internalFindViewById(R.id.devicepic));
    this.headerLayout = ((LinearLayout) finder.internalFindViewById(R.id.detail_temprature_layout));
    this.temperatureText = ((TextView) finder.internalFindViewById(R.id.detail_temprature));
    this.temperatureUnitText = ((TextView) finder.internalFindViewById(R.id.detail_temperature_unit));
    this.updateTimeText = ((TextView) finder.internalFindViewById(R.id.detail_current));
    this.humidityText = ((TextView) finder.internalFindViewById(R.id.sensor_humidity_value));
    this.dewPointText = ((TextView) finder.internalFindViewById(R.id.sensor_dewpoint_value));
    this.pressureText = ((TextView) finder.internalFindViewById(R.id.sensor_pressure_value));
    this.windLevelText = ((TextView) finder.internalFindViewById(R.id.sensor_wind_level_value));
    this.windSpeedText = ((TextView) finder.internalFindViewById(R.id.sensor_wind_speed_value));
    this.windDirectionText = ((TextView) finder.internalFindViewById(R.id.sensor_wind_direction_value));
    this.windGustText = ((TextView) finder.internalFindViewById(R.id.sensor_wind_gust_level_value));
    this.rainDailyText = ((TextView) finder.internalFindViewById(R.id.sensor_rain_daily_value));
    this.rainRateText = ((TextView) finder.internalFindViewById(R.id.sensor_rain_rate_value));
    this.bottomLayout = ((LinearLayout) finder.internalFindViewById(R.id.detail_bottom_half_layout));
    this.followerCountText = ((TextView) finder.internalFindViewById(R.id.detail_follownum));
    this.indoorLayout = ((LinearLayout) finder.internalFindViewById(R.id.detail_indoor_info_layout));
    this.indoorTemperatureText = ((TextView) finder.internalFindViewById(R.id.detail_indoor_temprature_value));
    this.indoorHumidityText = ((TextView) finder.internalFindViewById(R.id.detail_indoor_humidity_value));
    this.timelapseRecycler = ((RecyclerView) finder.internalFindViewById(R.id.detail_timelapse_recyclerview));
    this.timelapseLayout = ((LinearLayout) finder.internalFindViewById(R.id.timelapse_layout));
    this.dailyForecastRecycler = ((RecyclerView) finder.internalFindViewById(R.id.detail_forecast_daily_recyclerview));
    this.weatherProviderIcon = ((ImageView) finder.internalFindViewById(R.id.detail_forecast_logo));
    this.maxTempText = ((TextView) finder.internalFindViewById(R.id.common_device_forecast_today_max));
    this.minTempText = ((TextView) finder.internalFindViewById(R.id.common_device_forecast_today_min));
    this.batteryLayout = ((LinearLayout) finder.internalFindViewById(R.id.detail_battery_layout));
    this.batteryDtuTitleText = ((TextView) finder.internalFindViewById(R.id.detail_battery_sky_title));
    this.batterySkyText = ((TextView) finder.internalFindViewById(R.id.detail_battery_sky_icon));
    this.batteryStormText = ((TextView) finder.internalFindViewById(R.id.detail_battery_storm_icon));
    this.batteryStormLayout = ((RelativeLayout) finder.internalFindViewById(R.id.detail_battery_storm_layout));
    this.messageText = ((TextView) finder.internalFindViewById(R.id.detail_follow_tip));
    this.controlsLayout = ((LinearLayout) finder.internalFindViewById(R.id.follow_number_layout));
    this.followButton = ((TextView) finder.internalFindViewById(R.id.detail_follow_button));
    this.actionLayout = ((RelativeLayout) finder.internalFindViewById(R.id.detail_follow_status_layout));
    this.followLabelText = ((TextView) finder.internalFindViewById(R.id.detail_follow_status_text));
    this.followIconText = ((TextView) finder.internalFindViewById(R.id.detail_follow_status_icon));
    this.scrollTitleView = ((TextView) finder.internalFindViewById(R.id.detail_share_button));
    this.bubbleRelativeLayout = ((RelativeLayout) finder.internalFindViewById(R.id.lineChartLayout));
    this.lineChart = ((BsLineChart) finder.internalFindViewById(R.id.linechart));
    this.barChart = ((BsBarChart) finder.internalFindViewById(R.id.barchart));
    this.chartLayout = ((RelativeLayout) finder.internalFindViewById(R.id.chart_bubble_layout));
    this.valueBubble = ((BubbleTextView) finder.internalFindViewById(R.id.chart_bubble_tv));
    this.minutelyIntervalButton = ((TextView) finder.internalFindViewById(R.id.detail_interval_type_minutely));
    this.hourlyIntervalButton = ((TextView) finder.internalFindViewById(R.id.detail_interval_type_hourly));
    this.dailyIntervalButton = ((TextView) finder.internalFindViewById(R.id.detail_interval_type_daily));
    this.temperatureTypeButton = ((TextView) finder.internalFindViewById(R.id.sensor_type_temperature));
    this.humidityTypeButton = ((TextView) finder.internalFindViewById(R.id.sensor_type_humidity));
    this.pressureTypeButton = ((TextView) finder.internalFindViewById(R.id.sensor_type_pressure));
    this.windTypeButton = ((TextView) finder.internalFindViewById(R.id.sensor_type_wind));
    this.rainTypeButton = ((TextView) finder.internalFindViewById(R.id.sensor_type_rain));
    // These two views are kept only as locals, because nothing in this class uses them after their
    // listeners are set.
    View _detail_follower_info_layout = finder.internalFindViewById(R.id.detail_follower_info_layout);
    View _detail_add_to_favorite_button = finder.internalFindViewById(R.id.detail_add_to_favorite_button);
    // The three interval buttons share intervalTypeClick and pass the clicked view, which is what
    // lets one handler tell them apart.
    if (this.minutelyIntervalButton != null) {
      this.minutelyIntervalButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.intervalTypeClick(view);
        }
      });
    }
    if (this.hourlyIntervalButton != null) {
      this.hourlyIntervalButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.intervalTypeClick(view);
        }
      });
    }
    if (this.dailyIntervalButton != null) {
      this.dailyIntervalButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.intervalTypeClick(view);
        }
      });
    }
    // The five sensor-type buttons likewise share sensorTypeClick, with the clicked view as its
    // argument.
    if (this.temperatureTypeButton != null) {
      this.temperatureTypeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.sensorTypeClick(view);
        }
      });
    }
    if (this.humidityTypeButton != null) {
      this.humidityTypeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.sensorTypeClick(view);
        }
      });
    }
    if (this.pressureTypeButton != null) {
      this.pressureTypeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.sensorTypeClick(view);
        }
      });
    }
    if (this.windTypeButton != null) {
      this.windTypeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.sensorTypeClick(view);
        }
      });
    }
    if (this.rainTypeButton != null) {
      this.rainTypeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.sensorTypeClick(view);
        }
      });
    }
    // The view stored as scrollTitleView, looked up by the share-button id, starts shareDevice
    // when clicked.
    if (this.scrollTitleView != null) {
      this.scrollTitleView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.shareDevice();
        }
      });
    }
    if (_detail_follower_info_layout != null) {
      _detail_follower_info_layout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.openSettings();
        }
      });
    }
    // Three separate views call toggleFollow: the follow button, the follow status layout and the
    // add-to-favorite button. Any of them changes the follow state.
    if (this.followButton != null) {
      this.followButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.toggleFollow();
        }
      });
    }
    if (this.actionLayout != null) {
      this.actionLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.toggleFollow();
        }
      });
    }
    if (_detail_add_to_favorite_button != null) {
      _detail_add_to_favorite_button.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailActivity_.this.toggleFollow();
        }
      });
    }
    // initViews runs last, after every field and listener is bound. If setContentView is called
    // again, the lookups, the listeners and initViews all run again.
    this.initViews();
  }

  @Override
  public void loadWeather(final DeviceInfo device) {
    // Unlike the other load methods, loadWeather is queued on the main thread and does not run in
    // the background.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.loadWeather(device);
      }
    }, 0L);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast. If the view with this id has another type, the ClassCastException is thrown
    // at the caller's assignment, not here; an id not in the layout returns null.
    return ((T) this.findViewById(id));
  }

  @Override
  public void loadForecasts(final DeviceInfo device) {
    // Background pattern again. Forecast results can come back through onDailyForecastLoaded,
    // onHourlyForecastLoaded and showTodayRange, which post to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceDetailActivity_.super.loadForecasts(device);
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  protected void onDailyForecastLoaded(final List<HomeDayWeather> days) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.onDailyForecastLoaded(days);
      }
    }, 0L);
  }

  @Override
  protected void onHourlyForecastLoaded(final List<HomeHourWeather> hours) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.onHourlyForecastLoaded(hours);
      }
    }, 0L);
  }

  @Override
  public void showTodayRange(final HomeDayWeather today) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.showTodayRange(today);
      }
    }, 0L);
  }

  @Override
  public void scrollTimelapseToEnd() {
    // Posted with a 2000 ms delay, so the base scroll runs on the main thread no sooner than two
    // seconds after this call.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.scrollTimelapseToEnd();
      }
    }, 2000L);
  }

  @Override
  public void scrollToTop() {
    // Same pattern with a 1000 ms delay. If scrollTimelapseToEnd and scrollToTop are called
    // together, the top scroll runs first, at about 1 s, and the timelapse scroll at about 2 s.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.scrollToTop();
      }
    }, 1000L);
  }

  @Override
  public void refreshHistoryChart() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.refreshHistoryChart();
      }
    }, 0L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in this activity's notifier while the base class is created, then restore the previous one.
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    // Must come after replaceNotifier, because the listener registration inside loadResources goes
    // to whichever notifier is current at that moment.
    loadResources(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    // The layout is set only after the previous notifier is restored. This still reaches
    // onViewChanged because the setContentView override notifies this.injector directly. If the
    // base onCreate itself sets a content view, onViewChanged runs for that one too.
    this.setContentView(R.layout.device_detail);
  }

  @Override
  public void setIntervalType(final int type) {
    // Queued on the main thread, so the chart interval can be set from any thread.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.setIntervalType(type);
      }
    }, 0L);
  }

  @Override
  public void showMessage(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.showMessage(message);
      }
    }, 0L);
  }

  @Override
  protected void finishRefreshing() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.finishRefreshing();
      }
    }, 0L);
  }

  @Override
  public void showNotPublicDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.showNotPublicDialog();
      }
    }, 0L);
  }

  /**
   * Each of the three setContentView overloads calls the base method first and then notifies, so
   * the views exist when onViewChanged looks them up.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void requestFollowChange(final String deviceId, final boolean action) {
    // The follow request runs in the background with both arguments captured as finals. Its
    // outcome can be shown through updateFollowState or showMessage, which post to the main
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceDetailActivity_.super.requestFollowChange(deviceId, action);
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public void updateFollowState(final boolean actualState) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailActivity_.super.updateFollowState(actualState);
      }
    }, 0L);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }
}
