/*
 * Lets the user reorder followed devices and keeps that order locally. loadDevices fetches the
 * followed list from deviceRepository and applies the saved order map from DeviceIdCache.
 * refreshList then copies the result into the list shown by the drag-enabled adapter. saveOrder
 * turns the shown order back into a map from device id to position, saves it, posts
 * DeviceOrderChangedEvent and closes the screen. recyclerView, stateView and deviceRepository must
 * be assigned by a subclass before setupView runs.
 */
package com.welbetec.android.activities.maintabs;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.DateUtils;

import com.welbetec.android.activities.adapters.FavoriteListOrderEditAdapter;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.AppContext;
import app.base.BaseActivity;
import app.events.DeviceOrderChangedEvent;
import app.devices.DeviceIdCache;
import org.greenrobot.eventbus.EventBus;
import app.network.DeviceRepository;

public class FavoriteOrderBaseActivity extends BaseActivity
{
    /**
     * Sorts by ascending orderNO by subtracting the two values: 3 against 1 gives 2, so the second
     * device comes first. When either value is null, the pair counts as equal.
     */
    private class OrderComparator
        implements Comparator
    {

        @Override
        public int compare(Object object, Object object1)
        {
            DeviceInfo first = (DeviceInfo)object;
            DeviceInfo second = (DeviceInfo)object1;
            if(second.getOrderNO() != null && first.getOrderNO() != null)
                return first.getOrderNO().intValue() - second.getOrderNO().intValue();
            else
                return 0;
        }

    }


    /**
     * Both lists exist from construction, so the adapter can be given displayedDevices before
     * anything has loaded.
     */
    public FavoriteOrderBaseActivity()
    {
        displayedDevices = new ArrayList<>();
        followedDevices = new ArrayList<>();
    }

    /**
     * Gives every device the number stored for its id, or 0 if the map has none, then sorts
     * ascending. For the map {A=2, B=1} and the list [A, B, C], C gets 0 and the result is [C, B,
     * A]. A null map leaves the list untouched. Collections.sort is stable, so devices with equal
     * numbers keep their fetched order.
     */
    private void applyOrderMap(List<DeviceInfo> list, HashMap<String, Integer> orderMap)
    {
        if(orderMap != null)
        {
            Iterator<DeviceInfo> iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                DeviceInfo device = iterator.next();
                Integer orderNo = orderMap.get(device.getDeviceID());
                if(orderNo == null)
                    orderNo = Integer.valueOf(0);
                device.setOrderNO(orderNo);
            } while(true);
            Collections.sort(list, new OrderComparator());
        }
    }

    public void setupView()
    {
        setupRecyclerView();
        loadDevices();
    }

    /**
     * The adapter is built on displayedDevices, the same list that refreshList refills in place.
     */
    void setupRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavoriteListOrderEditAdapter(displayedDevices);
        // While an item is being dragged, its device layout is tinted semi-transparent white; on
        // release it goes back to plain white.
        OnItemDragListener dragListener = new OnItemDragListener() {

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewholder, int i)
            {
                ((BaseViewHolder)viewholder).setBackgroundColor(R.id.common_device_layout, Color.WHITE);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewholder, int i, RecyclerView.ViewHolder viewholder1, int j)
            {
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewholder, int i)
            {
                ((BaseViewHolder)viewholder).setBackgroundColor(R.id.common_device_layout, Color.parseColor("#66ffffff"));
            }

        }
;
        adapter.getDraggableModule().setSwipeEnabled(true);
        adapter.getDraggableModule().setDragEnabled(true);
        adapter.getDraggableModule().setOnItemDragListener(dragListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A failed result leaves followedDevices as it was, but refreshList still runs, so the screen
     * shows the previous list or the empty state.
     */
    public void loadDevices()
    {
        HttpResult<UserDeviceList> result = deviceRepository.getUserDevices();
        if(result.isSuccess())
        {
            List<DeviceInfo> list = result.getRetObject().getFollowed();
            followedDevices.clear();
            followedDevices.addAll(list);
            applyOrderMap(followedDevices, DeviceIdCache.getOrderMap());
        }
        refreshList();
    }

    /**
     * For a non-empty followed list, the shown list is replaced as a whole and the content state
     * appears. For an empty one only the state changes, and displayedDevices keeps whatever it
     * held.
     */
    public void refreshList()
    {
        if(DateUtils.isListNotEmpty(followedDevices))
        {
            displayedDevices.clear();
            displayedDevices.addAll(followedDevices);
            adapter.notifyDataSetChanged();
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
            return;
        } else
        {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            return;
        }
    }

    public void closePage()
    {
        finish();
    }

    public void onSaveClicked()
    {
        saveOrder();
    }

    /**
     * The shown list [X as current city, Y, Z] saves X=0, Y=2, Z=3; position 1 goes unused because
     * numbering starts at i+1. Null entries are skipped but still use up an index. After saving,
     * DeviceOrderChangedEvent is posted on the default EventBus and the screen closes.
     */
    public void saveOrder()
    {
        HashMap<String, Integer> orderMap = new HashMap<>();
        int i = 0;
        while(i < displayedDevices.size()) 
        {
            DeviceInfo device = displayedDevices.get(i);
            // the current-city device always gets position 0, the rest follow the list order
            if(device != null)
                if(device.getIsCurrentCity())
                    orderMap.put(device.getDeviceID(), Integer.valueOf(0));
                else
                    orderMap.put(device.getDeviceID(), Integer.valueOf(i + 1));
            i++;
        }
        DeviceIdCache.saveOrderMap(orderMap);
        EventBus.getDefault().post(new DeviceOrderChangedEvent());
        finish();
    }

    private FavoriteListOrderEditAdapter adapter;
    MultiStateView stateView;
    RecyclerView recyclerView;
    TextView returnButton;
    TextView saveButton;
    private List<DeviceInfo> displayedDevices;
    private List<DeviceInfo> followedDevices;
    DeviceRepository deviceRepository;
    String moveToFavoritedError;
    String moveToMyError;
}
