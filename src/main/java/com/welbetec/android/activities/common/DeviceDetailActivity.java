/*
 * Android screen for one weather device: current readings, a Bezier hourly forecast curve, a
 * seven-day forecast strip, a time-lapse list, history charts and a follow control. initViews
 * builds the widgets and reads the device from the launching intent. loadDevice then fetches fresh
 * data through deviceApi and hands it to onDeviceLoaded, which calls bindDevice. bindDevice loads
 * the three history lists, the forecasts and the image, and fills every text field. For the
 * history charts, selectedInterval chooses which list is copied into historyData, and selectedType
 * chooses which show*Chart method turns it into items for lineChart or barChart. valueBubble
 * follows the chart highlight. EventBus registration spans onCreate to onDestroy so a
 * Back2ForeEvent can trigger a reload.
 */
package com.welbetec.android.activities.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.DateUtils;
import app.weather.DialogUtils;
import app.weather.GraphicsUtil;
import app.weather.UnitConverter;
import app.weather.WeatherValidator;

import app.chart.TextLabel;
import app.marker.LegendItem;
import app.marker.WeatherColors;
import app.network.DeviceRepository;
import app.network.UserApi;

import app.AppContext;
import app.base.BaseActivity;
import chartsupport.ChartConfig;
import chartsupport.ChartEntryItem;
import chartsupport.ChartHighlightListener;
import chartsupport.LineChartItem;
import listener.ItemClickHandler;
import app.session.AppPreferences;
import app.events.Back2ForeEvent;
import navigation.Navigator;
import share.ImageShare;
import app.display.DensityUtils;
import permission.PermissionNames;
import com.github.mikephil.charting.listener.OnDrawListener;
import app.analytics.Analytics;
import app.analytics.CityDetailPresenter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.welbetec.welbetec.wc.R;
import com.welbetec.android.activities.adapters.DailyForecastListAdapter;
import com.welbetec.android.activities.adapters.TimelapseListAdapter;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.core.chart.BsBarChart;
import com.welbetec.android.core.chart.BsLineChart;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryData;
import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.android.ui.MultiScrollView;
import com.welbetec.android.ui.bubbleview.BubbleTextView;
import com.welbetec.android.ui.linechart.BesselChart;
import com.welbetec.android.ui.linechart.DataSeries;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.HomeDayWeather;
import com.welbetec.android.weather.HomeHourWeather;
import com.welbetec.android.weather.IWeather;
import com.welbetec.android.weather.IWeatherCallback;
import com.welbetec.core.util.ToastUtils;
import com.welbetec.core.util.ViewAnimations;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows device details.
 */

public class DeviceDetailActivity extends BaseActivity {

    /**
     * Historical data inerval type: Minutely.
     */
    final int intervalMinutely = 10;
    /**
     * Historical data inerval type: Hourly.
     */
    final int intervalHourly = 11;
    /**
     * Historical data inerval type: Daily.
     */
    final int intervalDaily = 12;

    /**
     * Historical data type: Temperature.
     */
    final int typeTemperature = 20;
    /**
     * Historical data type: Humidity.
     */
    final int typeHumidity = 21;
    /**
     * Historical data type: Pressure.
     */
    final int typePressure = 22;
    /**
     * Historical data type: Wind.
     */
    final int typeWind = 23;
    /**
     * Historical data type: Rain.
     */
    final int typeRain = 24;

    /**
     * Header title bar driven by the scroll listener: fully opaque and clickable until the scroll
     * passes 500 px, then fading and no longer clickable.
     */
    TextView scrollTitleView;

    /**
     * Floating follow button. bindDevice shows it only for a device the user neither owns nor
     * follows. The scroll listener fades it out as the content nears its bottom.
     */
    TextView followButton;
    MultiScrollView scrollView;
    ImageView deviceImage;
    LinearLayout bottomLayout;
    RelativeLayout headerRelativeLayout;
    LinearLayout headerLayout; //计算界面颜色时使用
    RelativeLayout chartLayout;

    TextView minTempText;
    TextView maxTempText;
    TextView updateTimeText;

    TextView addressText;
    TextView deviceNameText;
    TextView temperatureText;
    TextView temperatureUnitText;

    TextView followLabelText;
    TextView followerCountText;
    LinearLayout indoorLayout;
    TextView indoorTemperatureText;
    TextView indoorHumidityText;
    LinearLayout controlsLayout;

    /**
     * Draws temperature, humidity, pressure and wind history. refreshHistoryChart hides it only
     * when rain is selected.
     */
    BsLineChart lineChart;
    /**
     * Draws rain history only. refreshHistoryChart shows it for typeRain and hides it for every
     * other type.
     */
    BsBarChart barChart;
    /**
     * Value readout over the history charts. refreshHistoryChart hides it, each highlight listener
     * shows and colours it, and moveBubble slides it horizontally to follow the highlight.
     */
    BubbleTextView valueBubble;
    LinearLayout batteryLayout; //电池信息的容器
    TextView batterySkyText;    //Sky电池信息
    RelativeLayout batteryStormLayout;  //Storm电池信息的容器
    TextView batteryStormText;
    TextView batteryDtuTitleText;
    RelativeLayout bubbleRelativeLayout; //气泡的父布局
    TextView messageText;

    TextView dewPointText;
    TextView humidityText;
    TextView pressureText;
    TextView windLevelText;
    TextView windSpeedText;
    TextView windDirectionText;
    TextView windGustText;
    TextView rainDailyText;
    TextView rainRateText;

    RecyclerView timelapseRecycler;
    LinearLayout timelapseLayout;
    RecyclerView dailyForecastRecycler;
    ImageView weatherProviderIcon;
    SmartRefreshLayout refreshLayout;
    RelativeLayout actionLayout;

    //history data

    TextView minutelyIntervalButton;
    TextView hourlyIntervalButton;
    TextView dailyIntervalButton;
    TextView temperatureTypeButton;
    TextView humidityTypeButton;
    TextView pressureTypeButton;
    TextView windTypeButton;
    TextView rainTypeButton;

    /**
     * Hourly forecast curve. setupBesselChart assigns it through findViewById, applyTheme
     * recolours it, and drawHourlyForecast replaces its series.
     */
    BesselChart besselChart;

    TextView scrollTitleText;
    TextView backButton;
    TextView followIconText;


    /**
     * Set only in the Glide onResourceReady callback and handed to ImageShare by shareDevice. It
     * stays null until an image has actually been delivered.
     */
    private Bitmap deviceBitmap;

    /**
     * Created when the user confirms an unfollow in toggleFollow. It is dismissed through
     * DialogUtils.dismissSafely after the follow request succeeds or fails.
     */
    Dialog loadingDialog;

    TimelapseListAdapter timelapseAdapter;
    DailyForecastListAdapter dailyForecastAdapter;

    /**
     * Backing list for timelapseAdapter. bindDevice clears and refills it, and
     * scrollTimelapseToEnd uses its size to reach the last entry.
     */
    private List<TimelapseInfo> timelapseList = new ArrayList<>();
    /**
     * Backing list for dailyForecastAdapter. It holds the loaded days minus the first one, which
     * onDailyForecastLoaded uses for today's min/max instead.
     */
    private List<HomeDayWeather> forecastList = new ArrayList<>();

    boolean firstLoad = true;

    /**
     * Interval button captions. resetIntervalButtons puts back the plain versions, and
     * setIntervalType swaps in the selected version for the chosen button.
     */
    String dailyLabel;
    String dailyLabelSelected;
    String hourlyLabel;
    String hourlyLabelSelected;
    String minutelyLabel;
    String minutelyLabelSelected;

    /**
     * Source of device details and of the daily, hourly and minutely history lists. Every call on
     * it in this screen returns its result directly, with no callback.
     */
    DeviceRepository deviceApi;
    /**
     * Chosen per device in loadWeather: the METSERVICE provider when the device asks for it, the
     * default provider otherwise. loadForecasts calls it, so loadWeather must run first.
     */
    IWeather weatherService;
    /**
     * Performs follow/unfollow changes. changeFollow returns a boolean that requestFollowChange
     * uses to choose between updating the UI and just clearing the progress indicators.
     */
    UserApi followManager;
    /**
     * Analytics sink. The chart-move and forecast-scroll events are each sent at most once per
     * screen instance, guarded by hasMovedChart and hasScrolledList.
     */
    CityDetailPresenter detailPresenter;

    /**
     * Starts empty, so the first non-blank URL always passes the inequality check in
     * loadDeviceImage. A blank URL is never stored, so a blank URL is passed to Glide again on
     * every call.
     */
    private String lastDeviceImageUrl = "";  //上次加载的图片地址
    /**
     * Current device. It starts as an empty DeviceInfo and is replaced by the intent extra, then
     * by every result passed to onDeviceLoaded. Most UI and request methods read it.
     */
    private DeviceInfo device = new DeviceInfo();

    /**
     * History per interval as returned by deviceApi. refreshHistoryChart copies references from
     * one of these into historyData. When a show*Chart method overwrites invalid readings with
     * NaN, the same HistoryData objects in these lists change too.
     */
    List<HistoryData> minutelyHistory = new ArrayList<>();
    List<HistoryData> hourlyHistory = new ArrayList<>();
    List<HistoryData> dailyHistory = new ArrayList<>();
    /**
     * Working list for the chart currently shown. refreshHistoryChart clears and refills it before
     * every redraw.
     */
    List<HistoryData> historyData = new ArrayList<>();

    /**
     * Selection state shared by setIntervalType, selectSensorType, resetSensorButtons,
     * canShowStormHistory and every chart builder. The screen starts on daily temperature.
     */
    int selectedInterval = intervalDaily;
    int selectedType = typeTemperature;

