/*
 * Holds one forecast hour for display as a label, an icon and a unitless temperature string.
 * Getters replace blank values with "--" or the loading icon and append the unit for the current
 * preference.
 */
package com.welbetec.android.weather;

import app.weather.DateUtils;
import app.weather.UnitConverter;

import app.session.AppPreferences;

/**
 * 用于展示天气预报中Day下的Hour的信息，如周六的 0时 1时等
 *
 */
public class HomeHourWeather {
	
	/** Hour */
	private String hour;
	/** 天气图标 */
	private String weather;
	/** 温度 */
	private String temperature;
	
	/**
	 * 构造函数
	 * @param hour Hour，格式为Hour+"时"，如 0时
	 * @param weather 天气图标
	 * @param temperature 温度
	 */
	public HomeHourWeather(String hour, String weather, String temperature) {
		this.hour = hour;
		this.weather = weather;
		this.temperature = temperature;
	}

	/**
	 * 获取显示文字，如果data为空，则返回"--"
	 * @return Hour
	 */
	public String getHour() {
		return DateUtils.isNotBlank(this.hour) ? this.hour : "--";
	}
	
	/**
	 * 获取图标的文字，如果data为空，则返回loading
	 * @return 天气图标
	 */
	public String getWeather(){
		// The loading icon comes from WeatherData when no icon was set.
		return DateUtils.isNotBlank(this.weather) ? this.weather : WeatherData.getLoadingIcon();
	}

	/**
	 * 获取温度，无效时返回"--"
	 */
	public String getTemperature() {
		
		if (this.isTemperatureValid()) {
			return AppPreferences.isCelsius() ? this.temperature
					+ UnitConverter.unitCelsius : this.temperature
					+ UnitConverter.unitFahrenheit;
		} else {
			return "--";
		}
	}
	
	/**
	 *数字类型
	 */
	public float getTemperatureFloat(){
		if (this.isTemperatureValid()) {
			// A missing or out-of-range temperature reads as 0 here, the same as a real 0.
			return Float.parseFloat(this.temperature);
		} else {
			return 0;
		}
	}
	
	/**
	 *判断当前温度是否有效 
	 */
	public Boolean isTemperatureValid() {
		if (temperature == null || temperature.equals("")) {
			return false;
		}

		// The bounds are inclusive; a non-numeric string makes Float.valueOf throw
		// NumberFormatException.
		return Float.valueOf(temperature) >= -50f
				&& Float.valueOf(temperature) <= 210f;
	}
}
