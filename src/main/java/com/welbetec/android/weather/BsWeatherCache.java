package com.welbetec.android.weather;

import android.content.Context;

import app.weather.DateUtils;

import com.welbetec.core.cache.BsCacheManager;
import com.welbetec.core.cache.DiskCache;
import com.welbetec.core.util.LogHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Disk-backed JSON cache of weather data, keyed by a type prefix plus device ID. init must run
 * before any put or get, or weatherCache is null.
 */
public class BsWeatherCache {
	public static final LogHelper oLog = new LogHelper(15, BsWeatherCache.class.getSimpleName());
	/** cache name */
	private static final String mCacheName = "WeatherCache365";	
	
	/** Key pre for current */
	private static final String mCurrentKeyPre = "current";
	
	/** Key pre for Day */
	private static final String mDayKeyPre = "day";
	
	/** Key pre for hour */
	private static final String mHourKeyPre = "hour";

	/** cache size */
	private static final Integer mCacheSize = BsCacheManager.CacheSize.ONE_MEGABYTE
			.asBytes() * 5;

	/** Day Data 的过期时间 */
	private static final int mDaySaveTime = BsCacheManager.ExpiryTimes.ONE_HOUR.asSeconds() * 1;
	
	/** Hour数据的保存时间*/
	private static final int mHourSaveTime = BsCacheManager.ExpiryTimes.ONE_MINUTE .asSeconds() * 30;
	
	/** Current Wather的保存时间**/
	private static final int mCurrentSaveTime = BsCacheManager.ExpiryTimes.ONE_HOUR .asSeconds() * 1;
	
	/** 天气缓存 */
	private static DiskCache weatherCache = null;
	
	public static void init(Context context) {
		weatherCache = DiskCache.getCache(context, mCacheName, mCacheSize);
	}

	public static void clear() {
		weatherCache.clear();
	}
	
	/**
	 * 放入缓存中
	 * @param cacheKey Cache Key
	 * @param obj 需要保存的对象
	 * @param saveSeconds 保存时间
	 */
	public static void put(String cacheKey, Object obj, int saveSeconds) {
		// obj must not be null, since getClass is called on it; an empty key or JSON result is not
		// stored.
		String cacheValue = new Gson().toJson(obj, obj.getClass());
		if (DateUtils.isNotBlank(cacheKey) && DateUtils.isNotBlank(cacheValue)){
			weatherCache.putWithExpiry(cacheKey, cacheValue, saveSeconds);
		}
	}
	
	/**
	 * 保存Current数据到缓存中
	 * 
	 * @param deviceID 设备ID
	 * @param current 当前天气
	 */
	public static void putCurrent(String deviceID, HomeCurrentWeather current) {
		put(mCurrentKeyPre + deviceID, current, mCurrentSaveTime);
	}

	/**
	 * 保存Day数据到Cache中,使用1小时缓存
	 * 
	 * @param deviceID 设备ID
	 * @param days Day数据
	 */
	public static void putDay(String deviceID, List<HomeDayWeather> days) {
		put(mDayKeyPre + deviceID, days, mDaySaveTime);

	}

	
	/**
	 * 保存小时的数据
	 * @param hours 小时数据
	 */
	public static void putHour(String deviceID, List<HomeHourWeather> hours){
		put(mHourKeyPre + deviceID, hours, mHourSaveTime);
	}
	
	/**
	 * 获取泛型对象
	 * @param key Cache Key
	 * @return T
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key,
			Type TypeOfT){
		// An absent or expired key is expected to yield null data, which Gson turns into a null
		// result; callers treat null or empty as a cache miss.
		String data = weatherCache.get(key);			
		Gson g = new Gson();
		
		return (T) g.fromJson(data, TypeOfT);
	}
	

	public static List<HomeHourWeather> getHour(String deviceID){
		// A TypeToken is needed so Gson restores the element type of the list instead of plain
		// maps.
		Type t = new TypeToken<ArrayList<HomeHourWeather>>(){}.getType();
		List<HomeHourWeather> hours = get(mHourKeyPre + deviceID, t);
		return hours;
	}
	
	/**
	 * 从缓存中获取Day数据
	 * @param deviceID 设备ID
	 * @return Day数据
	 */
	public static List<HomeDayWeather> getDay(String deviceID){
		Type t = new TypeToken<ArrayList<HomeDayWeather>>(){}.getType();
		List<HomeDayWeather> days = get(mDayKeyPre + deviceID, t);
		return days;
	}
	
	/**
	 * 从缓存中获取获取HomeCurrentWeather
	 * 
	 * @param deviceID 设备ID
	 */
	public static HomeCurrentWeather getCurrent(String deviceID) {
		Type t = HomeCurrentWeather.class;
		HomeCurrentWeather current = get(mCurrentKeyPre + deviceID, t);
		return current;
	}

}
