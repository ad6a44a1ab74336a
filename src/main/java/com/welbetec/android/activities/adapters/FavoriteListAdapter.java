/*
 * Fills favourite device cards. Devices flagged fake show either a temperature gradient with a
 * weather icon or a remote image, together with the city name. Their temperature comes from the
 * device data when it is valid, and otherwise it is fetched from the default weather service.
 * Other devices show their camera image or a waiting placeholder, plus a temperature, name and
 * district. The temperature view's tag ties each fetch to the row that started it, so the
 * loadWeather callback writes through bindWeather only while the row still shows that device.
 */
package com.welbetec.android.activities.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.HomeCurrentWeather;
import com.welbetec.android.weather.IWeather;
import com.welbetec.android.weather.IWeatherCallback;
import com.welbetec.welbetec.wc.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.marker.WeatherColors;
import app.weather.WeatherValidator;

/**
 * 设备列表适配器.
 */
public class FavoriteListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    /**
     * Shared by every row's fetch in this adapter.
     */
    IWeather weatherService = BsWeatherManager.getDefault();

    public FavoriteListAdapter() {
        super(R.layout.common_device_horizontal_picture_list_item);

    }

    private void loadCardImage(ImageView cameraPic, String url) {
        // Requests the image at 640x640, center-cropped, with the no-image placeholder shown while
        // loading and on failure.
        Glide.with(getContext())
                .load(url)
                .override(640, 640)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .placeholder(R.drawable.no_image_placeholder) //默认图
                .error(R.drawable.no_image_placeholder)
                .into(cameraPic);

    }
    
    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo device) {
        final DeviceInfo deviceInfo = device;
        TextView weatherIcon = (TextView) holder.getView(R.id.common_weather_icon);
        ImageView gradientView = (ImageView)holder.getView(R.id.common_gradient_background);
        
        TextView currCityIcon = (TextView) holder.getView(R.id.common_device_current_city_icon);
        ImageView cameraPic = (ImageView) holder.getView(R.id.common_device_camera_picture);
        TextView deviceName = (TextView) holder.getView(R.id.common_device_devicename);
        TextView cityName = (TextView) holder.getView(R.id.common_device_locationname);
        TextView tempNum = (TextView) holder.getView(R.id.common_device_temperature);
        // Clearing the tag on every bind makes a recycled row stop matching a fetch started for
        // its previous device.
        tempNum.setTag(null);
        
        if (deviceInfo.getIsFake()) {
            // 非内部设备时，即第三方数据
            if (TextUtils.isEmpty(deviceInfo.getImageUrl())) {
                //占位图
                gradientView.setImageDrawable(WeatherColors.temperatureRangeGradient(deviceInfo.getTemperatureC()));
                gradientView.setVisibility(View.VISIBLE);
                cameraPic.setVisibility(View.GONE);
                weatherIcon.setVisibility(View.VISIBLE);
            } else {
                loadCardImage(cameraPic, deviceInfo.getImageUrl());
                gradientView.setVisibility(View.GONE);
                cameraPic.setVisibility(View.VISIBLE);
                weatherIcon.setVisibility(View.GONE);
            }
                        
            // Only a row whose data fails validation gets the device ID as its tag and a fetch; a
            // valid value is shown at once.
            if (WeatherValidator.isDeviceTemperatureValid(deviceInfo.getData())) {
                tempNum.setText(deviceInfo.getTemperatureString());
            } else {
                tempNum.setTag(deviceInfo.getDeviceID());
                loadWeather(holder, deviceInfo);
            }
            
            // Set in both directions because a recycled view may still show the icon from a
            // previous device.
            if (deviceInfo.getIsCurrentCity()) {
                currCityIcon.setVisibility(View.VISIBLE);
            } else {
                currCityIcon.setVisibility(View.GONE);
            }
            
            
            cityName.setText(deviceInfo.getCityName());
            deviceName.setVisibility(View.GONE);
        } else {
            // 内部设备，即自有图片的数据
            gradientView.setVisibility(View.GONE);
            currCityIcon.setVisibility(View.GONE);
            weatherIcon.setVisibility(View.GONE);
            cameraPic.setVisibility(View.VISIBLE);
            deviceName.setVisibility(View.VISIBLE);
            
            // Devices without data get the waiting placeholder instead of an image load.
            if (deviceInfo.hasData()) {
                loadCardImage(cameraPic, deviceInfo.getImageUrl());
            } else {
                holder.setImageResource(R.id.common_device_camera_picture, R.drawable.placeholder_waiting);
            }
            tempNum.setText(deviceInfo.getTemperatureString());
            deviceName.setText(deviceInfo.getDeviceName());
            cityName.setText(deviceInfo.getCityDistrict());
        }
    }


    public void loadWeather(final BaseViewHolder holder, final DeviceInfo info) {
        final TextView tempTxtView = (TextView) holder.getView(R.id.common_device_temperature);
        // The ID is captured now so the callback can compare it with whatever tag the view holds
        // when the result arrives.
        final String deviceId = info == null ? "000" : info.getDeviceID();
        weatherService.getCurrentWeather(info, new IWeatherCallback<HomeCurrentWeather>() {
            @Override
            public void onWeatherLoaded(HomeCurrentWeather data) {
                // 此时异步加载结束，但是可能列表的项条目中每个都实例了
                // adapter的convert方法中约定，数据不存在的时候，使用对应的控件的tag填充当前data的id
                // 如果多次convert调用，最终只有tag中存储的id，和正在加载的data.id一致的那个data才是用户最后的意向

                Object tag = tempTxtView.getTag();
                // Example: a row binds device A with a tag of A and starts a fetch, and then it is
                // rebound to device B, which has a valid temperature, so the tag is cleared. When
                // A's result arrives the tag is null and it is dropped; had B also needed a fetch,
                // its tag B would not equal A and the result would still be dropped.
                if (tag != null && deviceId.equals(String.valueOf(tag))) {
                    HomeCurrentWeather currWeather = data;
                    // With an image URL, the picture is already shown, so only the temperature
                    // text is updated; without one, the icon and gradient drawable are set as
                    // well.
                    if (!TextUtils.isEmpty(info.getImageUrl())) {
                        bindWeather(holder, currWeather, false);
                    } else {
                        bindWeather(holder, currWeather, true);
                    }
                }
            }

            @Override
            public void onWeatherFailed(Exception e) {
            }
        });
    }

    /**
     * A null weather clears the row to the empty-index string and a blank icon, whatever withPlate
     * says.
     */
    public void bindWeather(BaseViewHolder holder, HomeCurrentWeather weather, boolean withPlate) {
        TextView weatherIcon = (TextView) holder.getView(R.id.common_weather_icon);
        TextView tempNum = (TextView) holder.getView(R.id.common_device_temperature);

        if (weather != null) {
            tempNum.setText(weather.getTemperatureNodegreeString());
            if (withPlate) {
                weatherIcon.setText(weather.getWeatherIcon());
                // The gradient goes into the camera picture view, and getTemperatureC is unboxed,
                // so a null temperature throws here.
                holder.setImageDrawable(R.id.common_device_camera_picture, WeatherColors.temperatureRangeGradient(weather.getTemperatureC().intValue()));
            }
        } else {
            tempNum.setText(AppContext.getString(R.string.index_empty_string));
            weatherIcon.setText("");
        }
    }

}