    /**
     * Bubble colour used by the temperature chart when the highlighted value is NaN, because no
     * temperature-based colour can be computed then.
     */
    final int defaultBubbleColor = Color.parseColor("#F7B23B");
    String followSuccessMessage;
    String unfollowSuccessMessage;
    String humidityLabel;
    String pressureLabel;
    String temperatureLabel;
    String windLabel;
    String rainLabel;
    String gustLabel;
    String rainRateLabel;
    String windTimeLabel;
    String rainTimeLabel;
    /**
     * One-shot analytics guards. Each flips to true after its first tracked event and is never
     * reset, so later moves or scrolls are not reported.
     */
    boolean hasMovedChart = false;
    boolean hasScrolledList = false;
    /**
     * Horizontal distance the bubble may travel: bubbleRelativeLayout's measured width minus the
     * bubble's measured width. measureBubbleWidth sets it after every chart draw.
     */
    float trackRange;   //线条可移动范围
    float bubbleWidth;  //气泡宽度
    /**
     * Together with arrowEdgeMargin, sets the clamp range moveBubble applies to the arrow offset
     * inside the bubble.
     */
    float arrowMinPosition; //气泡尖角位置最小值, 指左侧边缘
    float arrowEdgeMargin;  //气泡尖角位置最大值：bubbleWidth - arrowEdgeMargin
    String followLabel;
    String unfollowLabel;
    String ownerLabel;
    String noValueText;
    String noDataText;



    /**
     * Formats the record's timestamp with DateUtils.formatMonthName. The daily charts use it as
     * the marked label for points whose short label ends in ".01". A null record gives an empty
     * string.
     */
    private String formatShortDate(HistoryData data) {
        String s1 = "";
        if (data != null) {
            s1 = DateUtils.formatMonthName(DateUtils.parseDateTime(data.getDateTime()));
        }
        return s1;
    }

    /**
     * Formats the record's timestamp with DateUtils.formatChineseDay. The minutely and hourly
     * charts use it as the marked label for points at "00:00", so each day boundary is labelled
     * with the day. A null record gives an empty string.
     */
    private String formatDate(HistoryData data) {
        String result = "";
        if (data != null) {
            result = DateUtils.formatChineseDay(DateUtils.parseDateTime(data.getDateTime()));
        }
        return result;
    }

