/*
 * Shows the signed-in user's owned and followed devices in one pull-to-refresh list, with owned
 * devices first under their own header and followed devices after them, sorted by a locally cached
 * order. A refresh scrolls to the top and calls loadDevices, which fetches both lists from the
 * repository, copies them into the fields and calls updateList. updateList builds the adapter data
 * and picks the content, empty or error state. Failures either show an error or, for an invalid
 * token, clear caches and go to login. EventBus events for binding, follow, order, unit and
 * return-to-foreground changes trigger a reload, a re-sort or a redraw.
 */
package app.ui.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.DateUtils;

import com.welbetec.android.activities.adapters.FavoriteListAdapter;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.model.request.BindStatusEvent;
import app.events.Back2ForeEvent;
import app.model.request.DeviceFollowEvent;
import app.events.DeviceOrderChangedEvent;
import app.events.LogoutEvent;
import app.events.UnitChangeEvent;

import app.analytics.CityDetailPresenter;
import app.network.DeviceRepository;
import app.network.RetrofitSingleton;
import com.welbetec.android.services.PreLoadJobLauncher;
import com.welbetec.core.util.ToastUtils;
import app.AppContext;
import navigation.Navigator;
import app.devices.DeviceIdCache;
import app.base.BaseFragment;
import decoration.GroupHeaderDecoration;
import grouping.GroupNameProvider;
import app.display.DensityUtils;
import listener.ItemClickHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteFragment extends BaseFragment {
    /**
     * View and text fields are package-private and not assigned in this class; the same-package
     * subclass fills them in, and view fields may be null before the view exists or after it is
     * released.
     */
    MultiStateView stateView;
    SmartRefreshLayout refreshLayout;
    ViewFlipper buzzFlipper;
    RecyclerView recyclerView;
    TextView followOrderEditView;
    FavoriteListAdapter favoriteAdapter;
    CityDetailPresenter favoritePresenter;
    DeviceRepository deviceRepository;

    String cityText;
    String currentLocationText;
    String favoritedText;
    String loginAgainText;
    String myBloomskiesText;
    String nextIconText;

    int headerBackgroundColor;
    int headerTextColor;
    boolean isLoading = false;

    private List<Comments> comments;
    private List<DeviceInfo> ownedDevices;
    private List<DeviceInfo> followedDevices;
    /**
     * The three lists start empty and are never replaced, so loadDevices can clear and refill them
     * and updateList can read them before any view exists.
     */
    public FavoriteFragment() {
        comments = new ArrayList<>();
        ownedDevices = new ArrayList<>();
        followedDevices = new ArrayList<>();
    }

    private void setupRefresh() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // Starts a refresh after a 100 ms delay, by which time the listener set below is in place;
        // a pull refresh also restarts the online-device preload job.
        refreshLayout.autoRefresh(100);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                FavoriteFragment.this.refreshDevices(true);
            }
        });
    }

    public void showLoading() {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        // Reloads without restarting the preload job, unlike a pull refresh.
        refreshDevices(false);
    }

    public void openAddCity() {
        Navigator.from(getActivity()).clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnitChangeEvent event) {
        logger.log("Received UnitChangeEvent");
        if (event != null) {
            // Only rebinds the existing rows so displayed values pick up the new units; no data is
            // fetched.
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    public void setupViews() {
        setupRefresh();
        initRecyclerView();
    }

    public void openDevicesPage() {
        Navigator.from(getActivity()).openFollowOrderEdit();
    }

    public void showState(MultiStateView.ViewState viewState) {
        // Every load path ends here, so this is where the loading flag is cleared and the
        // pull-to-refresh indicator is stopped; the null checks cover calls that arrive after the
        // views were released.
        isLoading = false;
        if (stateView != null) {
            stateView.setViewState(viewState);
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void retryLoad() {
        showLoading();
    }

    public void loadDevices() {
        // Synchronous repository call; its result is handled inline, so on success updateList runs
        // after the owned and followed lists have both been replaced.
        HttpResult<UserDeviceList> httpResult = deviceRepository.getUserDevices();
        if (httpResult.isSuccess()) {
            UserDeviceList userDeviceList = httpResult.getRetObject();
            List<DeviceInfo> _owndedDevices = userDeviceList.getOwned();
            List<DeviceInfo> _followedDevices = userDeviceList.getFollowed();
            ownedDevices.clear();
            ownedDevices.addAll(_owndedDevices);
            followedDevices.clear();
            followedDevices.addAll(_followedDevices);
            updateList();
        } else {
            // An error message containing "Invalid token" is treated as an ended session and is
            // not shown as an error; any other failure, including a blank message, goes to
            // showError.
            if (DateUtils.isNotBlank(httpResult.getErrorMsg()) && httpResult.getErrorMsg().contains("Invalid token")) {
                handleInvalidToken();
            } else {
                showError(httpResult.getErrorMsg());
            }
        }
    }

    public void refreshDevices(boolean resetPreload) {
        isLoading = true;
        if (recyclerView != null) {
            // Scrolling to the top before reloading keeps the first group header in view when the
            // list contents change.
            recyclerView.scrollToPosition(0);
        }
        loadDevices();
        if (resetPreload) {
            PreLoadJobLauncher.requestAllOnlineDevices(AppContext.get());
        }
    }

    // Orders devices by their order number; devices without one compare as equal.
    private class DeviceOrderComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DeviceInfo this1 = (DeviceInfo) o1;
            DeviceInfo this2 = (DeviceInfo) o2;
            if (this2.getOrderNO() == null || this1.getOrderNO() == null) {
                return 0;
            } else {
                // Subtraction gives ascending order: order numbers 2 and 5 give -3, so the device
                // with 2 comes first.
                return this1.getOrderNO() - this2.getOrderNO();
            }
        }
    }


    void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Group header: own devices and followed devices get separate headers.
        GroupHeaderDecoration decoration = GroupHeaderDecoration.Builder.init(new GroupNameProvider() {
            @Override
            public String getGroupName(int pos) {
                // The provider reads favoriteAdapter only when it is called, so creating the
                // adapter after the decoration works. It returns null for positions past the end
                // or for empty items, and otherwise the owned or followed header text.
                if (pos < favoriteAdapter.getItemCount()) {
                    DeviceInfo device = favoriteAdapter.getItem(pos);
                    if (device != null) {
                        if (device.isOwner()) {
                            return myBloomskiesText;
                        } else {
                            return favoritedText;
                        }
                    }
                }
                return null;
            }
        }).setGroupBackground(headerBackgroundColor)
          .setGroupHeight(DensityUtils.dp2px(getContext(), 35f))
          .setGroupTextColor(headerTextColor)
          .setGroupTextSize(DensityUtils.sp2px(getContext(), 15f))
          .setTextLeftMargin(DensityUtils.dp2px(getContext(), 20f))
          .build();
        recyclerView.addItemDecoration(decoration);

        favoriteAdapter = new FavoriteListAdapter();
        favoriteAdapter.setOnItemClickListener(new ItemClickHandler() {
            @Override
            protected void onItemClicked(BaseQuickAdapter adapter, View view, int pos) {
                DeviceInfo device = favoriteAdapter.getItem(pos);
                if (device != null) {
                    Navigator.from(FavoriteFragment.this.getActivity()).openDeviceDetail(device);
                    // The "FavoritePage" source tag and the owner flag go to tracking after
                    // navigation starts.
                    favoritePresenter.trackOpenDetail(device.getDeviceID(), device.isOwner(), "FavoritePage");
                }
            }
        });

        recyclerView.setAdapter(favoriteAdapter);
    }

    protected void showError(String errMsg) {
        if (buzzFlipper != null) {
            // The flipper is hidden on error; no code here makes it visible again.
            buzzFlipper.setVisibility(View.GONE);
        }

        if (DateUtils.isNotBlank(errMsg)) {
            ToastUtils.show(errMsg);
        }

        showState(MultiStateView.ViewState.ERROR);
    }

    protected void updateList() {
        if (favoriteAdapter == null || followOrderEditView == null) {
            // Views are not set up yet; the loaded lists are kept for a later refresh.
            return;
        }
        // A fresh list is handed to the adapter each time, so the adapter never shares the owned
        // or followed field lists.
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        if (DateUtils.isListNotEmpty(ownedDevices)) {
            devices.addAll(ownedDevices);
        }

        if (DateUtils.isListNotEmpty(followedDevices)) {
            // Sorting changes followedDevices in place, including each device's order number, so
            // the sort is applied again on every updateList call.
            sortByOrder(followedDevices, DeviceIdCache.getFollowOrder());
            devices.addAll(followedDevices);
            // The follow-order edit button appears only when there is at least one followed device
            // to reorder.
            followOrderEditView.setVisibility(View.VISIBLE);
        } else {
            followOrderEditView.setVisibility(View.GONE);
        }

        if (DateUtils.isListNotEmpty(devices)) {
            favoriteAdapter.setNewData(devices);
            showState(MultiStateView.ViewState.CONTENT);
        } else {
            // Both lists empty, or both null, leads to the empty state; setNewData is skipped, so
            // the adapter keeps its previous rows behind that state.
            showState(MultiStateView.ViewState.EMPTY);
        }
    }

    private void sortByOrder(List<DeviceInfo> devices, HashMap<String, Integer> deviceOrder) {
        if (deviceOrder != null) {
            for (DeviceInfo device : devices) {
                Integer orderNO = deviceOrder.get(device.getDeviceID());
                if (orderNO == null) {
                    // Devices missing from the cached order get 0 and sort ahead of devices that
                    // have one. For example, the map {A:2, B:1} with C absent gives the order C,
                    // B, A; equal numbers keep their server order because Collections.sort is
                    // stable.
                    orderNO = 0;
                }
                device.setOrderNO(orderNO);
            }
            // With a null order map nothing is sorted and the server order is kept.
            Collections.sort(devices, new DeviceOrderComparator());
        }
    }

    // The session is no longer valid: drop cached data and send the user back to login.
    protected void handleInvalidToken() {
        RetrofitSingleton.clearCache();
        DeviceIdCache.clearCache();

        Navigator.from(getActivity()).openLogin();
        // Navigation happens before LogoutEvent is posted, so logout subscribers run while the
        // login screen is opening.
        EventBus.getDefault().post(new LogoutEvent());
        ToastUtils.show(loginAgainText);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BindStatusEvent event) {
        logger.log("Received DeviceChangeEvent");
        if (event != null) {
            refreshDevices(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(DeviceFollowEvent event) {
        logger.log("Received FollowChangeEvent");
        if (event != null) {
            refreshDevices(false);
        }
    }

    /**
     * As a sticky subscriber it also receives the last posted instance when it registers in
     * onCreate. Priority 1 puts it ahead of default-priority subscribers on the same thread.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onEvent(Back2ForeEvent event) {
        logger.log("Received Back2ForeEvent priority = 1");
        if (event != null) {
            refreshDevices(true);
            // Removing the sticky event stops it from being delivered again when another
            // subscriber registers later.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(DeviceOrderChangedEvent event) {
        if (event != null) {
            logger.log("Received favoriteOrderEvent");
            // Re-sorts the already loaded lists using the current cached order, without fetching
            // from the network.
            updateList();
        }
    }
}
