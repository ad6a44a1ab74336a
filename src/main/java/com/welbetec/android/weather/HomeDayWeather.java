/*
 * Holds one forecast day for display: a weekday label, an icon, max and min temperatures, and the
 * raw Celsius numbers. The max and min are unitless strings in the unit chosen when the entry was
 * built. Getters put "--" or the loading icon in place of missing values and add a unit suffix at
 * read time from the current preference. BsWeatherCache caches lists of these as JSON.
 */
package com.welbetec.android.weather;

import app.weather.DateUtils;
import app.weather.UnitConverter;

import app.session.AppPreferences;

/**
 * 用于展示天气预报中Day的信息，如周六 周五等
 *
 */
public class HomeDayWeather {
	/**
	 * Builds an entry with isFirstItem set to false; the seven-argument form sets it explicitly.
	 */
	public HomeDayWeather(String day, String weather, String maxTemperature,
			String minTemperature, Number _maxC, Number _minC) {
		this.day = day;
		this.weather = weather;
		this.max = maxTemperature;
		this.min = minTemperature;
		this.maxC = _maxC;
		this.minC = _minC;
		this.isFirstItem = false;
	}

	public HomeDayWeather(String day, String weather, String maxTemperature,
			String minTemperature, Number _maxC, Number _minC,
			boolean isFirstItem) {
		this.day = day;
		this.weather = weather;
		this.max = maxTemperature;
		this.min = minTemperature;
		this.maxC = _maxC;
		this.minC = _minC;
		this.isFirstItem = isFirstItem;
	}

	private String day;
	private String weather;
	private String max;
	private String min;
	/**
	 * Celsius values kept as numbers, whatever the unit of max and min.
	 */
	private Number maxC;
	private Number minC;
	private boolean isFirstItem;

	public String getDay() {
		if (DateUtils.isNotBlank(this.day)) {
			return day;
		} else {
			return "--";
		}
	}

	public String getMax() {
		if (this.isTemperatureValid(max)) {
			// For example, a max of "25" gives "25" plus the Celsius suffix when the preference is
			// Celsius and the Fahrenheit suffix otherwise; a value out of range gives "--".
			return AppPreferences.isCelsius() ? max
					+ UnitConverter.unitCelsius : max
					+ UnitConverter.unitFahrenheit;
		} else {
			return "--";
		}
	}
	public Number getMaxC(){
		return maxC;
	}

	public String getMaxWithDegree() {
		if (this.isTemperatureValid(max)) {
			// Appends only the degree sign, with no unit letter.
			return max + UnitConverter.unitDegree;
		} else {
			return "--";
		}
	}

	public String getMin() {
		if (this.isTemperatureValid(min)) {
			return AppPreferences.isCelsius() ? this.min
					+ UnitConverter.unitCelsius : this.min
					+ UnitConverter.unitFahrenheit;
		} else {
			return "--";
		}
	}
	
	public Number getMinC(){
		return minC;
	}

	public String getMinWithDegree() {
		if (this.isTemperatureValid(this.min)) {
			return this.min + UnitConverter.unitDegree;
		} else {
			return "--";
		}
	}

	public String getWeather() {
		if (DateUtils.isNotBlank(weather)) {
			return weather;
		} else {
			return WeatherData.getLoadingIcon();
		}
	}

	public boolean isFirstItem() {
		return isFirstItem;
	}
	
	
	/**
	 * Inclusive range check from -50 to 210; a non-numeric string makes Float.valueOf throw
	 * NumberFormatException.
	 */
	public Boolean isTemperatureValid(String temperature) {
		if (temperature == null || temperature.equals("")) {
			return false;
		}

		return Float.valueOf(temperature) >= -50f
				&& Float.valueOf(temperature) <= 210f;
	}

	public void setFirstItem(boolean isFirstItem) {
		this.isFirstItem = isFirstItem;
	}
	
	public void setMaxC(Number maxC){
		this.maxC = maxC;
	}
	
	public void setMinC(Number minC){
		this.minC = minC;
	}
}