    /**
     * Builds seven blank HomeDayWeather entries with zero values. The forecast strip uses them as
     * placeholders at setup and whenever a daily forecast comes back empty or fails.
     * onDailyForecastLoaded drops the first one, so six cells remain.
     */
    private List<HomeDayWeather> emptyDayForecasts() {
        List<HomeDayWeather> result = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            result.add(new HomeDayWeather("","","","", 0, 0 ));
        }
        return result;
    }

    /**
     * Hour-only label used on ordinary minutely and hourly chart points. The hourly charts also
     * test its result against "00:00" to find day boundaries.
     */
    private String formatHourLabel(HistoryData data){
        String result = "";
        if (data != null) {
            result =  DateUtils.formatHourOnly(DateUtils.parseDateTime(data.getDateTime()));
        }
        return result;
    }

    /**
     * Full 24-hour time of the record. The minutely charts compare it with "00:00" to mark
     * midnight. Hour-only labels cannot be used there, because several minutely points share the
     * same hour.
     */
    private String formatLongTime(HistoryData data){
        String result = "";
        if (data != null) {
            result =  DateUtils.formatTime24h(DateUtils.parseDateTime(data.getDateTime()));
        }
        return result;
    }
    /**
     * Cuts the month-day part straight out of the raw timestamp. For text shaped like yyyy-MM-dd
     * HH:mm, characters 5 to 9 give MM-dd. Strings shorter than 10 characters, blank strings and
     * null records give an empty string instead of throwing.
     */
    private String formatMonthDay(HistoryData data) {
        String result = "";
        if (data != null && DateUtils.isNotBlank(data.getDateTime())) {
            String datetime = data.getDateTime();
            if (datetime.length() >= 10) {
                result = datetime.substring(5, 10);
            }
        }
        return result;
    }

    /**
     * Same raw-substring approach as formatMonthDay: characters 11 to 15 of a yyyy-MM-dd HH:mm
     * string give HH:mm. It needs at least 16 characters and otherwise returns an empty string.
     * Used as the prefix of long titles for minutely and hourly points.
     */
    private String formatHourMinute(HistoryData data) {
        String result = "";
        if (data != null && DateUtils.isNotBlank(data.getDateTime())) {
            String datetime = data.getDateTime();
            if (datetime.length() >= 16) {
                result = datetime.substring(11, 16);
            }
        }
        return result;
    }

    /**
     * Month-day label produced by DateUtils.formatMonthDay. The daily charts use it as the
     * ordinary label and also check its suffix with isNewDayMarker.
     */
    private String formatSimpleTime(HistoryData data){
        String result = "";
        if (data != null) {
            result =  DateUtils.formatMonthDay(DateUtils.parseDateTime(data.getDateTime()));
        }
        return result;
    }

    /**
     * True only for the exact text "00:00". A blank or null string returns false before equals is
     * reached.
     */
    private boolean isMidnight( String time){
        return DateUtils.isNotBlank(time) && time.equals("00:00");
    }

    /**
     * True when the label ends with ".01". Daily charts then replace that point's label with
     * formatShortDate's output and mark it. Blank or null returns false.
     */
    private boolean isNewDayMarker(String time){
        return DateUtils.isNotBlank(time) && time.endsWith(".01");
    }

    /**
     * Rain history needs a storm unit and is also ruled out for minutely data. resetSensorButtons
     * uses this to grey the rain button, and sensorTypeClick uses it to ignore taps on that
     * button.
     */
    private boolean canShowStormHistory() {
        if (device.hasStorm()) {
            return selectedInterval != intervalMinutely;
        } else {
            return false;
        }
    }

    private boolean hasStorm() {
        if (device.hasStorm())
            return true;
        else
            return false;
    }

    /**
     * Maps the eight compass codes to their arrow drawables. Any other code, including blank or
     * null, falls back to the north arrow. The wind chart calls it only after
     * WeatherValidator.isCardinalDirection has accepted the code.
     */
    private Drawable windIcon(String directionCode) {
        int id = R.drawable.wind_n;
        if (DateUtils.isNotBlank(directionCode)) {
            if (directionCode.equals("S")) {
                id = R.drawable.wind_s;
            } else if (directionCode.equals("SW")) {
                id = R.drawable.wind_sw;
            } else if (directionCode.equals("W")) {
                id = R.drawable.wind_w;
            } else if (directionCode.equals("NW")) {
                id = R.drawable.wind_nw;
            } else if (directionCode.equals("N")) {
                id = R.drawable.wind_n;
            } else if (directionCode.equals("NE")) {
                id = R.drawable.wind_ne;
            } else if (directionCode.equals("E")) {
                id = R.drawable.wind_e;
            } else if (directionCode.equals("SE")) {
                id = R.drawable.wind_se;
            }
        }
        return AppContext.getContext().getDrawable(id);
    }

    /**
     * Unit suffix for a history type, chosen by the metric preference on every call, so switching
     * units takes effect on the next redraw. Humidity is always "%". An unknown type gives an
     * empty string.
     */
    private String unitFor(int type)
    {
        String unit = "";
        switch (type) {
            case typeTemperature:
                unit = AppPreferences.isMetric() ? AppContext.getString(R.string.common_unit_c) : AppContext.getString(R.string.common_unit_f);
                break;
            case typeHumidity:
                unit = "%";
                break;
            case typePressure:
                unit = AppPreferences.isMetric() ? AppContext.getString(R.string.common_unit_hpa) : AppContext.getString(R.string.common_unit_inhg);
                break;
            case typeWind:
                unit = AppPreferences.isMetric() ? AppContext.getString(R.string.common_unit_mps) : AppContext.getString(R.string.common_unit_mph);
                break;
            case typeRain:
                unit = AppPreferences.isMetric() ? AppContext.getString(R.string.common_unit_mm) : AppContext.getString(R.string.common_unit_in);
                break;
        }
        return unit;
    }
    /**
     * getExtras() is dereferenced directly, so the launching intent must carry extras. If the
     * DeviceInfo extra is present, its image starts loading right away and a fresh copy is
     * requested by ID. If it is absent, only a toast is shown and nothing is loaded.
     */
    private void readDeviceFromIntent() {
        final DeviceInfo d = (DeviceInfo) getIntent().getExtras().getSerializable(DeviceInfo.KEY);

        if (d != null) {
            this.device = d;
            if (DateUtils.isNotBlank(d.getImageUrl())) {
                loadDeviceImage(d.getImageUrl());
            }
            firstLoad = false;
            loadDevice(this.device.getDeviceID());
        } else {
            showToast(getString(R.string.detail_load_fail));
        }
    }

    /**
     * Box devices relabel the battery title and hide the storm battery. bindDevice calls this
     * last, so it overrides the storm battery visibility set earlier in the same pass.
     */
    private void applyBoxLayout() {
        if (device.isBox()){
            batteryDtuTitleText.setText(getString(R.string.detail_battery_dtu_title));
            batteryStormLayout.setVisibility(View.GONE);
        }
    }

    /**
     * HySky3 devices hide the storm battery, the controls and the action row. Like applyBoxLayout,
     * it runs at the end of bindDevice so its GONE states win over anything bindDevice showed.
     */
    private void applyHySky3Layout() {
        if (device.isHYSky3()) {
            batteryStormLayout.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the Bezier chart to a software layer when GraphicsUtil reports that rendering needs
     * it. Otherwise the default layer type is kept.
     */
    private void disableHardwareLayer() {
        if(GraphicsUtil.needsSoftwareRendering()) {
            besselChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Must run before anything touches besselChart, because this is where the field is assigned.
     * applyTheme and drawHourlyForecast both dereference it. The sizes are converted from dp and
     * sp, so they scale with screen density.
     */
    private void setupBesselChart() {
        besselChart = findViewById(R.id.besselchart);
        besselChart.setSmoothness(0.33f);
        besselChart.getStyle().setPointRadius(DensityUtils.dpToPx(this, 3));
        besselChart.getStyle().setPointStrokeWidth(DensityUtils.dpToPx(this, 5));
        besselChart.getStyle().setValueTextColor(Color.WHITE);
        besselChart.getStyle().setValueTextSize(DensityUtils.spToPx(this, 20));
        besselChart.getStyle().setValueTextHeight(DensityUtils.dpToPx(this, 25));
        besselChart.getStyle().setLabelTextColor(Color.WHITE);
        besselChart.getStyle().setLabelTextSize(DensityUtils.spToPx(this, 12));
        besselChart.getStyle().setLabelHeight(DensityUtils.dpToPx(this, 35));
        besselChart.getStyle().setLabelPadding(DensityUtils.dpToPx(this, 5));
        besselChart.getStyle().setLineWidth(DensityUtils.dpToPx(this, 1));

        // Reports only the first drag of the forecast curve to analytics. Later moves only log,
        // and the end of a move is ignored.
        besselChart.setChartListener(new BesselChart.ChartListener() {
            @Override
            public void onMove() {
                logger.debug("onMove");
                if (!hasMovedChart) {
                    detailPresenter.trackChartMoved();
                    hasMovedChart = true;
                }
            }

            @Override
            public void onMoveEnd() {
            }
        });
    }

    /**
     * Horizontal, fixed-size list seeded with seven placeholders, so the strip has its layout
     * before any forecast arrives.
     */
    private void setupDailyForecastList() {
        dailyForecastRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dailyForecastRecycler.setLayoutManager(layoutManager);

        dailyForecastAdapter = new DailyForecastListAdapter();
        dailyForecastRecycler.setAdapter(dailyForecastAdapter);

        dailyForecastAdapter.setNewData(emptyDayForecasts());

        dailyForecastRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // newState 1 is RecyclerView.SCROLL_STATE_DRAGGING. The first user-driven drag is
                // tracked once. Programmatic scrolls and settling do not count.
                if (!hasScrolledList && newState == 1){
                    logger.debug("addOnScrollListener:newState=" + newState);
                    detailPresenter.trackForecastScrolled();
                    hasScrolledList = true;
                }
            }
        });

    }

    /**
     * Pull-to-refresh only, with load-more turned off. The spinner colours come from the
     * bsky_colors array.
     */
    private void setupRefresh() {
        int[] colors = getResources().getIntArray(R.array.bsky_colors);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setRefreshHeader(new MaterialHeader(this).setColorSchemeColors(colors)); // use the Google material-style spinner animator
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Re-fetches the current device by ID. Without an ID there is nothing to reload,
                // so a failure toast is shown and the spinner is stopped.
                if (device.getDeviceID() != null) {
                    loadDevice(device.getDeviceID());
                } else {
                    showLoadFailure(getString(R.string.detail_load_fail));
                }
            }
        });
    }

    /**
     * Horizontal time-lapse list. A tap opens the player for the tapped entry and reports the
     * device ID, owner flag, video week and URL to analytics.
     */
    private void setupTimelapseList() {
        timelapseRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        timelapseRecycler.setLayoutManager(layoutManager);

        timelapseAdapter = new TimelapseListAdapter();
        timelapseAdapter.setOnItemClickListener(new ItemClickHandler() {
            @Override
            protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                TimelapseInfo timelapse = timelapseAdapter.getItem(position);
                if (timelapse != null) {
                    Navigator.from(DeviceDetailActivity.this).openDevicePlayer(device, timelapse);
                    detailPresenter.trackTimelapseClicked(device.getDeviceID(), device.isOwner(), timelapse.getVideoWeek(), timelapse.getVideoUrl());

                } else{
                    ToastUtils.show("No timelapse");
                }
            }
        });

        timelapseRecycler.setAdapter(timelapseAdapter);
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * percent is the highlight's horizontal fraction across the chart. For example, a 1000 px
     * container and a 200 px bubble give trackRange 800, so percent 0.5 moves the bubble 400 px.
     * The arrow offset inside the bubble becomes 200 × 0.5 = 100, then is clamped to
     * [arrowMinPosition, bubbleWidth − arrowEdgeMargin] so it stays off the bubble's edges.
     */
    private void moveBubble(float percent) {
        valueBubble.setTranslationX(trackRange * percent);
        float arrowPosition = bubbleWidth * percent;
        if (arrowPosition < arrowMinPosition) {
            arrowPosition = arrowMinPosition;
        } else if (arrowPosition > (bubbleWidth - arrowEdgeMargin)) {
            arrowPosition = bubbleWidth - arrowEdgeMargin;
        }
        valueBubble.setArrowPosition(arrowPosition);
    }

    /**
     * Skips reloading when the URL equals the last one loaded, so rebinding the same device does
     * not flicker. Bitmaps are requested at 640×640 with a placeholder for loading and for errors.
     * The listener keeps the delivered bitmap for sharing and returns false, so Glide still sets
     * it into deviceImage itself.
     */
    private void loadDeviceImage(String imgUrl) {
        if (!lastDeviceImageUrl.equals(imgUrl)) {
            Glide.with(this)
                    .asBitmap()
                    .load(imgUrl)
                    .override(640, 640)
                    .placeholder(R.drawable.no_image_placeholder)
                    .error(R.drawable.no_image_placeholder)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                deviceImage.setImageBitmap(resource);
                                deviceBitmap = resource;
                            }
                            return false;
                        }
                    })
                    .into(deviceImage);

            if (DateUtils.isNotBlank(imgUrl)) {  //空地址不保存
                lastDeviceImageUrl = imgUrl;
            }
        }
    }

    /**
     * Reads measured widths, so it only gives real numbers after layout. It is therefore called
     * from the charts' draw-finished callback rather than at setup.
     */
    private void measureBubbleWidth() {
        bubbleWidth = valueBubble.getMeasuredWidth();
        trackRange = bubbleRelativeLayout.getMeasuredWidth() - bubbleWidth;
    }

    /**
     * Returns all three interval buttons to their unselected look and caption before
     * setIntervalType highlights one.
     */
    private void resetIntervalButtons() {
        minutelyIntervalButton.setTextAppearance(this, R.style.history_interval_type_button_normal);
        minutelyIntervalButton.setBackground(null);
        minutelyIntervalButton.setText(minutelyLabel);
        hourlyIntervalButton.setTextAppearance(this, R.style.history_interval_type_button_normal);
        hourlyIntervalButton.setBackground(null);
        hourlyIntervalButton.setText(hourlyLabel);
        dailyIntervalButton.setTextAppearance(this, R.style.history_interval_type_button_normal);
        dailyIntervalButton.setBackground(null);
        dailyIntervalButton.setText(dailyLabel);
    }

    /**
     * Returns every sensor button to its unselected look. Wind gets the disabled style without a
     * storm unit, and rain also gets it for minutely data, matching the taps sensorTypeClick
     * accepts.
     */
    private void resetSensorButtons() {
        temperatureTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_normal);
        temperatureTypeButton.setBackground(null);
        humidityTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_normal);
        humidityTypeButton.setBackground(null);
        pressureTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_normal);
        pressureTypeButton.setBackground(null);
        if (hasStorm()) {
            windTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_normal);
        } else {
            windTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_disable);
        }
        windTypeButton.setBackground(null);
        if (canShowStormHistory()) {
            rainTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_normal);
        } else {
            rainTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_disable);
        }
        rainTypeButton.setBackground(null);
    }

    /**
     * dim is a dimension resource ID converted to pixels through AppContext.getDimen. The new
     * width is measured on the next layout, and measureBubbleWidth then picks it up.
     */
    private void setBubbleWidth(int dim) {
        ViewGroup.LayoutParams lp = valueBubble.getLayoutParams();
        lp.width = AppContext.getDimen(dim);
        valueBubble.setLayoutParams(lp);
    }


    /**
     * Takes three colour strings from WeatherColors for the device temperature: index 0 for the
     * curve line, 1 for the header, 2 for the main background. The header layout gets a gradient
     * from header to main colour.
     */
    private void applyTheme(Integer temperatureC)
    {
        String[] colors = WeatherColors.getThemeColors(temperatureC);
        int chartLineColor = Color.parseColor(colors[0]);
        int headerColor = Color.parseColor(colors[1]);
        int mainColor = Color.parseColor(colors[2]);

        besselChart.getStyle().setChartLineColor(chartLineColor);
        besselChart.getStyle().setHeaderColor(headerColor);

        headerLayout.setBackground(WeatherColors.createGradient(headerColor, mainColor));
        bottomLayout.setBackgroundColor(mainColor);
        headerRelativeLayout.setBackgroundColor(headerColor);

    }


    /**
     * Order matters: buttons are reset, the chosen one is highlighted and the bubble resized, and
     * only then is selectedType stored and the chart rebuilt from it. Temperature and humidity use
     * a wider bubble for daily data than for minutely or hourly. An unknown type highlights
     * nothing but is still stored.
     */
    private void selectSensorType(int type) {
        resetSensorButtons();
        switch (type) {
            case typeTemperature:
                if (selectedInterval == intervalMinutely) {
                    setBubbleWidth(R.dimen.x120);
                } else if (selectedInterval == intervalHourly) {
                    setBubbleWidth(R.dimen.x120);
                } else {
                    setBubbleWidth(R.dimen.x185);
                }
                temperatureTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_selected);
                temperatureTypeButton.setBackgroundResource(R.drawable.sensor_type_button_bg);
                break;

            case typeHumidity:
                if (selectedInterval == intervalMinutely) {
                    setBubbleWidth(R.dimen.x110);
                } else if (selectedInterval == intervalHourly) {
                    setBubbleWidth(R.dimen.x110);
                } else {
                    setBubbleWidth(R.dimen.x160);
                }
                humidityTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_selected);
                humidityTypeButton.setBackgroundResource(R.drawable.sensor_type_button_bg);
                break;

            case typePressure:
                setBubbleWidth(R.dimen.x130);
                pressureTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_selected);
                pressureTypeButton.setBackgroundResource(R.drawable.sensor_type_button_bg);
                break;

            case typeWind:
                setBubbleWidth(R.dimen.x170);
                windTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_selected);
                windTypeButton.setBackgroundResource(R.drawable.sensor_type_button_bg);
                break;

            case typeRain:
                setBubbleWidth(R.dimen.x130);
                rainTypeButton.setTextAppearance(this, R.style.history_sensor_type_button_selected);
                rainTypeButton.setBackgroundResource(R.drawable.sensor_type_button_bg);
                break;
        }

        selectedType = type;
        refreshHistoryChart();
    }

    /**
     * If any of a record's three temperatures is invalid or NaN, all three are set to NaN. The
     * record then draws as a gap, and its bubble shows noValueText. When the list is empty or
     * every record is invalid, the chart shows its no-data text instead of an empty plot.
     */
    private void showTemperatureChart() {
        int invalidCount = 0;
        for (HistoryData item : historyData) {
            if (item.getTemperature() == WeatherValidator.INVALID_VALUE ||
                item.getTemperatureMax() == WeatherValidator.INVALID_VALUE ||
                item.getTemperatureMin() == WeatherValidator.INVALID_VALUE ||
                Float.isNaN(item.getTemperature()) ||
                Float.isNaN(item.getTemperatureMax()) ||
                Float.isNaN(item.getTemperatureMin()))
            {
                item.setTemperature(Float.NaN);
                item.setTemperatureMin(Float.NaN);
                item.setTemperatureMax(Float.NaN);
                invalidCount++;
            }
        }
        if (DateUtils.isListEmpty(historyData) || invalidCount == historyData.size())
        {
            lineChart.showNoData();
        }
        else {
            String unit = unitFor(typeTemperature);

            // Both callbacks are driven by the chart's highlight: moves slide the bubble, and
            // selection recolours and relabels it. In imperial mode the value is converted to
            // Celsius before the colour lookup, so the same temperature gets the same colour in
            // both unit systems.
            ChartHighlightListener listener = new ChartHighlightListener() {
                @Override
                public void onLineMoved( LineChartItem v, float percent)
                {
                    super.onLineMoved(v, percent);
                    moveBubble(percent);
                }

                @Override
                public void onLineSelected(LineChartItem v)
                {
                    super.onLineSelected(v);
                    valueBubble.setVisibility(View.VISIBLE);
                    if (!Float.isNaN(v.getY())) {
                        if (AppPreferences.isMetric()) {
                            valueBubble.setBubbleColor(WeatherColors.getTemperatureColor((int) (v.getY())));
                        } else {
                            valueBubble.setBubbleColor(WeatherColors.getTemperatureColor((int) UnitConverter.fahrenheitToCelsius(v.getY())));
                        }
                        valueBubble.setText(v.getValueText());
                    } else {
                        valueBubble.setBubbleColor(defaultBubbleColor);
                        valueBubble.setText(noValueText);
                    }
                }
            };

            // Minutely view: 24 × 6 = 144 points visible at once, with no point markers, as one
            // series. Midnight points get a marked day label. All other points are labelled by
            // hour.
            if (selectedInterval == intervalMinutely) {
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24 * 6)
                        .setDrawPoints(false)
                        .build();
                List<LineChartItem> itemsMax = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem pt = new LineChartItem();
                    pt.setFillColor(Color.parseColor("#99339933"));
                    pt.setX(i);
                    pt.setY(historyItem.getTemperature());
                    String labelTxt = formatLongTime(historyItem);
                    if (isMidnight(labelTxt)) {
                        pt.setLabel(formatDate(historyItem));
                        pt.setLabelMarked(true);
                    }
                    else
                        pt.setLabel(formatHourLabel(historyItem));
                    pt.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getTemperatureString() + unit);
                    itemsMax.add(pt);
                }
                lineChart.bindData(config, listener, itemsMax);

            } else if (selectedInterval == intervalHourly) {
                // Hourly view: 24 points visible with markers, one series. A point whose hour
                // label equals "00:00" gets the day label instead.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24)
                        .setDrawPoints(true)
                        .build();

                List<LineChartItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99339933"));
                    v.setLineColor(Color.parseColor("#339933"));
                    v.setX(i);
                    v.setY(historyItem.getTemperature());
                    String labelTxt = formatHourLabel(historyItem);
                    if (isMidnight(labelTxt)) {
                        v.setLabel(formatDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                        v.setLabel(formatHourLabel(historyItem));
                    v.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getTemperatureString() + unit);
                    items.add(v);
                }

                lineChart.bindData(config, listener, items);
            } else {
                // draw max, min, avg.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(7)
                        .setMode(LineDataSet.Mode.CUBIC_BEZIER)
                        .setDrawPoints(true)
                        .build();
                List<LineChartItem> items = new ArrayList<>();
                List<LineChartItem> itemsMax = new ArrayList<>();
                List<LineChartItem> itemsMin = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99339933"));
                    v.setLineColor(Color.parseColor("#339933"));
                    v.setX(i);
                    v.setY(historyItem.getTemperature());
                    String dayLabel = formatSimpleTime(historyItem);
                    if (isNewDayMarker(dayLabel))
                    {
                        v.setLabel(formatShortDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                        v.setLabel(formatSimpleTime(historyItem));
                    v.setLongTitle(formatMonthDay(historyItem) + " " + humidityLabel + ":" + historyItem.getTemperatureString() + unit + " " +
                        historyItem.getTemperatureMinString() + "/" + historyItem.getTemperatureMaxString() + unit);
                    items.add(v);
                    LineChartItem vMax = new LineChartItem();
                    vMax.setFillColor(Color.parseColor("#99F08C14"));
                    vMax.setLineColor(Color.parseColor("#F08C14"));
                    vMax.setX(i);
                    vMax.setY(historyItem.getTemperatureMax());
                    itemsMax.add(vMax);

                    LineChartItem vMin = new LineChartItem();
                    vMin.setFillColor(Color.parseColor("#992CC5F1"));
                    vMin.setLineColor(Color.parseColor("#2CC5F1"));
                    vMin.setX(i);
                    vMin.setY(historyItem.getTemperatureMin());
                    itemsMin.add(vMin);
                }
                lineChart.bindData(config, listener, items, itemsMax, itemsMin);
            }
        }
    }

    /**
     * Same validation rule as temperature: one bad humidity field voids all three for that record.
     * An empty list or a list with every record invalid shows no data.
     */
    private void showHumidityChart() {
        int invalidCount = 0;
        for (HistoryData item : historyData) {
            if (item.getHumidity() == WeatherValidator.INVALID_VALUE ||
                item.getHumidityMax() == WeatherValidator.INVALID_VALUE ||
                item.getHumidityMin() == WeatherValidator.INVALID_VALUE ||
                Float.isNaN(item.getHumidity()) ||
                Float.isNaN(item.getHumidityMax()) ||
                Float.isNaN(item.getHumidityMin()))
            {
                item.setHumidity(Float.NaN);
                item.setHumidityMax(Float.NaN);
                item.setHumidityMin(Float.NaN);
                invalidCount++;
            }
        }
        if (DateUtils.isListEmpty(historyData) || invalidCount == historyData.size())
        {
            lineChart.showNoData();
        }
        else {
            String unit = unitFor(typeHumidity);

            // Humidity uses one fixed bubble colour, independent of the value. NaN points show
            // noValueText.
            ChartHighlightListener listener = new ChartHighlightListener() {
                @Override
                public void onLineMoved( LineChartItem v, float percent)
                {
                    super.onLineMoved(v, percent);
                    moveBubble(percent);
                }

                @Override
                public void onLineSelected(LineChartItem v)
                {
                    super.onLineSelected(v);
                    valueBubble.setVisibility(View.VISIBLE);
                    valueBubble.setBubbleColor(Color.parseColor("#F9B52A"));
                    if (Float.isNaN(v.getY()))
                        valueBubble.setText(noValueText);
                    else
                        valueBubble.setText(v.getValueText());
                }
            };


	        // Minutely humidity: 144 points visible, no markers, labelled by hour with midnight
	        // points marked by day.
	        if (selectedInterval == intervalMinutely) {
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24 * 6)
                        .setDrawPoints(false)
                        .build();
                List<LineChartItem> itemsMax = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem pt = new LineChartItem();
                    pt.setFillColor(Color.parseColor("#99F9B52A"));
                    pt.setX(i);
                    pt.setY(historyItem.getHumidity());
                    String labelTxt = formatLongTime(historyItem);
                    if (isMidnight(labelTxt)) {
                        pt.setLabel(formatDate(historyItem));
                        pt.setLabelMarked(true);
                    }
                    else
                        pt.setLabel(formatHourLabel(historyItem));
                    pt.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getHumidityString() + unit);
                    itemsMax.add(pt);
                }
                lineChart.bindData(config, listener, itemsMax);

            } else if (selectedInterval == intervalHourly) {
                // Hourly humidity: 24 points visible with markers.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24)
                        .setDrawPoints(true)
                        .build();

                List<LineChartItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99F9B52A"));
                    v.setLineColor(Color.parseColor("#F9B52A"));
                    v.setX(i);
                    v.setY(historyItem.getHumidity());
                    String labelTxt = formatHourLabel(historyItem);
                    if (isMidnight(labelTxt)) {
                        v.setLabel(formatDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                        v.setLabel(formatHourLabel(historyItem));
                    v.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getHumidityString() + unit);
                    items.add(v);
                }

                lineChart.bindData(config, listener, items);
            } else {
                // draw max, min, avg.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(7)
                        .setMode(LineDataSet.Mode.CUBIC_BEZIER)
                        .setDrawPoints(true)
                        .build();
                List<LineChartItem> items = new ArrayList<>();
                List<LineChartItem> itemsMax = new ArrayList<>();
                List<LineChartItem> itemsMin = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99F9B52A"));
                    v.setLineColor(Color.parseColor("#F9B52A"));
                    v.setX(i);
                    v.setY(historyItem.getHumidity());
                    String dayLabel = formatSimpleTime(historyItem);
                    if (isNewDayMarker(dayLabel))
                    {
                        v.setLabel(formatShortDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                       v.setLabel(formatSimpleTime(historyItem));
                    v.setLongTitle(formatMonthDay(historyItem) + " " + humidityLabel + ":" + historyItem.getHumidityString() + unit + " " +
                            historyItem.getHumidityMinString() + unit + "-" + historyItem.getHumidityMaxString() + unit);
                    items.add(v);

                    LineChartItem vMax = new LineChartItem();
                    vMax.setFillColor(Color.parseColor("#99F12F43"));
                    vMax.setLineColor(Color.parseColor("#F12F43"));
                    vMax.setX(i);
                    vMax.setY(historyItem.getHumidityMax());
                    itemsMax.add(vMax);

                    LineChartItem vMin = new LineChartItem();
                    vMin.setFillColor(Color.parseColor("#992CC5F1"));
                    vMin.setLineColor(Color.parseColor("#2CC5F1"));
                    vMin.setX(i);
                    vMin.setY(historyItem.getHumidityMin());
                    itemsMin.add(vMin);
                }
                lineChart.bindData(config, listener, items, itemsMax, itemsMin);
            }
        }
    }

    /**
     * Pressure has a single value per record, so only that field is voided when invalid. Every
     * interval draws a single series.
     */
    private void showPressureChart() {
        int invalidCount = 0;
        for (HistoryData item : historyData) {
            if (item.getPressure() == WeatherValidator.INVALID_VALUE || Float.isNaN(item.getPressure()))
            {
                item.setPressure(Float.NaN);
                invalidCount++;
            }
        }
        if (DateUtils.isListEmpty(historyData) || invalidCount == historyData.size())
        {
            lineChart.showNoData();
        }
        else {
            String unit = unitFor(typePressure);

            // Fixed-colour bubble, as for humidity. NaN readings show noValueText.
            ChartHighlightListener listener = new ChartHighlightListener() {
                @Override
                public void onLineMoved( LineChartItem v, float percent)
                {
                    super.onLineMoved(v, percent);
                    moveBubble(percent);
                }

                @Override
                public void onLineSelected(LineChartItem v)
                {
                    super.onLineSelected(v);
                    valueBubble.setVisibility(View.VISIBLE);
                    valueBubble.setBubbleColor(Color.parseColor("#237ED9"));
                    if (Float.isNaN(v.getY()))
                        valueBubble.setText(noValueText);
                    else
                        valueBubble.setText(v.getValueText());
                }
            };


            // Minutely pressure: 144 points visible, no markers.
            if (selectedInterval == intervalMinutely) {
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24 * 6)
                        .setDrawPoints(false)
                        .build();
                List<LineChartItem> itemsMax = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem pt = new LineChartItem();
                    pt.setFillColor(Color.parseColor("#99237ED9"));
                    pt.setX(i);
                    pt.setY(historyItem.getPressure());
                    String labelTxt = formatLongTime(historyItem);
                    if (isMidnight(labelTxt)) {
                        pt.setLabel(formatDate(historyItem));
                        pt.setLabelMarked(true);
                    }
                    else
                        pt.setLabel(formatHourLabel(historyItem));
                    pt.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getPressureString() + unit);
                    itemsMax.add(pt);
                }
                lineChart.bindData(config, listener, itemsMax);

            } else if (selectedInterval == intervalHourly) {
                // Hourly pressure: 24 points visible with markers. The hour label doubles as the
                // midnight test.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24)
                        .setDrawPoints(true)
                        .build();

                List<LineChartItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99237ED9"));
                    v.setLineColor(Color.parseColor("#237ED9"));
                    v.setX(i);
                    v.setY(historyItem.getPressure());
                    String labelTxt = formatHourLabel(historyItem);
                    if (isMidnight(labelTxt)) {
                        v.setLabel(formatDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                        v.setLabel(formatHourLabel(historyItem));
                    v.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getPressureString() + unit);
                    items.add(v);             }

                lineChart.bindData(config, listener, items);
            } else {
                // Daily pressure: one cubic Bezier series, 7 points visible, labelled by month-day
                // with ".01" days marked.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(7)
                        .setMode(LineDataSet.Mode.CUBIC_BEZIER)
                        .setDrawPoints(true)
                        .build();
                List<LineChartItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99237ED9"));
                    v.setLineColor(Color.parseColor("#237ED9"));
                    v.setX(i);
                    v.setY(historyItem.getPressure());
                    String dayLabel = formatSimpleTime(historyItem);
                    if (isNewDayMarker(dayLabel))
                    {
                        v.setLabel(formatShortDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                        v.setLabel(formatSimpleTime(historyItem));
                    v.setLongTitle(formatMonthDay(historyItem) + " " + humidityLabel + ":" + historyItem.getPressureString() + unit);
                    items.add(v);
                }
                lineChart.bindData(config, listener, items);
            }
        }
    }

    /**
     * Daily data is checked on the max wind speed, and minutely and hourly data on the plain
     * speed, matching the field each branch below plots. Only the checked field is voided, so the
     * no-data test counts records whose plotted value is unusable.
     */
    private void showWindChart() {
        int invalidCount = 0;
        if (selectedInterval == intervalDaily) {
            for (HistoryData item : historyData) {
                if (item.getWindSpeedMax() == WeatherValidator.INVALID_VALUE || Float.isNaN(item.getWindSpeedMax())) {
                    item.setWindSpeedMax(Float.NaN);
                    invalidCount++;
                }
            }
        }
         else
        {
            for (HistoryData item : historyData) {
                if (item.getWindSpeed() == WeatherValidator.INVALID_VALUE || Float.isNaN(item.getWindSpeed())) {
                    item.setWindSpeed(Float.NaN);
                    invalidCount++;
                }
            }
        }
        if (DateUtils.isListEmpty(historyData) || invalidCount == historyData.size())
        {
            lineChart.showNoData();
        }
        else {
            String unit = unitFor(typeWind);
            // Fixed-colour bubble for wind. NaN speeds show noValueText.
            ChartHighlightListener listener = new ChartHighlightListener() {
                @Override
                public void onLineMoved( LineChartItem v, float percent)
                {
                    super.onLineMoved(v, percent);
                    moveBubble(percent);
                }

                @Override
                public void onLineSelected(LineChartItem v)
                {
                    super.onLineSelected(v);
                    valueBubble.setVisibility(View.VISIBLE);
                    valueBubble.setBubbleColor(Color.parseColor("#A672AF"));
                    if (Float.isNaN(v.getY()))
                        valueBubble.setText(noValueText);
                    else
                        valueBubble.setText(v.getValueText());
                }
            };

            // Minutely wind: 144 points visible, straight segments, direction icons off, flagged
            // as a wind chart.
            if (selectedInterval == intervalMinutely) {
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24 * 6)
                        .setDrawIcons(false)
                        .setMode(LineDataSet.Mode.LINEAR)
                        .setDrawPoints(false)
                        .setWindChart(true)
                        .build();
                List<LineChartItem> itemsMax = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem pt = new LineChartItem();
                    pt.setFillColor(Color.parseColor("#99A672AF"));
                    pt.setX(i);
                    pt.setY(historyItem.getWindSpeed());
                    String labelTxt = formatLongTime(historyItem);
                    if (isMidnight(labelTxt)) {
                        pt.setLabel(formatDate(historyItem));
                        pt.setLabelMarked(true);
                    }
                    else
                       pt.setLabel(formatHourLabel(historyItem));
                    pt.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getWindSpeedString() + unit + " "
                            + historyItem.getWindDirectionString() + " " + historyItem.getWindSpeedLevelString());
                    itemsMax.add(pt);
                }
                lineChart.bindData(config, listener, itemsMax);

            } else if (selectedInterval == intervalHourly) {
                // Hourly wind: 24 points visible with direction icons. An arrow is attached only
                // when the speed is above zero and the direction is one of the eight cardinal
                // codes, so calm or unknown readings show no arrow.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24)
                        .setDrawIcons(true)
                        .setMode(LineDataSet.Mode.LINEAR)
                        .setDrawPoints(true)
                        .setWindChart(true)
                        .build();

                List<LineChartItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99A672AF"));
                    v.setLineColor(Color.parseColor("#A672AF"));
                    v.setX(i);
                    v.setY(historyItem.getWindSpeed());
                    if(historyItem.getWindSpeed() > 0 && WeatherValidator.isCardinalDirection(historyItem.getWindDirection())) {
                        v.setIcon(windIcon(historyItem.getWindDirection()));
                    }
                    String labelTxt = formatHourLabel(historyItem);
                    if (isMidnight(labelTxt)) {
                        v.setLabel(formatDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                        v.setLabel(formatHourLabel(historyItem));
                    v.setLongTitle(formatHourMinute(historyItem) + " " + humidityLabel + ":" + historyItem.getWindSpeedString() + unit + " "
                            + historyItem.getWindDirectionString() + " " + historyItem.getWindSpeedLevelString());
                    items.add(v);
                }

                lineChart.bindData(config, listener, items);
            } else {
                // Daily wind plots the day's max speed, with the arrow taken from the direction
                // recorded at that max. The long title uses windTimeLabel and the max-speed
                // strings.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(7)
                        .setDrawIcons(true)
                        .setMode(LineDataSet.Mode.LINEAR)
                        .setDrawPoints(true)
                        .setWindChart(true)
                        .build();
                List<LineChartItem> items = new ArrayList<>();

                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    LineChartItem v = new LineChartItem();
                    v.setFillColor(Color.parseColor("#99A672AF"));
                    v.setLineColor(Color.parseColor("#A672AF"));
                    v.setX(i);
                    v.setY(historyItem.getWindSpeedMax());
                    if( historyItem.getWindSpeedMax() > 0 && WeatherValidator.isCardinalDirection(historyItem.getWindDirectionMax()))
                    {
                        v.setIcon(windIcon(historyItem.getWindDirectionMax()));
                    }
                    String labelTxt = formatSimpleTime(historyItem);
                    if (isNewDayMarker(labelTxt))
                    {
                        v.setLabel(formatShortDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                         v.setLabel(formatSimpleTime(historyItem));
                    v.setLongTitle(formatMonthDay(historyItem) + " " + windTimeLabel + ":" + historyItem.getWindSpeedMaxString() + unit + " "
                            + historyItem.getWindDirectionMaxString() + " " + historyItem.getWindSpeedMaxLevelString());

                    items.add(v);
                }
                lineChart.bindData(config, listener, items);
            }
        }

    }

    /**
     * Rain uses the bar chart. Only INVALID_VALUE marks a record as invalid, and NaN is not
     * checked here. rainMax is the largest valid reading and sets the bar offset below.
     */
    private void showRainChart() {
        String unit = unitFor(typeRain);
        ChartHighlightListener listener = new ChartHighlightListener() {
            @Override
            public void onBarMoved( ChartEntryItem v, float percent)
            {
                super.onBarMoved(v, percent);
                moveBubble(percent);
            }

            @Override
            public void onBarSelected(ChartEntryItem v)
            {
                // A bar value of exactly 0 shows noValueText. Invalid records are left at 0, while
                // valid ones are lifted by rainMin, so this separates missing data from a dry
                // reading.
                super.onBarSelected(v);
                valueBubble.setVisibility(View.VISIBLE);
                valueBubble.setBubbleColor(Color.parseColor("#237ED9"));
                if (v.getY() == 0.0f)
                    valueBubble.setText(noValueText);
                else
                    valueBubble.setText(v.getValueText());
            }
        };
        int invalidCount = 0;
        float rainMax = 0.0f;
        for (HistoryData item : historyData) {
            if (item.getRain() == WeatherValidator.INVALID_VALUE)
            {
                invalidCount++;
            }
            else if (item.getRain() > rainMax){
                rainMax = item.getRain();
            }
        }
        if (DateUtils.isListEmpty(historyData) || invalidCount == historyData.size())
        {
            barChart.showNoData();
        }
        else {
            // Every valid reading is lifted by rainMin so that dry periods still draw a small bar.
            // For example, rainMax 5 gives rainMin 0.008 × 5 = 0.04, so a 0 reading becomes 0.04
            // and a 5 reading becomes 5.04. When no reading exceeds 0, a fixed offset is used and
            // the bars are hidden.
            boolean hideBar = false;
            float rainMin;
            if (rainMax == 0.0f)
            {
                hideBar = true;
                rainMin = 0.24000001f;
            }
            else
            {
               rainMin = 0.008f * rainMax;
            }

            // Nothing is bound for minutely data. setIntervalType switches rain to temperature for
            // minutely, and the rain button is disabled there, so this branch is not expected to
            // be reached with rain selected.
            if (selectedInterval == intervalMinutely) {
                // no rain chart for minutely data

            } else if (selectedInterval == intervalHourly) {
                // Hourly rain: 24 bars visible at width 0.625. Midnight bars are labelled with the
                // day.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(24)
                        .setBarWidth(0.625f)
                        .setDrawPoints(true)
                        .setHideBars(hideBar)
                        .build();

                List<ChartEntryItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    float rainVal = 0.0f;
                    if(historyItem.getRain() != WeatherValidator.INVALID_VALUE)
                    {
                        rainVal = historyItem.getRain() + rainMin;
                    }
                    ChartEntryItem v = new ChartEntryItem(i, rainVal);
                    v.setColor(Color.parseColor("#237ED9"));
                    String labelTxt = formatHourLabel(historyItem);
                    if (isMidnight(labelTxt))
                    {
                        v.setLabel(formatDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                       v.setLabel(formatHourLabel(historyItem));
                    v.setLongTitle(formatHourMinute(historyItem) + " " + rainTimeLabel + ":" + historyItem.getRainString() + unit);
                    items.add(v);
                }

                barChart.bindData(config, listener, items);
            } else {
                // Daily rain: 7 bars visible at width 0.34, labelled by month-day. The long title
                // shows the raw rain string, not the lifted value.
                ChartConfig config = new ChartConfig.Builder()
                        .setVisibleCount(7)
                        .setBarWidth(0.34f)
                        .setDrawPoints(true)
                        .setHideBars(hideBar)
                        .build();

                List<ChartEntryItem> items = new ArrayList<>();
                for (int i = 0; i < historyData.size(); i++) {
                    HistoryData historyItem = historyData.get(i);
                    float rainVal = 0.0f;
                    if(historyItem.getRain() != WeatherValidator.INVALID_VALUE)
                    {
                        rainVal = historyItem.getRain() + rainMin;
                    }
                    ChartEntryItem v = new ChartEntryItem(i, rainVal);
                    v.setColor(Color.parseColor("#237ED9"));

                    String labelTxt = formatSimpleTime(historyItem);
                    if (isNewDayMarker(labelTxt))
                    {
                        v.setLabel(formatShortDate(historyItem));
                        v.setLabelMarked(true);
                    }
                    else
                       v.setLabel(formatSimpleTime(historyItem));
                    v.setLongTitle(formatMonthDay(historyData.get(i)) + " " + rainTimeLabel + ":" + historyData.get(i).getRainString() + unit);
                    items.add(v);
                }
                barChart.bindData(config, listener, items);
            }
        }
    }

    /**
     * Called by the interval buttons, by setupCharts and by loadHistory. selectedInterval is
     * stored before selectSensorType runs, because the bubble width and every chart builder read
     * it. Moving to minutely while rain is selected falls back to temperature, since no minutely
     * rain chart exists.
     */
    public void setIntervalType(int interval) {
        resetIntervalButtons();
        if (interval == intervalMinutely) {
            //显示某个按钮为被选中的状态
            minutelyIntervalButton.setTextAppearance(this, R.style.history_interval_type_button_selected);
            minutelyIntervalButton.setBackgroundResource(R.drawable.bg_rectangle_tarawera_radius20);
            minutelyIntervalButton.setText(minutelyLabelSelected);
            // rain is not shown for minutely data
            if (selectedType == typeRain) {
                selectedType = typeTemperature;
            }
        } else if (interval == intervalHourly) {
            //显示某个按钮为被选中的状态
            hourlyIntervalButton.setTextAppearance(this, R.style.history_interval_type_button_selected);
            hourlyIntervalButton.setBackgroundResource(R.drawable.bg_rectangle_tarawera_radius20);
            hourlyIntervalButton.setText(hourlyLabelSelected);
        } else {
            //显示某个按钮为被选中的状态
            dailyIntervalButton.setTextAppearance(this, R.style.history_interval_type_button_selected);
            dailyIntervalButton.setBackgroundResource(R.drawable.bg_rectangle_tarawera_radius20);
            dailyIntervalButton.setText(dailyLabelSelected);
        }
        selectedInterval = interval;

      selectSensorType(selectedType);
    }

    /**
     * The daily list is fetched first, and if it is non-empty, setIntervalType(intervalDaily)
     * redraws the chart straight away, resetting the view to daily. The hourly and minutely lists
     * are replaced afterwards. refreshHistoryChart reads them later, when the user picks those
     * intervals.
     */
    public void loadHistory() {
        dailyHistory = deviceApi.getDailyHistory(device);
        if(DateUtils.isListNotEmpty(dailyHistory)) {
           setIntervalType(intervalDaily);
        }

        hourlyHistory = deviceApi.getHourlyHistory(device);
        minutelyHistory = deviceApi.getMinutelyHistory(device);
    }

    /**
     * Handles scroll event.
     */
    public void setupScrollListener() {
        // extentDif is how far the content can still scroll down: child height − scroll offset −
        // viewport height. Within 510 px of the bottom, the follow button's alpha is extentDif / 2
        // (300 px left gives 150, the bottom gives 0). Beyond that it is fully opaque.
        scrollView.setScrollViewListener(new MultiScrollView.MultiScrollViewListener() {
            @Override
            public void onScrollChanged(MultiScrollView scrollView, int x, int y, int oldX, int oldY) {
                int alpha =0;
                final int visibleScreenHeight = 510;
                final int threshold = 500;

                int currScroll = scrollView.getScrollY();

                int screenHeight = scrollView.getHeight();
                int extentDif = scrollView.getChildAt(0).getMeasuredHeight() - currScroll - screenHeight;

                if (extentDif <= visibleScreenHeight) {//距离水平滚动版面底部visibleScreenHeight
                    alpha = extentDif / 2;
                    if (alpha < 0) alpha = 0;

                 followButton.getBackground().setAlpha(alpha);
                 followButton.setTextColor(Color.argb(alpha, 255, 255, 255));
                } else {
                   followButton.getBackground().setAlpha(255);
                   followButton.setTextColor(Color.argb(255, 255, 255, 255));
                }
                // Up to 500 px of scroll the title is opaque and clickable. Past that, its alpha
                // is 100 − (scroll − 500) / 5 in integer arithmetic: 600 gives 80, and 1000 or
                // more gives 0. Its clickability is turned off in that range.
                int scrollValue = currScroll;
                if (scrollValue <= threshold) {

                    scrollTitleView.getBackground().setAlpha(255);
                    scrollTitleView.setTextColor(Color.argb(255, 255, 255, 255));
                    scrollTitleView.setClickable( true );
                } else {
                    alpha = 100 - (scrollValue - threshold) / 5;
                    if (alpha < 0) alpha = 0;

                    scrollTitleView.getBackground().setAlpha(alpha);
                    scrollTitleView.setTextColor(Color.argb(alpha, 255, 255, 255));
                    scrollTitleView.setClickable( false );
                }
            }
        });

    }

    /**
     * Sets the no-data text before the first draw. setIntervalType(intervalDaily) then draws with
     * whatever history lists exist at this point, usually showing the no-data state. Both charts
     * remeasure the bubble after each draw.
     */
    public void setupCharts() {

        lineChart.setNoDataContent(noDataText);
        barChart.setNoDataContent(noDataText);
        setIntervalType(intervalDaily);

        lineChart.setOnDrawListener(chartDrawListener);
        barChart.setOnDrawListener(chartDrawListener);
    }

    /**
     * Draw completion is the first moment the bubble and its container have real measured widths,
     * so moveBubble's geometry is refreshed here.
     */
    OnDrawListener chartDrawListener = new OnDrawListener() {
        @Override
        public void onDrawFinished(DataSet<?> dataSet) {
            measureBubbleWidth();
        }
    };

    /**
     * The fetch is synchronous. On success the result goes to onDeviceLoaded. On an API error, the
     * exact permission message text triggers the not-public dialog, which closes the screen. Any
     * error stops the refresh spinner and progress without a toast.
     */
    public void loadDevice(String deviceId) {

        try {
            DeviceInfo result = deviceApi.getDeviceInfo(deviceId);
            onDeviceLoaded(result);
        }
        catch (BsApiErrorException ex)
        {
            ex.printStackTrace();

            if("You do not have permission to perform this action.".equals(ex.getMessage()))
                showNotPublicDialog();
            finishLoading();
        }
    }

    /**
     * Passes an empty message, so showLoadFailure stops the spinner and progress but shows no
     * toast.
     */
    public void finishLoading() {
        showLoadFailure("");
    }

    /**
     * A toast appears only for a non-blank message. The refresh layout is null-checked because
     * this can run before setupRefresh has been reached.
     */
    public void showLoadFailure(String message){
        if (DateUtils.isNotBlank(message)) {
            showToast(message);
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        dismissProgress();
    }

    /**
     * Replaces the stored device before binding, so methods that read this.device during and after
     * bindDevice see the fresh data.
     */
    protected void onDeviceLoaded(DeviceInfo result) {
        this.device = result;
        bindDevice(device);

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        dismissProgress();
    }

    /**
     * isUseNewzealand is a nullable Boolean, so null counts as false. True selects the METSERVICE
     * provider and shows its icon. Either way, the chosen service is stored before loadForecasts
     * uses it.
     */
    public void loadWeather(DeviceInfo device) {
        if (device != null) {
            if (device.isUseNewzealand() != null && device.isUseNewzealand()) {
                weatherService = BsWeatherManager.getInstance(BsWeatherManager.Provider.METSERVICE);
                weatherProviderIcon.setVisibility(View.VISIBLE);
            } else {
                weatherService = BsWeatherManager.getDefault();
                weatherProviderIcon.setVisibility(View.GONE);
            }
            loadForecasts(device);
        }
    }

    public void loadForecasts(DeviceInfo device) {


        // The hourly and daily requests are independent. Each failure passes null to its handler,
        // which falls back to keeping the current curve or showing placeholders.
        weatherService.getHourForecast(device, new IWeatherCallback<List<HomeHourWeather>>() {
            @Override
            public void onWeatherLoaded(List<HomeHourWeather> value) {
                onHourlyForecastLoaded(value);
            }

            @Override
            public void onWeatherFailed(Exception ex) {
                onHourlyForecastLoaded(null);
            }
        });

        weatherService.getDayForecast(device, new IWeatherCallback<List<HomeDayWeather>>() {
            @Override
            public void onWeatherLoaded(List<HomeDayWeather> value) {
                onDailyForecastLoaded(value);
            }

            @Override
            public void onWeatherFailed(Exception ex) {
                onDailyForecastLoaded(null);
            }
        });


    }

    /**
     * Stops the refresh spinner first, so it ends even when the device is null or the screen is
     * already destroyed. History loads before anything else, so the charts use this device's data.
     * The storm, owner and time-lapse checks read this.device while the texts read the parameter;
     * onDeviceLoaded passes the same object to both.
     */
    @SuppressLint("NewApi")
    public void bindDevice(DeviceInfo device) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        if (device == null)
            return;
        if (isDestroyed())
            return;
        loadHistory();

        applyTheme(device.getTemperatureC());
        loadWeather(device);
        loadDeviceImage(device.getImageUrl());

        addressText.setText(device.getFullAddressNoComma());
        deviceNameText.setText(device.getDeviceName());

        temperatureText.setText(device.getTemperatureString());
        temperatureUnitText.setText(device.getTemperatureUnit());
        updateTimeText.setText(device.getUpdateTimeString());

        // An offline device shows dashes in the default colour for humidity, dew point and
        // pressure, instead of stale values.
        if (device.isOffline()) {
            humidityText.setText("--");
            humidityText.setTextColor(WeatherColors.defaultColor);
            dewPointText.setText("--");
            dewPointText.setTextColor(WeatherColors.defaultColor);
            pressureText.setText("--");
            pressureText.setTextColor(WeatherColors.defaultColor);
        } else {

            humidityText.setText(device.getHumidityString());
            // Humidity text is grey when WeatherValidator rejects the device's humidity data. Dew
            // point and pressure are coloured by legend buckets looked up from their metric
            // values.
            if (WeatherValidator.isDeviceHumidityValid(device.getData())) {
                humidityText.setTextColor(WeatherColors.defaultColor);
            } else {
                humidityText.setTextColor(Color.LTGRAY);
            }

            final LegendItem dewPointLegend = WeatherColors.getDewPointLegend(device.getDewPointC());
            dewPointText.setText(device.getDewPointString());
            dewPointText.setTextColor(dewPointLegend.color);

            final LegendItem pressureLegend = WeatherColors.getPressureLegend(device.getPressureMbar());
            pressureText.setText(device.getPressureString());
            pressureText.setTextColor(pressureLegend.color);
        }


        // Wind and rain come from the storm unit. With no storm they read N/A in grey. With an
        // offline storm they read dashes in the default colour.
        if (this.device.hasStorm()) {
            if (device.isStormOffline()) {
                windLevelText.setText("--");
                windLevelText.setTextColor(WeatherColors.defaultColor);
                windSpeedText.setText("--");
                windSpeedText.setTextColor(WeatherColors.defaultColor);
                windDirectionText.setText("--");
                windDirectionText.setTextColor(WeatherColors.defaultColor);
                windGustText.setText("--");
                windGustText.setTextColor(WeatherColors.defaultColor);
                rainDailyText.setText("--");
                rainDailyText.setTextColor(WeatherColors.defaultColor);
                rainRateText.setText("--");
                rainRateText.setTextColor(WeatherColors.defaultColor);
            } else {

                windLevelText.setText(device.getWindLevelString());
                windLevelText.setTextColor(WeatherColors.defaultColor);
                windSpeedText.setText(device.getWindSpeedString());
                windSpeedText.setTextColor(WeatherColors.defaultColor);
                windDirectionText.setText(device.getWindDirectionString());
                windDirectionText.setTextColor(WeatherColors.defaultColor);
                windGustText.setText(device.getWindGustLevelString());
                windGustText.setTextColor(WeatherColors.defaultColor);
                rainDailyText.setText(device.getRainDailyString());
                rainDailyText.setTextColor(WeatherColors.defaultColor);
                rainRateText.setText(device.getRainRateString());
                rainRateText.setTextColor(WeatherColors.defaultColor);
            }
        } else {
            windLevelText.setText("N/A");
            windLevelText.setTextColor(Color.LTGRAY);
            windSpeedText.setText("N/A");
            windSpeedText.setTextColor(Color.LTGRAY);
            windDirectionText.setText("N/A");
            windDirectionText.setTextColor(Color.LTGRAY);
            windGustText.setText("N/A");
            windGustText.setTextColor(Color.LTGRAY);
            rainDailyText.setText("N/A");
            rainDailyText.setTextColor(Color.LTGRAY);
            rainRateText.setText("N/A");
            rainRateText.setTextColor(Color.LTGRAY);
        }

        // indoor temp & humi item
        if (device.isOwner() && device.hasIndoor()) {
            // Indoor readings appear only for owners of devices that have an indoor sensor. This
            // branch only makes the layout visible and never hides it.
            indoorLayout.setVisibility(View.VISIBLE);
            indoorTemperatureText.setText(device.getIndoorTemperatureWithUnit());
            indoorTemperatureText.setTextColor(WeatherColors.getTemperatureColor(device.getIndoorTemperatureC()));
            indoorHumidityText.setText(device.getIndoorHumidityString());
        }

        // time lapse videos
        if (DateUtils.isArrayNotEmpty(this.device.getVideoList())) {
            // Presence is tested on getVideoList, but the list is filled from getTimelapseData.
            // The backing list is cleared first, so rebinding does not duplicate entries.
            timelapseList.clear();

            timelapseList.addAll(this.device.getTimelapseData());
            timelapseAdapter.setNewData(timelapseList);

            timelapseLayout.setVisibility(View.VISIBLE);
        } else {
            timelapseLayout.setVisibility(View.GONE);
        }

        followerCountText.setText(device.getNumOfFollowerString());
        if (this.device.isOwner()) {
            // Owners see battery state as icon-font tokens. A token equal to "{icon-battery0}",
            // ignoring case, turns that text red. The storm battery row is shown only when a storm
            // unit exists.
            batteryLayout.setVisibility(View.VISIBLE);
            batterySkyText.setText(this.device.getBatterySkyIconfontName());
            if(this.device.getBatterySkyIconfontName().equalsIgnoreCase("{icon-battery0}"))
            {
                batterySkyText.setTextColor(Color.RED);
            }
            if(this.device.hasStorm()) {
                batteryStormLayout.setVisibility(View.VISIBLE);
                batteryStormText.setText(this.device.getBatteryStormIconfontName());
                if(this.device.getBatteryStormIconfontName().equalsIgnoreCase("{icon-battery0}"))
                {
                    batteryStormText.setTextColor(Color.RED);
                }
            }
        }

        // Three follow states: owners see the owner label with the icon hidden, followers see the
        // unfollow label and remove icon, and everyone else sees the follow label, icon and
        // floating follow button.
        if (this.device.isOwner()) {
            followButton.setVisibility(View.GONE);
            followLabelText.setText(ownerLabel);
            followIconText.setVisibility( View.INVISIBLE );
        } else if (this.device.isFollow()) {
            followButton.setVisibility(View.GONE);
            followLabelText.setText(unfollowLabel);
            followIconText.setText("{icon-remove}");
        } else {
            followButton.setVisibility(View.VISIBLE);
            followLabelText.setText(followLabel);
            followIconText.setText("{icon-favorite1}");
        }


        // Jumps the time-lapse strip to its newest entry, then resets the page scroll to the
        // header offset.
        scrollTimelapseToEnd();
        scrollToTop();

        applyHySky3Layout();
        applyBoxLayout();
    }

    /**
     * Displays daily forecasts.
     *
     * @param result weather data
     */
    protected void onDailyForecastLoaded(List<HomeDayWeather> result) {
        // The first forecast entry is treated as today: it fills the header min/max and is then
        // removed from the list. An empty or null result is replaced by seven placeholders, so
        // remove(0) always has an element to drop and the strip keeps six cells. The list passed
        // in is modified by that removal.
        if (DateUtils.isListEmpty(result)) {
            result = emptyDayForecasts();
        } else {
            showTodayRange(result.get(0));
        }
        result.remove(0);
        forecastList.clear();
        forecastList.addAll(result);

        dailyForecastAdapter.setNewData(forecastList);
    }

    /**
     * Displays hourly forecasts.
     *
     * @param result weather data
     */
    protected void onHourlyForecastLoaded(List<HomeHourWeather> result) {
        // A null or empty result leaves the current forecast curve unchanged.
        if (DateUtils.isListNotEmpty(result)) {
            drawHourlyForecast(result);
        }
    }

    /**
     * Copies today's max and min forecast strings into the header. A null entry leaves the
     * previous values in place.
     */
    public void showTodayRange(HomeDayWeather today) {
        if (today != null) {
            final boolean useC = AppPreferences.isMetric();
            final String degSign = UnitConverter.unitDegree;
            final String curTemp = device.getTemperatureString();
            maxTempText.setText(today.getMax());

            minTempText.setText(today.getMin());
        }
    }

    /**
     * Matches the minutely and hourly button IDs. Any other view, not only the daily button,
     * selects the daily interval.
     */
    public void intervalTypeClick(View view) {
        if (view.getId() == R.id.detail_interval_type_minutely) {
            setIntervalType(intervalMinutely);
        } else if (view.getId() == R.id.detail_interval_type_hourly) {
            setIntervalType(intervalHourly);
        } else {
            setIntervalType(intervalDaily);
        }
    }
    /**
     * Order matters. The Bezier chart and both adapters must exist before readDeviceFromIntent,
     * because that call loads the device synchronously and bindDevice uses them. setupRefresh runs
     * later, which is why the refresh-layout calls made during that first bind are null-checked.
     */
    public void initViews() {
        setupBesselChart();
        setupCharts();

        scrollToTop();
        setupBackButton();
        setupDailyForecastList();
        setupTimelapseList();
        readDeviceFromIntent();
        setupRefresh();
        setupScrollListener();

        disableHardwareLayer();
    }

    /**
     * Scrolls to the last time-lapse entry. It does nothing when the list is empty, which also
     * avoids scrolling to position −1.
     */
    public void scrollTimelapseToEnd() {
        if (DateUtils.isListNotEmpty(timelapseList)) {
            timelapseRecycler.scrollToPosition(timelapseList.size() - 1);
        }
    }

    /**
     * Sharing waits for the storage write permission. deviceBitmap is passed as it stands and is
     * null until Glide has delivered an image. A denial does nothing.
     */
    public void shareDevice() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                ImageShare.shareImage(deviceBitmap, device, DeviceDetailActivity.this);
            }

            @Override
            public void onDenied() {
            }
        }, PermissionNames.Storage.WRITE);
    }

    /**
     * Scrolls to the y60 dimension, not to 0, so the page rests slightly below its very top.
     */
    public void scrollToTop() {
        final int paddingHeight = AppContext.getDimen(R.dimen.y60);
        scrollView.scrollTo(0, paddingHeight);
    }

    /**
     * Hides the bubble so a stale value is not shown over the new data. historyData is then
     * refilled with references from the list for selectedInterval; each branch assigns currentData
     * inside the condition and skips a null list. The switch picks the builder and which of the
     * two charts is visible.
     */
    public void refreshHistoryChart()
    {
        valueBubble.setVisibility(View.GONE);
        historyData.clear();

        List<HistoryData> currentData = null;

        if(selectedInterval == intervalMinutely && (currentData = minutelyHistory) != null) {
            historyData.addAll(currentData);
        }
        else if(selectedInterval == intervalHourly && (currentData = hourlyHistory) != null) {
            historyData.addAll(currentData);
        }
        else if(selectedInterval == intervalDaily && (currentData = dailyHistory) != null) {
            historyData.addAll(currentData);
        }

        switch (selectedType) {
            case typeTemperature:
                showTemperatureChart();
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                break;

            case typeHumidity:
                showHumidityChart();
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                break;

            case typePressure:
                showPressureChart();
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                break;

            case typeWind:
                showWindChart();
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                break;

            case typeRain:
                showRainChart();
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens at creation and is undone in onDestroy. Because the subscriber
        // below is sticky, a sticky Back2ForeEvent already posted is delivered right at
        // registration.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread at priority 2. On each event the session hook runs and the current
     * device is reloaded by ID.
     */
    @Subscribe(priority = 2,threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Back2ForeEvent event) {
        logger.debug("Received Back2ForeEvent");
        if (event != null) {
            restoreSession();
            if (device != null) {
                loadDevice(device.getDeviceID());
            }
        }
    }

    /**
     * Shows the message and runs the flash-fade animation on it, used for follow and unfollow
     * confirmations.
     */
    public void showMessage(String text) {
        messageText.setText(text);
        messageText.setVisibility(View.VISIBLE);
        ViewAnimations.flashFade(messageText);
    }

    /**
     * Stops the pull-to-refresh spinner, null-checked as elsewhere, and dismisses the loading
     * indicator.
     */
    protected void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        dismissLoading();
    }

    /**
     * Owners cannot follow their own device. Unfollowing needs a non-cancelable confirmation
     * dialog, and only its OK button sends the request, with a loading dialog shown. Following is
     * sent straight away behind a progress indicator. Both paths pass the current follow state to
     * requestFollowChange.
     */
    public void toggleFollow() {
        if (device.isOwner()) {
            return;
        }

        if (device.isFollow()) {
            Analytics.trackEventWithParams("UserPage", "follow device", "unfollow");
            AlertDialog.Builder b = new AlertDialog.Builder(this);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
            b.setView(dialogView).setCancelable(false);

            final AlertDialog dialog = b.create();

            TextView msgTxt = (TextView) dialogView.findViewById(R.id.dialog_common_msg_textview);
            msgTxt.setText(getString(R.string.dialog_unfollow_device_text));

            TextView btnCancel = (TextView) dialogView.findViewById(R.id.dialog_common_no_view);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            TextView btnOK = (TextView) dialogView.findViewById(R.id.dialog_common_yes_view);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    loadingDialog = DialogUtils.showLoadingDialog(DeviceDetailActivity.this);
                    requestFollowChange(device.getDeviceID(), device.isFollow());
                }
            });

            dialog.show();

        } else {
            showFollowProgress();
            requestFollowChange(device.getDeviceID(), device.isFollow());
        }

    }

    /**
     * Shows a one-button alert, and its OK closes the screen, because a device the user may not
     * view has nothing to display.
     */
    public void showNotPublicDialog(){
        String buttonText = getResources().getString(R.string.dialog_ok);
        DialogUtils.showAlertWithListener(this, "", getResources().getString(R.string.dialog_not_public_device_text), buttonText, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Wind taps are ignored without a storm unit, and rain taps also for minutely data. Any ID not
     * matched above is handled as the rain button.
     */
    public void sensorTypeClick(View view) {
        if (view.getId() == R.id.sensor_type_temperature) {
            selectSensorType(typeTemperature);
        } else if (view.getId() == R.id.sensor_type_humidity) {
            selectSensorType(typeHumidity);
        } else if (view.getId() == R.id.sensor_type_pressure) {
            selectSensorType(typePressure);
        } else if (view.getId() == R.id.sensor_type_wind) {
            if (hasStorm()){
                selectSensorType(typeWind);
            }
        } else {
            if (canShowStormHistory()) {
                selectSensorType(typeRain);
            }
        }
    }

    /**
     * isFollowed is the state before the change. changeFollow returns synchronously. On success
     * the UI flips; on failure only the refresh spinner and loading dialog are cleared, so the
     * previous state stays on screen.
     */
    public void requestFollowChange(String deviceId, final boolean isFollowed) {
        boolean result = followManager.changeFollow(deviceId, isFollowed);
        if (result) {
            updateFollowState(isFollowed);
        } else {
            finishRefreshing();
            DialogUtils.dismissSafely(loadingDialog);
        }
    }

    /**
     * isFollow is the state before the request. True means the device has just been unfollowed, so
     * the follow label, icon and floating button return, the stored flag becomes false and the
     * unfollow message is shown. False mirrors this for a new follow.
     */
    public void updateFollowState(boolean isFollow) {
        if (isFollow) {
            followLabelText.setText(followLabel);
            followIconText.setText("{icon-favorite1}");
            followButton.setText("{icon-favorite1}");
            followButton.setVisibility(View.VISIBLE);

            device.setIsFollow(false);

            showMessage(unfollowSuccessMessage);

        } else {
            followLabelText.setText(unfollowLabel);
            followIconText.setText("{icon-remove}");
            followButton.setText("{icon-remove}");
            followButton.setVisibility(View.GONE);

            device.setIsFollow(true);

            showMessage(followSuccessMessage);
        }

        dismissLoading();
        DialogUtils.dismissSafely(loadingDialog);
    }

    /**
     * Opens the settings screen for the current device.
     */
    public void openSettings() {
        Navigator.from(this).openDeviceSettings(device);
    }

    /**
     * Temperatures are truncated to int, so 21.7 becomes 21 and −3.5 becomes −3. The first and
     * last points are labels only, not line points, and are placed one degree lower and higher
     * respectively. Each label shows the entry's hour text.
     */
    public void drawHourlyForecast(List<HomeHourWeather> result) {
        final List<TextLabel> labels = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            HomeHourWeather hwd = result.get(i);
            final int temp = (int) hwd.getTemperatureFloat();
            if (i == 0 ){
                // first point is not drawn as a line point
                labels.add(new TextLabel(i, temp - 1, false)
                        .setText(hwd.getHour()));
            } else if (i == result.size() - 1){
                // last point is not drawn as a line point
                labels.add(new TextLabel(i, temp + 1, false)
                        .setText(hwd.getHour()));
            } else {
                labels.add(new TextLabel(i, temp, true)
                        .setText(hwd.getHour()));
            }
        }

        final List<DataSeries> dataSeriesList = new ArrayList<>();
        // setSeries replaces any previous series, so each forecast load shows exactly one white
        // hourly curve. refresh(false) then redraws it.
        dataSeriesList.add(new DataSeries("hourly", Color.WHITE, labels));
        besselChart.getData().setSeries(dataSeriesList);
        besselChart.refresh(false);
    }

    /** Nothing to restore: every request reads the stored login token. */
    protected void restoreSession() {
    }

    /**
     * Shows the shared loading indicator with no text while a follow request runs.
     */
    protected void showFollowProgress() {
        showLoading("");
    }
}
