/*
 * Binds each forecast day to a row. Day, weather and temperature strings go into text views, and a
 * gradient built by WeatherColors from the day's max and min temperatures becomes the row
 * background. The first item replaces the day title with the tomorrow string and uses black_pearl
 * text, while every other row uses black_pearl_60.
 */
package com.welbetec.android.activities.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.welbetec.android.weather.HomeDayWeather;
import com.welbetec.welbetec.wc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.marker.WeatherColors;

/**
 * 设备天气预报列表适配器.
 */
public class DailyForecastListAdapter extends BaseQuickAdapter<HomeDayWeather, BaseViewHolder> {

    public DailyForecastListAdapter() {
        super(R.layout.device_detail_include_new_forecast_day_list_item);
    }

    private GradientDrawable createGradientBackground(Integer maxC, Integer minC) {
        // Gradient choice is left entirely to WeatherColors.temperatureGradient.
        return WeatherColors.temperatureGradient(maxC, minC);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, HomeDayWeather item) {
        final HomeDayWeather dayItem = item;

        holder.setText(R.id.detail_forecast_day_title, dayItem.getDay());
        holder.setText(R.id.detail_forecast_day_icon, dayItem.getWeather());
        holder.setText(R.id.detail_forecast_day_max, dayItem.getMaxWithDegree());
        holder.setText(R.id.detail_forecast_day_min, dayItem.getMinWithDegree());

        // 为特殊的Item添加样式
        // 背景渐变样式使用代码设置
        // 文字颜色使用指定的颜色
        View containerView = holder.getView(R.id.detail_forecast_day_gradient_bg);
        // intValue unboxes getMaxC and getMinC, so a null temperature throws NullPointerException
        // before any background is set.
        GradientDrawable grad = createGradientBackground( dayItem.getMaxC().intValue(), dayItem.getMinC().intValue());
        containerView.setBackground(grad);
        // Both branches set the colours because rows are recycled; without the else branch, a view
        // reused from the first row would keep the dark colour. The title needs no reset here,
        // since it was already set for every row above.
        if (dayItem.isFirstItem()) {
            TextView titleTxtView = holder.getView(R.id.detail_forecast_day_title);
            // 首项显示 '明天'
            titleTxtView.setText(AppContext.getString(R.string.detail_forecast_tomorrow_title));
            titleTxtView.setTextColor(AppContext.getColor(R.color.black_pearl));

            TextView weatherIconTxtView = holder.getView(R.id.detail_forecast_day_icon);
            weatherIconTxtView.setTextColor(AppContext.getColor(R.color.black_pearl));
        } else {
            TextView titleTxtView = holder.getView(R.id.detail_forecast_day_title);
            titleTxtView.setTextColor(AppContext.getColor(R.color.black_pearl_60));

            TextView weatherIconTxtView = holder.getView(R.id.detail_forecast_day_icon);
            weatherIconTxtView.setTextColor(AppContext.getColor(R.color.black_pearl_60));
        }

    }
}
