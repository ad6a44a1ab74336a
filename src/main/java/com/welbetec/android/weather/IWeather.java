package com.welbetec.android.weather;

import com.welbetec.android.model.DeviceInfo;

import java.util.List;

/**
 * 天气接口<br/>
 */
public interface IWeather {
	/**
	 * 给定服务器返回的DeviceInfo，获取当前的Weather
	 * @param info DeviceInfo服务器返回的DeviceInfo对象
	 * @param callback 回调方法，加载成功之后会调用此方法
	 */
	public void getCurrentWeather(DeviceInfo info, IWeatherCallback<HomeCurrentWeather> callback);
	
	/**
	 * 根据服务器返回的DeviceInfo获取24小时的天气
	 * @param info DeviceInfo服务器返回的DeviceInfo对象
	 * @param callback 回调方法，加载成功之后会调用此方法
	 */
	public void getHourForecast(DeviceInfo info, IWeatherCallback<List<HomeHourWeather>> callback);
	
	/**
	 * 根据服务器返回的DeviceInfo获取近15天的天气
	 * @param info DeviceInfo服务器返回的DeviceInfo对象
	 * @param callback 回调方法，加载成功之后会调用此方法
	 */
	public void getDayForecast(DeviceInfo info, IWeatherCallback<List<HomeDayWeather>> callback);
}
