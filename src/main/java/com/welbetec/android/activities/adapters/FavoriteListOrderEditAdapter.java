/*
 * Shows each favourite device's name in a list that supports dragging through DraggableModule, for
 * editing the order of favourites.
 */
package com.welbetec.android.activities.adapters;

import app.weather.DateUtils;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 指定收藏夹列表的排序的Adapter
 */
public class FavoriteListOrderEditAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> implements DraggableModule  {
    
    public FavoriteListOrderEditAdapter(List<DeviceInfo> data) {
        super(R.layout.favorite_order_edit_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo item) {
        // A null item or blank name skips setText, so a recycled row keeps the name it showed
        // before.
        if (item != null && DateUtils.isNotBlank(item.getDeviceName())) {
            holder.setText(R.id.order_edit_devicename, item.getDeviceName());
        }
    }
}
