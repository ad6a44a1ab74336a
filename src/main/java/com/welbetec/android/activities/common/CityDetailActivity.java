/*
 * Shows a weather and device page for one city. The device passed in the launching intent sets the
 * page's coordinates, day or night theme and header, while three weather requests fill the current
 * reading, an hourly temperature curve and a daily forecast row. Cached devices near those
 * coordinates feed a swipeable device pager, and their recent comments rotate in a flipper below
 * it. initView wires the pieces in a fixed order, because the weather callbacks draw into the
 * chart and forecast adapter and the nearby search needs the coordinates read from the intent. The
 * page's device field is shared state that the weather, comment, follow and detail actions read
 * and update.
 */
package com.welbetec.android.activities.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.activities.adapters.DailyForecastListAdapter;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.ObservableScrollView;
import com.welbetec.android.ui.SquareLayout;
import com.welbetec.android.ui.customfont.MyriadProSemiboldTextView;
import com.welbetec.android.ui.linechart.BesselChart;
import com.welbetec.android.ui.linechart.DataSeries;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.HomeCurrentWeather;
import com.welbetec.android.weather.HomeDayWeather;
import com.welbetec.android.weather.HomeHourWeather;
import com.welbetec.android.weather.IWeather;
import com.welbetec.android.weather.IWeatherCallback;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.BsDateUtil;
import com.welbetec.core.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.DevicePagerAdapter;
import app.analytics.Analytics;
import app.analytics.CityDetailPresenter;
import app.network.DeviceRepository;
import app.network.UserApi;
import app.base.BaseActivity;
import app.bus.EventDispatcher;
import app.devices.DeviceIdCache;
import app.chart.TextLabel;
import app.marker.WeatherColors;
import app.display.DensityUtils;
import app.model.request.DeviceFollowEvent;
import navigation.Navigator;
import app.session.AppPreferences;
import app.weather.DateUtils;
import app.weather.GeoUtil;
import app.weather.GraphicsUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CityDetailActivity extends BaseActivity {
    TextView temperatureView;
    TextView cityNameView;
    TextView titleText;
    TextView tipView;
    TextView minTempView;
    TextView maxTempView;
    TextView updateTimeView;
    TextView weatherIconView;
    TextView actionView;
    TextView iconView;
    TextView closeView;
    TextView titleView;
    TextView unitView;
    TextView weatherIconTextView;
    TextView stateTextView;
    TextView subtitleView;
    ObservableScrollView scrollView;
    SmartRefreshLayout refreshLayout;
    RecyclerView forecastList;
    LinearLayout gradientLayout;
    RelativeLayout headerLayout;
    RelativeLayout emptyStateLayout;
    RelativeLayout contentLayout;
    RelativeLayout emptyLayout;
    LinearLayout colorLayout;
    BesselChart temperatureChart;
    RelativeLayout toolbarLayout;
    LinearLayout bottomLayout;
    ViewFlipper commentFlipper;
    LinearLayout commentsLayout;
    ViewPager devicePager;
    CirclePagerIndicatorForSetup pagerIndicator;
    ImageView backgroundImage;
    ImageView logoImage;
    String addCityHint;
    String cancelHint;
    String currentCityHint;
    String hintText;
    String addedToFavoritesMessage;
    String removedFromFavoritesMessage;
    String selectedCityName;
    String pendingCityName;
    String statusText;

    UserApi deviceRepository;
    DeviceRepository commentService;
    /**
     * Assigned in initView from BsWeatherManager.getDefault(), which must happen before
     * loadWeather runs.
     */
    IWeather weatherService;

    CityDetailPresenter presenter;

    /**
     * Backing list handed to the forecast adapter; each day forecast clears and refills it rather
     * than replacing it.
     */
    private List<HomeDayWeather> dayForecasts = new ArrayList<>();
    /**
     * Set once all three weather requests have been issued, so later showDevice calls, such as one
     * from a refresh, redraw the header without fetching weather again.
     */
    boolean weatherRequested = false;
    DailyForecastListAdapter forecastAdapter;
    /**
     * Lets showDevice hide the loading indicator only the first time it renders.
     */
    boolean firstLoad = true;
    /**
     * Starts as an empty DeviceInfo so methods that read it before the intent is parsed have an
     * object to use; loadDeviceFromIntent replaces it.
     */
    private DeviceInfo device = new DeviceInfo();
    List<DeviceInfo> devices = new ArrayList<>();
    /**
     * Taken from the intent device, with 0.0 when a coordinate is null, and used as the centre of
     * the nearby device search.
     */
    double latitude = 0;
    double longitude = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_detail);
    }

    /**
     * Builds one pager page per entry in devices and links the circle indicator, so devices must
     * be filled first; showDeviceList calls this only when the list is non-empty.
     */
    private void setupDevicePager() {
        DevicePagerAdapter viewPagerAdapter = new DevicePagerAdapter() {
            @Override
            public int getCount() {
                return devices.size();
            }

            @Override
            public View getView(int position, final View convertView, ViewGroup container) {

                DeviceViewHolder viewHolder;
                View view = convertView;
                // Recycled pages keep their DeviceViewHolder in the view tag, so the lookups run
                // only when a page is first inflated.
                if (view == null) {
                    view = LayoutInflater.from(CityDetailActivity.this).inflate(R.layout.city_detail_viewpager_item, null);

                    viewHolder = new DeviceViewHolder();

                    viewHolder.updateTimeView = (TextView) view.findViewById(R.id.city_detail_viewpager_device_update_time);
                    viewHolder.nameView = (TextView) view.findViewById(R.id.city_detail_viewpager_device_name);
                    viewHolder.pictureView = (ImageView) view.findViewById(R.id.city_detail_viewpager_device_picture);
                    viewHolder.mirrorPictureView = (ImageView) view.findViewById(R.id.city_detail_viewpager_device_picture_mirror);
                    viewHolder.pictureLayout = (SquareLayout) view.findViewById(R.id.pictrue_layout);
                    view.setTag(viewHolder);

                } else {
                    viewHolder = (DeviceViewHolder) view.getTag();
                }

                viewHolder.nameView.setText(devices.get(position).getDeviceName());
                // The device is stored on the picture layout's tag, and deviceClickListener reads
                // it back when the picture is tapped.
                viewHolder.pictureLayout.setTag(devices.get(position));
                viewHolder.pictureLayout.setOnClickListener(deviceClickListener);

                // Glide loads the device image resized to 640 by 640 pixels and center-cropped
                // into the picture view.
                Glide.with(CityDetailActivity.this)
                        .load(devices.get(position).getImageUrl())
                        .override(640, 640)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(viewHolder.pictureView);

                return view;
            }

            class DeviceViewHolder {
                TextView updateTimeView;
                TextView nameView;
                ImageView pictureView;
                ImageView mirrorPictureView;
                SquareLayout pictureLayout;
            }
        };

        devicePager.setAdapter(viewPagerAdapter);
        // Keeps two pages on each side of the current one alive, so neighbouring pages don't
        // reload their images while swiping.
        devicePager.setOffscreenPageLimit(2);

        pagerIndicator.setVisibleTabCount(devices.size());

        pagerIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page copies that device's name, temperature and update time into the
                // header, replacing the values shown for the intent device.
                titleView.setText(devices.get(position).getDeviceName());
                temperatureView.setText(devices.get(position).getTemperatureString());
                updateTimeView.setText(devices.get(position).getUpdateTimeString());
            }

        });

        // Attaches the indicator to the pager and starts on the first device.
        pagerIndicator.setViewPager(devicePager, 0);
    }

    /**
     * Night styling applies only when the device data exists and its night flag is non-null and
     * true; missing data or a null flag falls back to day styling.
     */
    private void applyDayNightTheme() {
        if (device.getData() != null && device.getData().getNight() != null && device.getData().getNight()) {
            logoImage.setImageResource(R.drawable.logo);
            weatherIconView.setTextColor(getResources().getColor(R.color.white_80));
            weatherIconTextView.setTextColor(getResources().getColor(R.color.white_80));
            backgroundImage.setBackgroundResource(R.drawable.bg_night);
            subtitleView.setTextColor(getResources().getColor(R.color.white_60));
        } else {
            logoImage.setImageResource(R.drawable.login_logo);
            weatherIconView.setTextColor(getResources().getColor(R.color.black_pearl_80));
            weatherIconTextView.setTextColor(getResources().getColor(R.color.black_pearl_80));
            backgroundImage.setBackgroundResource(R.drawable.bg_day);
            subtitleView.setTextColor(getResources().getColor(R.color.black_pearl_60));
        }
    }

    /**
     * Takes three color strings from WeatherColors for the given temperature. The first two tint
     * the chart's start and end, the second and third form the vertical background gradient, and
     * the third also fills the bottom band. The array needs at least three entries, and
     * Color.parseColor throws IllegalArgumentException on a string it can't parse.
     */
    private void applyTemperatureColors(Integer temp) {
        String[] colors = WeatherColors.temperaturePalette(temp);
        int leftStart = Color.parseColor(colors[0]);
        int leftEnd = Color.parseColor(colors[1]);
        int bottomColor = Color.parseColor(colors[2]);

        temperatureChart.getStyle().setStartColor(leftStart);
        temperatureChart.getStyle().setEndColor(leftEnd);
        gradientLayout.setBackground(WeatherColors.verticalGradient(leftEnd, bottomColor));
        colorLayout.setBackgroundColor(bottomColor);
    }

    /**
     * Inflates one comment row and adds it to the flipper; the thumb button shows the filled icon
     * token when the comment is liked by the current user and the outline token otherwise.
     */
    private void addCommentView(final Comments comments) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_buzz_item, null);
        MyriadProSemiboldTextView content = (MyriadProSemiboldTextView) view.findViewById(R.id.common_buzz_content);
        content.setText(comments.getComment());
        MyriadProSemiboldTextView time = (MyriadProSemiboldTextView) view.findViewById(R.id.common_buzz_time);
        time.setText(BsDateUtil.formatTime(this, comments.getTS()));
        final MyriadProSemiboldTextView thumbNumber = (MyriadProSemiboldTextView) view.findViewById(R.id.common_buzz_thumb_number);
        thumbNumber.setText("" + comments.getLikes());
        final TextView thumbButton = (TextView) view.findViewById(R.id.common_buzz_thumb_button);

        if (comments.isLikedByMe()) {
            thumbButton.setText("{fa-thumbs-up}");
        } else {
            thumbButton.setText("{fa-thumbs-o-up}");
        }
        thumbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is derived from the number on screen, not from the comment model.
                // With 4 shown, a like shows 5 and an unlike shows 3, and the comment's liked flag
                // is flipped to match.
                int number = Integer.parseInt(thumbNumber.getText().toString());
                if (comments.isLikedByMe()) {
                    thumbButton.setText("{fa-thumbs-o-up}");
                    thumbNumber.setText(String.valueOf(number - 1));
                    comments.setLikedByMe(false);
                } else {
                    // Only the like branch calls likeComment; both branches update the display and
                    // the local flag at once.
                    likeComment(comments);
                    thumbButton.setText("{fa-thumbs-up}");
                    thumbNumber.setText(String.valueOf(number + 1));
                    comments.setLikedByMe(true);
                }
            }
        });
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.common_buzz_layout);
        // Tapping the row body opens the detail page of the page's own device through
        // detailClickListener.
        layout.setOnClickListener(detailClickListener);
        commentFlipper.addView(view);
    }

    /**
     * Seven blank days with zero values. They give the forecast row its cells before data arrives
     * and after a failed day forecast.
     */
    private List<HomeDayWeather> createPlaceholderDays() {
        List<HomeDayWeather> days = new ArrayList<>();
        for (int index = 1; index <= 7; index++) {
            days.add(new HomeDayWeather("", "", "", "", 0, 0));
        }
        return days;
    }

    /**
     * Reads the DeviceInfo serialized under DeviceInfo.KEY, the same key detailClickListener
     * writes when it opens a detail page. The theme is applied before showDevice renders, and the
     * coordinates stored here are used by loadNearbyDevices, which initView calls later.
     */
    private void loadDeviceFromIntent() {
        Bundle bundle = getIntent().getExtras();
        DeviceInfo device = (DeviceInfo) bundle.getSerializable(DeviceInfo.KEY);
        if (device != null) {
            this.device = device;
            this.latitude = device.getLAT() == null ? 0.0 : device.getLAT().doubleValue();
            this.longitude = device.getLON() == null ? 0.0 : device.getLON().doubleValue();
            applyDayNightTheme();
            showDevice(this.device);
        } else {
            // Without a device, the page keeps its empty default device and only shows a failure
            // toast.
            showToast(getString(R.string.detail_load_fail));
        }
    }

    private void configureChartLayer() {
        // Switches the chart to a software layer whenever GraphicsUtil reports that one is needed.
        if (GraphicsUtil.needsSoftwareLayer()) {
            temperatureChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Comments slide in from the bottom and out at the top, changing every 5000 ms once flipping
     * starts. showComments starts flipping only when more than one comment view is present.
     */
    private void setupCommentFlipper() {
        Animation animIn = AnimationUtils.loadAnimation(CityDetailActivity.this, R.anim.slide_in_bottom);
        Animation animOut = AnimationUtils.loadAnimation(CityDetailActivity.this, R.anim.slide_out_top);
        commentFlipper.setInAnimation(animIn);
        commentFlipper.setOutAnimation(animOut);
        commentFlipper.setFlipInterval(5000);
        loadComments();
    }

    /**
     * Sizes are given in dp or sp and converted to pixels for the current screen density before
     * being passed to the chart style.
     */
    private void setupChart() {
        temperatureChart = (BesselChart) findViewById(R.id.besselchart);
        temperatureChart.setSmoothness(0.33f);
        temperatureChart.getStyle().setPointRadius(DensityUtils.dp2px(this, 3.f));
        temperatureChart.getStyle().setPointStrokeWidth(DensityUtils.dp2px(this, 5.f));
        temperatureChart.getStyle().setValueTextColor(Color.WHITE);
        temperatureChart.getStyle().setValueTextSize(DensityUtils.sp2px(this, 20.f));
        temperatureChart.getStyle().setValueTextOffset(DensityUtils.dp2px(this, 25.f));
        temperatureChart.getStyle().setLabelTextColor(Color.WHITE);
        temperatureChart.getStyle().setLabelTextSize(DensityUtils.sp2px(this, 12.f));
        temperatureChart.getStyle().setLabelAreaHeight(DensityUtils.dp2px(this, 35.f));
        temperatureChart.getStyle().setLabelPadding(DensityUtils.dp2px(this, 5.f));
        temperatureChart.getStyle().setLineWidth(DensityUtils.dp2px(this, 1.f));
        temperatureChart.setChartListener(new BesselChart.ChartListener() {
            public void onMoveEnd() {
            }

            // The first move of the chart logs a chart scroll event; chartLoaded stops later moves
            // from logging again.
            public void onMove() {
                if (!chartLoaded) {
                    presenter.logChartScroll();
                    chartLoaded = true;
                }
            }
        });
    }

    /**
     * The horizontal list starts with placeholder days so its cells appear before the day forecast
     * loads.
     */
    private void setupForecastList() {
        forecastList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        forecastList.setLayoutManager(layoutManager);
        forecastAdapter = new DailyForecastListAdapter();
        forecastList.setAdapter(forecastAdapter);
        forecastAdapter.setNewData(createPlaceholderDays());
        forecastList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so only the first drag the user
                // starts is logged, once per activity through scrollLoaded.
                if (!scrollLoaded && newState == 1) {
                    logger.debug("addOnScrollListener:newState=" + newState);
                    presenter.logForecastScroll();
                    scrollLoaded = true;
                }
            }
        });
    }

    /**
     * Pull-to-refresh and load-more start disabled. When a refresh does fire, it re-renders the
     * current device and showDevice finishes the refresh. Without a device ID, the listener
     * finishes the refresh itself so the spinner doesn't stay on screen.
     */
    private void setupRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (device.getDeviceID() != null) {
                    showDevice(device);
                } else {
                    showToast(getString(R.string.detail_load_fail));
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void setupBackButton() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Passes the comment to commentService.deleteComment. A BsApiErrorException is only printed,
     * so the caller's display change stays in place even when the call fails.
     */
    public void likeComment(Comments comments) {
        try {
            this.commentService.deleteComment(comments);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues the hourly, current and daily requests for the device, guarded by weatherRequested. A
     * failed hourly request reaches showHourForecast as null, which draws nothing. A failed daily
     * request falls back to placeholder days. A failed current request leaves the header as
     * showDevice set it.
     */
    public void loadWeather(final DeviceInfo device) {
        if (weatherRequested) {
            return;
        }
        weatherService.getHourForecast(device, new IWeatherCallback<List<HomeHourWeather>>() {
            public void onWeatherLoaded(List<HomeHourWeather> data) {
                showHourForecast(data);
            }

            public void onWeatherFailed(Exception e) {
                showHourForecast(null);
            }
        });
        weatherService.getCurrentWeather(device, new IWeatherCallback<HomeCurrentWeather>() {
            public void onWeatherLoaded(HomeCurrentWeather data) {
                showCurrentWeather(data);
            }

            public void onWeatherFailed(Exception e) {
            }
        });
        weatherService.getDayForecast(device, new IWeatherCallback<List<HomeDayWeather>>() {
            public void onWeatherLoaded(List<HomeDayWeather> data) {
                showDayForecast(data);
            }

            public void onWeatherFailed(Exception e) {
                showDayForecast(null);
            }
        });
        // The flag is set once the requests are started, not when they finish, so a later refresh
        // doesn't repeat a failed request.
        weatherRequested = true;
    }

    /**
     * Opens a fixed web page through an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    public void openProjectPage() {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://www.kickstarter.com/projects/example-creator/example-project");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Merges the current reading into the page device: its data gets the reading's timestamp and
     * Celsius temperature, the device gets the UTC value, and convertMeForFake runs before the
     * header text is read back. Colors use the Celsius value truncated by intValue, so 23.7 asks
     * WeatherColors for the palette of 23.
     */
    protected void showCurrentWeather(HomeCurrentWeather res) {
        if (res != null) {
            if (device != null) {
                DeviceData data = device.getData();
                if (data == null) {
                    // A device without data gets a new DeviceData to hold the reading.
                    data = new DeviceData();
                }
                data.setTS(res.getTS());
                data.setTemperature(res.getTemperatureC().floatValue());
                device.setUTC(res.getUTC());
                device.setData(data);
                device.convertMeForFake();
                temperatureView.setText(device.getTemperatureString());
                updateTimeView.setText(device.getUpdateTimeString());
            }
            weatherIconView.setText(res.getWeatherIcon());
            weatherIconTextView.setText(res.getWeatherIconText());
            applyTemperatureColors(res.getTemperatureC().intValue());
        }
    }

    @SuppressLint("NewApi")
    public void showDevice(DeviceInfo device) {
        if (device == null) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        loadWeather(device);
        device.convertMeForFake();
        // Each word of the city name gets an upper-case first letter and a trailing space, and
        // blank tokens from repeated spaces are skipped. For example, "new  york" becomes "New
        // York ", with one space between the words and one at the end. The result is also written
        // back to the page's own device, not only shown.
        if (device.getCityName() != null) {
            String[] array = device.getCityName().split(" ");
            StringBuffer sb = new StringBuffer();
            for (String word : array) {
                if (DateUtils.isNotBlank(word.trim())) {
                    sb.append(word.replaceFirst(word.substring(0, 1),
                            word.substring(0, 1).toUpperCase()));
                    sb.append(" ");
                }
            }
            cityNameView.setText(sb.toString());
            this.device.setCityName(sb.toString());
        }
        temperatureView.setText(device.getTemperatureString());
        if (AppPreferences.isCelsius()) {
            unitView.setText("C");
        } else {
            unitView.setText("F");
        }
        updateTimeView.setText(device.getUpdateTimeString());

        // The tip string is a MessageFormat pattern that takes the city name as its argument, and
        // the result is rendered as HTML.
        String tip = MessageFormat.format(getString(R.string.detail_tip_content), device.getCityName());
        tipView.setText(Html.fromHtml(tip));
        // The current-city flag of the page's device picks the title hint. The action view is
        // hidden in both branches, and the icon view is hidden only for the current city.
        if (this.device.getIsCurrentCity()) {
            actionView.setVisibility(View.GONE);
            actionView.setText("{icon-remove}");
            this.titleText.setText(this.currentCityHint);
            iconView.setVisibility(View.GONE);
            iconView.setText("{icon-remove}");
        } else {
            actionView.setVisibility(View.GONE);
            this.titleText.setText(this.addCityHint);
            iconView.setText("{icon-remove}");
            actionView.setText("{icon-remove}");
        }
        // The loading indicator is hidden on the first render only.
        if (firstLoad) {
            firstLoad = false;
            hideLoading();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The first day is treated as today: its max and min go to the header, then it is removed so
     * the row lists only the days after it. An empty or missing list is replaced by seven
     * placeholders, and removing the first of them leaves six cells.
     */
    protected void showDayForecast(List<HomeDayWeather> dayForecast) {
        if (DateUtils.isListEmpty(dayForecast)) {
            dayForecast = createPlaceholderDays();
        } else {
            showTodayRange(dayForecast.get(0));
        }
        // remove changes the list passed in, not a copy.
        dayForecast.remove(0);
        dayForecasts.clear();
        dayForecasts.addAll(dayForecast);
        forecastAdapter.setNewData(dayForecasts);
    }

    /**
     * Only a non-empty list redraws the chart, so a failed hourly request leaves the earlier curve
     * in place.
     */
    protected void showHourForecast(List<HomeHourWeather> data) {
        if (DateUtils.isListNotEmpty(data)) {
            showHourlyChart(data);
        }
    }

    /**
     * Replaces the nearby device list. With devices present, the content area is shown, the pager
     * and comment flipper are built from the list, and the first device's image URL is copied into
     * the page device's data, which is created if missing. With none, the empty-state layouts are
     * shown and no pager or comments are set up.
     */
    public void showDeviceList(List<DeviceInfo> deviceInfos) {
        this.devices.clear();
        this.devices.addAll(deviceInfos);

        if (DateUtils.isListNotEmpty(devices)) {
            titleView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            setupDevicePager();
            setupCommentFlipper();
            emptyLayout.setVisibility(View.GONE);

            String imageUrl = devices.get(0) == null || devices.get(0).getImageUrl() == null ? "" : devices.get(0).getImageUrl();
            if (device.getData() != null) {
                device.getData().setImageURL(imageUrl);
            } else {
                DeviceData data = new DeviceData();
                data.setImageURL(devices.get(0).getImageUrl());
                device.setData(data);
            }

        } else {
            contentLayout.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null day leaves the current min and max texts unchanged.
     */
    public void showTodayRange(HomeDayWeather today) {
        if (today != null) {
            maxTempView.setText(today.getMax());
            minTempView.setText(today.getMin());
        }
    }

    /**
     * Opens the detail screen for the device that getView stored on the tapped picture layout's
     * tag, then logs the click for the city detail page.
     */
    View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickEnabled) {
                clickEnabled = false;
                resetClickGuard();
                DeviceInfo deviceInfo = ViewUtil.getTag(v, DeviceInfo.class);
                Navigator.from(CityDetailActivity.this).openDeviceDetail(deviceInfo);
                CityDetailActivity.this.presenter.logDeviceClick(deviceInfo.getDeviceID(), false, "DetailCityPage");
            }
        }
    };

    /**
     * Used by each comment row. It always opens DeviceDetailActivity_ for the page's own device,
     * passed serialized under DeviceInfo.KEY, after logging the open.
     */
    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.logDeviceDetailOpen(device.getDeviceID(), device.isOwner(), "City");
            Intent intent = new Intent(CityDetailActivity.this, DeviceDetailActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(DeviceInfo.KEY, device);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    public void resetClickGuard() {
        this.clickEnabled = true;
    }

    boolean clickEnabled = true;
    /**
     * chartLoaded and scrollLoaded limit the chart scroll and forecast drag events to one log each
     * per activity.
     */
    boolean chartLoaded = false;
    boolean scrollLoaded = false;

    /**
     * Wires the page in an order the callbacks rely on. The weather service is fetched before
     * loadDeviceFromIntent triggers loadWeather. The chart and forecast adapter exist before
     * weather results draw into them. The intent's coordinates are stored before loadNearbyDevices
     * measures distances.
     */
    public void initView() {
        this.weatherService = BsWeatherManager.getDefault();

        setupBackButton();
        setupChart();
        setupForecastList();
        loadDeviceFromIntent();
        setupRefresh();
        loadNearbyDevices();
        scrollView.setScrollViewListener(new ObservableScrollView.ObservableScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                int lastItemTop = scrollView.getScrollY();
                int viewHeight = scrollView.getHeight();
                int viewBottom = scrollView.getChildAt(0).getMeasuredHeight();

                // Distance in pixels from the visible bottom to the end of the content. For
                // example, content 3000 high, a viewport of 1800 and a scroll of 900 give 300.
                int bottomDiffer = viewBottom - lastItemTop - viewHeight;

                // Within 510 pixels of the end, the action view fades: alpha is half the distance,
                // so 510 gives 255, 300 gives 150, and anything past the end clamps to 0. Further
                // up, the view stays fully opaque.
                if (bottomDiffer <= 510) {
                    int alpha = bottomDiffer / 2 < 0 ? 0 : bottomDiffer / 2;
                    actionView.getBackground().setAlpha(alpha);
                    actionView.setTextColor(Color.argb(alpha, 255, 255, 255));
                } else {
                    actionView.getBackground().setAlpha(255);
                    actionView.setTextColor(Color.argb(255, 255, 255, 255));
                }
            }
        });

        configureChartLayer();
    }

    /**
     * Finishes any refresh and hides the loading indicator when the comment load fails.
     */
    protected void onLoadError(Exception e) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        hideLoading();
    }

    /**
     * Does nothing for the current city. A followed device asks for confirmation before its state
     * changes. An unfollowed device the user owns shows only an information dialog. Any other
     * device changes state at once. Every path that changes state shows the loading indicator
     * first, and onFollowStateChanged hides it.
     */
    public void onFollowClick() {

        if (device.getIsCurrentCity()) {
            return;
        }

        if (device.isFollow()) {
            Analytics.trackEventWithParams("UserPage", "follow device", "unfollow");
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
            builder.setView(inflate).setCancelable(false);
            final AlertDialog dialog = builder.create();
            ((TextView) inflate.findViewById(R.id.dialog_common_msg_textview)).setText(getString(R.string.dialog_unfollow_city_text));
            ((TextView) inflate.findViewById(R.id.dialog_common_no_view)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            ((TextView) inflate.findViewById(R.id.dialog_common_yes_view)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.cancel();
                    showLoading("");
                    onFollowStateChanged(device.getDeviceID(), device.isFollow());
                }
            });
            dialog.show();
        } else {
            Analytics.trackEventWithParams("UserPage", "follow device", "following");
            if (device.isOwner()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_error_message, null);
                builder.setView(inflate).setCancelable(false);
                final AlertDialog dialog = builder.create();
                ((TextView) inflate.findViewById(R.id.dialog_error_message_view)).setText(getString(R.string.dialog_follow_owner_device_text));
                TextView okButton = (TextView) inflate.findViewById(R.id.dialog_error_ok_view);
                okButton.setText(getString(R.string.dialog_ok));
                okButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {
                showLoading("");
                onFollowStateChanged(device.getDeviceID(), device.isFollow());
            }
        }
    }

    public void onFollowStateChanged(String deviceId, boolean isFollow) {
        // Posts a DeviceFollowEvent through the default EventDispatcher, then hides the loading
        // indicator that onFollowClick showed.
        EventDispatcher.getDefault().post(new DeviceFollowEvent("", false));
        hideLoading();
    }

    public void deleteDevice() {
        Navigator.from(this).openDeviceFavoritedBy(device);
    }

    /**
     * Turns hourly points into one chart series, with the point's index as x and its temperature
     * truncated to an int as y. The first point is lowered by one and the last raised by one, and
     * only interior points get true as the third argument. For temperatures 20.6, 22 and 21 the
     * values are 19, 22 and 22. A single point takes the first branch.
     */
    public void showHourlyChart(List<HomeHourWeather> points) {
        List<TextLabel> values = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            HomeHourWeather point = points.get(i);
            int temp = (int) point.getTemperatureFloat();
            if (i == 0) {
                values.add(new TextLabel(i, temp - 1, false).setText(point.getHour()));
            } else if (i == points.size() - 1) {
                values.add(new TextLabel(i, temp + 1, false).setText(point.getHour()));
            } else {
                values.add(new TextLabel(i, temp, true).setText(point.getHour()));
            }
        }
        List<DataSeries> series = new ArrayList<>();
        series.add(new DataSeries("hourly", -1, values));
        // The new series replaces the chart's data, and refresh redraws it.
        temperatureChart.getData().setSeries(series);
        temperatureChart.refresh(false);
    }

    /**
     * Collects comments for each nearby device through commentService, one call per device. The
     * first BsApiErrorException ends the loop, so no comments are shown and onLoadError runs
     * instead.
     */
    public void loadComments() {
        List<Comments> comments = new ArrayList<>();
        try {
            for (DeviceInfo deviceInfo : devices) {
                comments.addAll(commentService.getComments(deviceInfo.getDeviceID()));
            }
            showComments(comments);
        } catch (BsApiErrorException e) {
            onLoadError(e);
            e.printStackTrace();
        }
    }

    public void showComments(List<Comments> comments) {
        // The flipper is emptied first so repeated loads don't stack rows. The full list is stored
        // on the page device, but only recent comments with a timestamp get a row.
        commentFlipper.removeAllViews();
        if (comments != null && comments.size() > 0) {
            this.device.setCommentsList(comments);
            for (Comments comment : comments) {
                if (comment != null) {
                    // Current time in whole seconds since the epoch; it is compared with each
                    // comment's TS plus 86400 seconds.
                    Long currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime() / 1000;
                    // Only comments from the last 24 hours are shown
                    if (comment.getTS() != null && DateUtils.isLessOrEqual(currentTime, comment.getTS() + 60 * 60 * 24)) {
                        addCommentView(comment);
                    }
                }
            }
            // The layout is shown when at least one row was added, and rotation starts only with
            // two or more.
            if (commentFlipper.getChildCount() > 0) {
                if (commentFlipper.getChildCount() > 1) {
                    commentFlipper.startFlipping();
                }
                commentsLayout.setVisibility(View.VISIBLE);
            } else {
                commentsLayout.setVisibility(View.GONE);
            }
        } else {
            commentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks nearby devices from DeviceIdCache in cache order, keeping those closer than 8046 to
     * the page's coordinates and stopping once 20 match. The result is therefore the first 20
     * found, not the 20 nearest. An empty or missing cache gives an empty list, which
     * showDeviceList turns into the empty state.
     */
    public void loadNearbyDevices() {

        List<DeviceInfo> cached = DeviceIdCache.getCachedDevices();
        List<DeviceInfo> candidates = new ArrayList<>();
        int count = 0;
        if (DateUtils.isListNotEmpty(cached)) {
            // At most 20 cached devices within about five miles
            for (DeviceInfo deviceInfo : cached) {
                double distanceMetres = GeoUtil.distance(latitude, longitude, deviceInfo.getLAT(), deviceInfo.getLON());
                if (distanceMetres < 8046.0) {
                    candidates.add(deviceInfo);
                    count++;
                    if (count >= 20) {
                        break;
                    }
                }
            }
        }
        showDeviceList(candidates);
    }
}
