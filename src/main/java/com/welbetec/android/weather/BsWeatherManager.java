/*
 * Chooses an IWeather implementation from a provider enum and copies a loaded HomeCurrentWeather
 * into a DeviceInfo. getInstance builds a new provider object on every call, and getDefault always
 * returns a new Aeris one. wrapDeviceInfoFromWeatherData fills a fresh DeviceData and marks the
 * device as fake.
 */
package com.welbetec.android.weather;

import app.weather.DateUtils;

import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;

/**
 * Weather manager helper class
 * 
 */
public class BsWeatherManager {    
	/**
	 * Each provider carries a fixed integer id, AERIS 0 and METSERVICE 1, which getValue returns.
	 */
	public enum Provider {
		AERIS(0),
		METSERVICE(1);
		
		int id;
		private Provider(int i){
			this.id = i;
		}
		
		public int getValue(){
			return this.id;
		}		
	}
	
	
	/**
	 * Get IWeather object by weather provider type.
	 * @param providerType provider type
	 * @return coresponse weather provider object
	 */
	public static IWeather getInstance(Provider providerType){
		IWeather weather = null;
		
		// Both constants have a case, so any non-null provider yields a new object; a null
		// provider makes the switch throw NullPointerException.
		switch (providerType)
		{
		case AERIS:
			weather = new AerisWeather();
			break;			
		case METSERVICE:
			weather = new MetServiceWeather();
			break;
		}
		
		return weather;
	}
	
	/**
	 * Get the default Weather provider
	 * @return default IWeather
	 */
	public static IWeather getDefault(){
		return new AerisWeather();
	}

	/**
	 * 用于将weatherdata的信息映射到devicedata中
	 */
	public static DeviceInfo wrapDeviceInfoFromWeatherData(DeviceInfo deviceInfo,
		 HomeCurrentWeather current) {
		// If either argument is null, deviceInfo is returned untouched, and that may be null
		// itself.
		if (current != null && deviceInfo != null) {
			// A new DeviceData replaces whatever data deviceInfo held. Absent humidity, pressure
			// and UV become 0, and an absent timestamp becomes the current time in seconds.
			DeviceData deviceData = new DeviceData();
			if (current.getTemperatureC() != null) {
				deviceData.setTemperature(current.getTemperatureC().floatValue());
			}

			if (current.getTemperatureF() != null) {
				deviceData.setTemperature_f(current.getTemperatureF().floatValue());
			}
			// The UTC string is copied even when it is null.
			deviceInfo.setUTC(current.getUTC());

			if (current.getTS() != null) {
				deviceData.setTS(current.getTS());
			} else {
				deviceData.setTS(DateUtils.currentTimeSeconds());
			}

			if (current.getHumidity() != null) {
				deviceData.setHumidity(current.getHumidity());
			} else {
				deviceData.setHumidity(0);
			}
			if (current.getPressure() != null) {
				deviceData.setPressure(current.getPressure().floatValue());
			} else {
				deviceData.setPressure(0.0F);
			}

			if (current.getUVIndex() != null) {
				deviceData.setUVIndex(current.getUVIndex());
			} else {
				deviceData.setUVIndex(0);
			}

			deviceData.setNight(current.isNight());
			deviceInfo.setWeatherIcon(current.getWeatherIcon());
			deviceInfo.setWeatherIconText(current.getWeatherIconText());
			deviceInfo.setData(deviceData);
			deviceInfo.setIsFake(true);
			deviceInfo.convertMeForFake();
		}
		return deviceInfo;
	}

}
