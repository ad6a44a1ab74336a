/*
 * Hosts the favourites, map and profile fragments in a pager driven by a tab indicator. setupViews
 * builds the fragments and adapter first and then the tabs, and it expects the view fields and
 * tracker to be filled beforehand. Each page selection swaps the three tab icons and reports the
 * tab to the tracker. A notification intent with a device ID opens that device's detail page, both
 * after setup and on each new intent. It also needs a second back press within two seconds to
 * leave, and it finishes on any FinishEvent posted to the default EventBus.
 */
package com.welbetec.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.weather.DateUtils;

import com.welbetec.android.notifications.NotificationMessage;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.ViewPagerIndicator;
import com.welbetec.welbetec.wc.R;
import com.joanzapata.iconify.widget.IconTextView;

import app.ui.tabs.MainThreadFavoriteFragment;
import app.ui.tabs.ThreadSafeMapFragment;
import tabs.ProfileFragment;

import app.analytics.CityDetailPresenter;

import app.base.BaseActivity;

import app.events.FinishEvent;

import navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabbedMainActivity
    extends BaseActivity
{

    /**
     * This and the other view fields are filled by a subclass's bindViews before setupViews runs.
     */
    ViewPagerIndicator indicator;


    ViewPagerForMap viewPager;

    IconTextView favoriteTab;

    IconTextView mapTab;

    IconTextView profileTab;


    /**
     * 网络错误标题
     */
    String networkErrorTitle;

    /**
     * 网络错误消息正文
     */
    String networkErrorMessage;


    /**
     * Must be set before the first page change, since the listener calls it without a null check.
     */
    CityDetailPresenter tracker;


    /**
     * Positions in this list are the page indexes used by onPageSelected: 0 favourites, 1 map, 2
     * profile.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Appends to fragments without clearing, so it is meant to run once per activity.
     */
    private void initFragments() {
        Tracer.trace("initDatas");
        MainThreadFavoriteFragment tab1 = new MainThreadFavoriteFragment();
        ProfileFragment tab3 = new ProfileFragment();
        ThreadSafeMapFragment tab2 = new ThreadSafeMapFragment();

        fragments.add(tab1);
        fragments.add(tab2);
        fragments.add(tab3);

        // The adapter reads fragments live, so its count is the list size at the time of each
        // call.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }

    /**
     * 三个TAB初始化
     */
    private void initTabs() {
        Tracer.trace("initView");

        // 初始化ViewPager
        viewPager.setPagingEnabled(false);
        // Needs pagerAdapter, so initFragments must already have run.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);

        // 将ViewPager和TabBar绑定
        indicator.setViewPager(viewPager, 0);

        // 设置TabBar的标签改变监听
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The selected tab gets the icon ending in 1 and the others the one ending in 0;
                // for example, i = 2 reports "profile" and sets only the menu icon to
                // {icon-menu1}. Any index other than 0 or 2 is treated as the map tab.
                if (i == 0) {
                    tracker.trackTabClick("favorites");

                    favoriteTab.setText("{icon-favorite1}");
                    mapTab.setText("{icon-explore0}");
                    profileTab.setText("{icon-menu0}");
                } else if (i == 2) {
                    tracker.trackTabClick("profile");

                    favoriteTab.setText("{icon-favorite0}");
                    mapTab.setText("{icon-explore0}");
                    profileTab.setText("{icon-menu1}");
                } else {
                    tracker.trackTabClick("map");

                    favoriteTab.setText("{icon-favorite0}");
                    mapTab.setText("{icon-explore1}");
                    profileTab.setText("{icon-menu0}");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
    }


    /**
     * Order matters: fragments and adapter, then tabs that use the adapter, then notification
     * handling.
     */
    public void setupViews() {
        Tracer.trace("afterViews");

        initFragments();
        initTabs();

        handleNotificationIntent();
    }

    /**
     * 处理通知的跳转,当点击到<通知消息>时,则跳转到通知中指定设备的详情页
     */
    public void handleNotificationIntent() {
        // 判断当前意图是否包括推送通知的Bundle数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            NotificationMessage nm = NotificationMessage.fromBundle(bundle);
            // 如果推送的数据包含了设备ID,则立即跳转进入通知数据中指定的设备详情页
            if (nm != null && DateUtils.isNotBlank(nm.getDeviceID())) {
                Navigator.from(this).openDeviceDetailById(nm.getDeviceID());
            }
        }
    }

    /**
     * 再按一次退出以确认
     */
    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms shows the toast and stores 10000; a press at 11500
        // exits because 12000 > 11500; a press at 12500 instead shows the toast again and stores
        // 12500.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.exit_app_msg), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tracer.trace("onCreate");
        super.onCreate(savedInstanceState);

        // 注册事件接收
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus register throws if this subscriber is already registered, hence the check.
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到结束事件时关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        // Any non-null FinishEvent closes this activity; delivery is on the main thread.
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 设置新的Intent值
        setIntent(intent);

        handleNotificationIntent();
    }
}
