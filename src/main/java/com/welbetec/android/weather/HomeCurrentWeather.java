/*
 * Holds one device's current conditions as AerisWeather fills them from an observation;
 * BsWeatherCache stores them as Gson JSON. Values are kept raw, with both temperature units side
 * by side. Only getTemperatureNodegreeString formats a value for display, and it picks the unit
 * from the preference at the moment it is called.
 */
package com.welbetec.android.weather;

import app.session.AppPreferences;

/**
 * 用于表示当前时刻的天气，如温度，天气图标等信息
 *
 */
public class HomeCurrentWeather {

	/** current weather icon */
	private String weatherIcon;
	/** current weather text */
	private String WeatherIconText;

	/**
	 * Gson uses field names as JSON keys, so renaming a field makes entries already in the cache
	 * load with that field null.
	 */
	private Number TemperatureF;

	private Number TemperatureC;

	/**
	 * Hour offset from UTC as a signed string, such as "-5".
	 */
	private String UTC;

	/**
	 * Time in seconds; AerisWeather falls back to the current time when Aeris gives none.
	 */
	private Long TS;
	
	private boolean night;

	
	private Integer UVIndex;


	public HomeCurrentWeather() {
		super();
	}

	private Integer humidity;

	private Integer pressure;

	public Integer getHumidity() {
		return humidity;
	}

	public Integer getPressure() {
		return pressure;
	}

	public Long getTS() {
		return TS;
	}

	public Number getTemperatureC() {
		return TemperatureC;
	}

	public Number getTemperatureF() {
		return TemperatureF;
	}

	/**
	 * get Device Temperture,with no degree
	 * 
	 * @return "--" if no valid temperture
	 */
	public String getTemperatureNodegreeString() {

		// Both units must be present and in range, even though only one is shown. The value is
		// truncated, so 21.7 becomes "21" and -3.9 becomes "-3".
		if (TemperatureC != null && TemperatureF != null
				&& isTemperatureValid(TemperatureC.toString()) && isTemperatureValid(TemperatureF.toString())) {
			return AppPreferences.isCelsius() ? String
					.valueOf(TemperatureC.intValue()) : String
					.valueOf(TemperatureF.intValue());
		}
		return "--";
	}

	public String getUTC() {
		return UTC;
	}

	public Integer getUVIndex() {
		return UVIndex;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public String getWeatherIconText() {
		return WeatherIconText;
	}

	public boolean isNight() {
		return night;
	}


	/**
	 * [-50.0, 210.0] is a valid temperature.
	 */
	public Boolean isTemperatureValid(String temperature) {
		if (temperature == null || temperature.equals("")) {
			return false;
		}

		// The bounds are inclusive and wide enough for both Celsius and Fahrenheit; a non-numeric
		// string makes Float.valueOf throw NumberFormatException instead of returning false.
		return Float.valueOf(temperature) >= -50f
				&& Float.valueOf(temperature) <= 210f;
	}

	public void setHumidity(Integer humidity) {
		this.humidity = humidity;
	}

	public void setNight(boolean isNight) {
		night = isNight;
	}

	public void setPressure(Integer pressure) {
		this.pressure = pressure;
	}

	public void setTS(Long tS) {
		TS = tS;
	}

	public void setTemperatureC(Number temperatureC) {
		TemperatureC = temperatureC;
	}

	public void setTemperatureF(Number temperatureF) {
		TemperatureF = temperatureF;
	}

	public void setUTC(String uTC) {
		UTC = uTC;
	}

	public void setUVIndex(Integer uVIndex) {
		UVIndex = uVIndex;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public void setWeatherIconText(String weatherIconText) {
		WeatherIconText = weatherIconText;
	}
}
