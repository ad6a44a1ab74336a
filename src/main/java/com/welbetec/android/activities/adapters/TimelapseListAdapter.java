/*
 * Shows each timelapse as a row with its week label and a preview image that Glide loads from the
 * item's preview URL.
 */
package com.welbetec.android.activities.adapters;

import android.widget.ImageView;

import app.weather.DateUtils;

import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.welbetec.wc.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 设备时间轴列表适配器.
 */
public class TimelapseListAdapter extends BaseQuickAdapter<TimelapseInfo, BaseViewHolder> {
    
    public TimelapseListAdapter() {
        super(R.layout.device_detail_include_new_timelapse_list_item);
    }

    private void loadPreviewImage(ImageView previewImg, String url) {
        // Requests the preview at 640x640, center-cropped, with the no-image placeholder shown
        // while loading and when loading fails.
        Glide.with(getContext())
                .load(url)
                .override(640, 640)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .placeholder(R.drawable.no_image_placeholder) //默认图
                .error(R.drawable.no_image_placeholder)
                .into(previewImg);

    }
    
    @Override
    protected void convert(BaseViewHolder holder, TimelapseInfo item) {
        final TimelapseInfo timelapse = item;
        holder.setText(R.id.detail_video_name, timelapse.getVideoWeek());
        
        ImageView previewImg = (ImageView) holder.getView(R.id.detail_video_preview);
        // A blank URL starts no load, so a recycled row's ImageView keeps the image from whatever
        // item it showed before.
        if (DateUtils.isNotBlank(timelapse.getPreviewUrl())) {
            loadPreviewImage(previewImg, timelapse.getPreviewUrl());
        }
    }
}
