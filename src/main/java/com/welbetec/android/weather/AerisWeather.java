/*
 * Implements the weather provider on top of the Aeris weather SDK, working from one device's
 * latitude and longitude. Each public request first rejects a device that has no coordinates. It
 * then returns that device's entry from BsWeatherCache if one is there. Otherwise it starts an
 * Aeris task whose callback turns the response into HomeCurrentWeather, HomeHourWeather or
 * HomeDayWeather objects, caches them and reports through the IWeatherCallback. Forecast responses
 * go through getPeriods, which reads only the first response, and results and failures reach the
 * caller through the callback rather than being returned.
 */
package com.welbetec.android.weather;

import app.weather.DateUtils;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.core.util.LogHelper;
import com.hamweather.aeris.communication.fields.ForecastsFields;
import com.hamweather.aeris.communication.loaders.ForecastsTask;
import com.hamweather.aeris.communication.loaders.ForecastsTaskCallback;
import com.hamweather.aeris.communication.loaders.ObservationsTask;
import com.hamweather.aeris.communication.loaders.ObservationsTaskCallback;
import com.hamweather.aeris.communication.parameter.ParameterBuilder;
import com.hamweather.aeris.communication.parameter.PlaceParameter;
import com.hamweather.aeris.communication.parameter.RadiusParameter;
import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.model.ForecastPeriod;
import com.hamweather.aeris.model.Observation;
import com.hamweather.aeris.response.ForecastsResponse;
import com.hamweather.aeris.response.ObservationResponse;

import app.AppContext;
import app.session.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class AerisWeather implements IWeather {
	
	public final LogHelper oLog = new LogHelper(15, AerisWeather.class.getSimpleName());

	@Override
	public void getCurrentWeather(final DeviceInfo deviceInfo,
			final IWeatherCallback<HomeCurrentWeather> callBack) {
		// Without both coordinates no place can be built for the request, so the caller gets a
		// failure at once and nothing is loaded.
		if (deviceInfo == null || deviceInfo.getLAT() == null
				|| deviceInfo.getLON() == null) {
			callBack.onWeatherFailed(new Exception(
					"DeviceInfo is null, can't loading the weather forecasts"));
			return;
		}
		
		// 获取当前天气，首先看看缓存中是否有,有则直接返回
		final HomeCurrentWeather newWeather = BsWeatherCache
				.getCurrent(deviceInfo.getDeviceID());
		// A cache hit calls onWeatherLoaded directly on the calling thread and skips the network;
		// BsWeatherCache keeps current data for one hour.
		if (newWeather != null) {
			callBack.onWeatherLoaded(newWeather);
			return;
		}
		
		this.loadCurrentWeather(deviceInfo, callBack);
	}


	/**
	 * 获取当前天气，从网络上获取,获取完成之后进行缓存
	 * @param deviceInfo deviceInfo
	 * @param callBack IWeatherCallback<HomeCurrentWeather>
	 */
	private void loadCurrentWeather(final DeviceInfo deviceInfo,
			final IWeatherCallback<HomeCurrentWeather> callBack) {
		// The coordinates are unboxed here because getCurrentWeather has already checked them for
		// null.
		final PlaceParameter place = new PlaceParameter(deviceInfo.getLAT().doubleValue(), deviceInfo.getLON().doubleValue());
		final ObservationsTask task = new ObservationsTask(AppContext.getContext(),
				new ObservationsTaskCallback() {

					@Override
					public void onObservationsLoaded(
							List<ObservationResponse> observations) {
						// An empty list or a null first entry is reported as a failure; only the
						// first observation is ever used.
						if (!DateUtils.isListNotEmpty(observations)
								|| observations.get(0) == null) {
							callBack.onWeatherFailed(new Exception(
									"LoadCurrentWeather finished, but ObservationResponse is null"));
							return;
						}
						// The cache is written before the callback runs, so a caller that asks
						// again from inside onWeatherLoaded already finds the entry.
						HomeCurrentWeather weather = getCurrentData(
								deviceInfo, observations.get(0));
						// 获取数据，缓存
						BsWeatherCache.putCurrent(deviceInfo.getDeviceID(),
								weather);
						callBack.onWeatherLoaded(weather);
					}

					@Override
					public void onObservationsFailed(AerisError err) {
						callBack.onWeatherFailed(new Exception(
								"LoadCurrentWeather failed:" + err.description));
					}
				});
		// Asks Aeris for the observation closest to the device's coordinates, searching within a
		// 30-mile radius.
		final RadiusParameter l = new RadiusParameter("30mi");
		task.requestClosest(place, l);
	}
	/**
	 * 从Observe中判断获取HomeCurrentWeather
	 */
	private HomeCurrentWeather getCurrentData(DeviceInfo deviceInfo,
			ObservationResponse observe) {
		
		// When the response holds no observation, an empty object is returned, and the caller
		// still caches and delivers it.
		HomeCurrentWeather weather = new HomeCurrentWeather();
		Observation observation = observe.getObservation();
		if (observation == null) {
			return weather;
		}
		
		// Temperatures are copied only when present, so a missing value stays null and
		// getTemperatureNodegreeString then shows "--".
		if (observation.tempC != null) {
			weather.setTemperatureC(observation.tempC);
		}
		
		if (observation.tempF != null) {
			weather.setTemperatureF(observation.tempF);
		}
		
		// 处理UTC
		if (observation.dateTimeISO != null
				&& DateUtils.isNotBlank(observation.dateTimeISO)) {
			// Reads the time zone offset from the end of the ISO timestamp: the sign sits six
			// characters from the end and the two hour digits follow it. For a value ending in
			// "-05:00", flag is "-" and tmp is "05", so UTC becomes "-5". Any other sign character
			// is taken as positive, and the minutes of the offset are dropped.
			int len = observation.dateTimeISO.length();
			// len > 5 keeps the substring that starts at len - 6 in range.
			if (len > 5) {
				String flag = observation.dateTimeISO.substring(len - 6, len - 5);
				String tmp = observation.dateTimeISO
						.substring(len - 5, len - 3);
				Integer intV = null;
				if ("-".equals(flag)) {
					intV = -1 * Integer.parseInt(tmp);
				} else {
					intV = Integer.parseInt(tmp);
				}
				weather.setUTC(String.valueOf(intV));
			}
		}
		
		// TS
		if (observation.timestamp != null) {
			weather.setTS(observation.timestamp.longValue());
		} else {
			weather.setTS(DateUtils.currentTimeSeconds());
		}
		// 处理 humidity
		if (observation.humidity != null) {
			weather.setHumidity(observation.humidity.intValue());
		} else {
			weather.setHumidity(0);
		}
		// 处理 pressure
		if (observation.pressureMB != null) {
			weather.setPressure(observation.pressureMB.intValue());
		} else {
			weather.setPressure(0);
		}

		// 处理 uv index
		if (observation.light != null) {
			// The UV index is taken from the observation's light field.
			weather.setUVIndex(observation.light.intValue());
		} else {
			weather.setUVIndex(0);
		}
		
		// 处理 isNight
		weather.setNight(!observation.isDay);
		// The icon depends on both daylight and the coded weather, and the display text is then
		// looked up from that icon, so the icon and the text always match.
		String icon = WeatherData.getWeatherIcon(observation.isDay,
				observation.weatherPrimaryCoded);
		weather.setWeatherIcon(icon);
		
		String iconText = WeatherData.getWeatherText(icon);
		
		weather.setWeatherIconText(iconText);
		return weather;
	}

	@Override
	public void getHourForecast(DeviceInfo deviceInfo,
			IWeatherCallback<List<HomeHourWeather>> callBack) {

		// Uses the same guard and cache-first order as getCurrentWeather.
		if (deviceInfo == null || deviceInfo.getLAT() == null
				|| deviceInfo.getLON() == null) {
			callBack.onWeatherFailed(new Exception(
					"DeviceInfo is null, can't loading the weather forecasts"));
			return;
		}

		final List<HomeHourWeather> weatherHours = BsWeatherCache
				.getHour(deviceInfo.getDeviceID());
		// An empty cached list counts as a miss and leads to a network load.
		if (DateUtils.isListNotEmpty(weatherHours)) {
			callBack.onWeatherLoaded(weatherHours);
			return;
		}

		this.loadNextHoursWeather(deviceInfo, callBack);
	}

	/**
	 * 获取24小时预测天气Hour
	 */
	private void loadNextHoursWeather(final DeviceInfo deviceInfo,
			final IWeatherCallback<List<HomeHourWeather>> callBack) {

		final PlaceParameter p = new PlaceParameter(deviceInfo.getLAT().doubleValue(), deviceInfo.getLON().doubleValue());
		final ForecastsTask task = new ForecastsTask(AppContext.getContext(),
				new ForecastsTaskCallback() {

					@Override
					public void onForecastsLoaded(List res) {
						// A null period list is a failure, but an empty one is delivered and
						// cached as an empty list; on this path the callback runs before the cache
						// write.
						List<ForecastPeriod> f = getPeriods(res);
						if (f != null) {
							List<HomeHourWeather> weatherHours = getHoursData(
									deviceInfo, f);
							callBack.onWeatherLoaded(weatherHours);
							BsWeatherCache.putHour(deviceInfo.getDeviceID(),
									weatherHours);
						} else {
							callBack.onWeatherFailed(new Exception(
									"LoadNextHoursWeather finished, but responses is null"));
						}
					}

					@Override
					public void onForecastsFailed(AerisError err) {
						callBack.onWeatherFailed(new Exception(
								"LoadNextHoursWeather failed:" + err.description));
					}

				});
		// Requests one period per hour from now through 25 hours ahead, at most 26 periods, with
		// only the fields getHoursData reads plus the weather text.
		final ParameterBuilder builder = new ParameterBuilder()
				.withFields(ForecastsFields.TIMESTAMP,
						ForecastsFields.IS_DAY,
						ForecastsFields.WEATHER_PRIMARY_CODED,
						ForecastsFields.AVG_TEMP_C, ForecastsFields.AVG_TEMP_F,
						ForecastsFields.WEATHER).withFilter("1hr")
				.withFrom("0hr").withTo("+25hrs").withLimit(26);
		task.requestClosest(p, builder.build());
	}
	/**
	 * 从ForecastPeriod中获取HomeHourWeather集合
	 * @param deviceInfo 设备信息
	 * @param periods ForecastPeriod集合
	 * @return HomeHourWeather集合
	 */
	private List<HomeHourWeather> getHoursData(DeviceInfo deviceInfo,
			List<ForecastPeriod> periods) {
		List<HomeHourWeather> weatherHours = new ArrayList<HomeHourWeather>();
		// The unit preference is read once, so every hour in this list uses the same unit; the
		// string carries no unit, and HomeHourWeather adds one when it is read.
		boolean isC = AppPreferences.isCelsius();
		for (int i = 0; i < periods.size(); i++) {

			// Each period has its own try block, so a period whose timestamp or chosen temperature
			// is null throws inside it, is printed and skipped, and the rest of the list still
			// builds.
			try {
				ForecastPeriod period = periods.get(i);
				// The hour label is the period time formatted for the device's UTC offset, with
				// "时" appended.
				String day = DateUtils.formatUtcHour(period.timestamp.longValue(), deviceInfo.getUTC()) + "时";
				String icon = WeatherData.getWeatherIcon(period.isDay,
						period.weatherPrimaryCoded);

				Number numberTemperature = null;

				if (isC) {
					numberTemperature = period.avgTempC;

				} else {
					numberTemperature = period.avgTempF;
				}
				String temperature = numberTemperature.toString();
				// Periods whose formatted hour is blank are left out of the list.
				if (DateUtils.isNotBlank(day)) {
					weatherHours.add(new HomeHourWeather(day, icon,
							temperature));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return weatherHours;
	}

	@Override
	public void getDayForecast(final DeviceInfo deviceInfo,
			final IWeatherCallback<List<HomeDayWeather>> callBack) {
		if (deviceInfo == null || deviceInfo.getLAT() == null
				|| deviceInfo.getLON() == null) {
			callBack.onWeatherFailed(new Exception(
					"DeviceInfo is null, can't loading the weather forecasts"));

			return;
		}
		final List<HomeDayWeather> weatherDays = BsWeatherCache
				.getDay(deviceInfo.getDeviceID());
		// As with hours, an empty cached list counts as a miss.
		if (DateUtils.isListNotEmpty(weatherDays)) {
			callBack.onWeatherLoaded(weatherDays);
			return;
		}
		this.loadNextDaysWeather(deviceInfo, callBack);
	}

	/**
	 * 获取最近15天天气预测
	 * @param deviceInfo 设备信息
	 * @param callBack callBack
	 */
	private void loadNextDaysWeather(final DeviceInfo deviceInfo,
			final IWeatherCallback<List<HomeDayWeather>> callBack) {
		final PlaceParameter p = new PlaceParameter(deviceInfo.getLAT().doubleValue(), deviceInfo.getLON().doubleValue());
		final ForecastsTask task = new ForecastsTask(AppContext.getContext(),
				new ForecastsTaskCallback() {

					@Override
					public void onForecastsLoaded(List res) {
						List<ForecastPeriod> f = getPeriods(res);
						// Unlike the hourly path, an empty period list is reported as a failure
						// here.
						if (f != null && f.size() > 0) {
							List<HomeDayWeather> weatherDays = getDaysData(
									deviceInfo, f);
							callBack.onWeatherLoaded(weatherDays);
							BsWeatherCache.putDay(deviceInfo.getDeviceID(),
									weatherDays);
						} else {
							callBack.onWeatherFailed(new Exception(
									"LoadNextDaysWeather finished, but responses is null"));
						}
					}

					@Override
					public void onForecastsFailed(AerisError err) {
						callBack.onWeatherFailed(new Exception(
								"LoadNextDaysWeather failed:" + err.description));
					}

				});
		// Requests daily periods, at most 15, with max and min temperatures in both units.
		task.requestClosest(p, new ParameterBuilder()
				.withFields(ForecastsFields.TIMESTAMP, ForecastsFields.IS_DAY,
						ForecastsFields.WEATHER_PRIMARY_CODED,
						ForecastsFields.MAX_TEMP_C, ForecastsFields.MAX_TEMP_F,
						ForecastsFields.MIN_TEMP_C, ForecastsFields.MIN_TEMP_F,
						ForecastsFields.WEATHER).withFilter("day").withLimit(15).build());
	}
	
	/**
	 * 从ForecastPeriod中获取HomeDayWeather
	 */
	private List<HomeDayWeather> getDaysData(DeviceInfo deviceInfo,
											 List<ForecastPeriod> periods) {
		List<HomeDayWeather> weatherDays = new ArrayList<HomeDayWeather>();
		boolean isC = AppPreferences.isCelsius();
		// j advances with i on every pass, including passes whose period is skipped, so it is the
		// period's position in the response rather than in the result list.
		for (int i = 0, j = 0; i < periods.size(); i++, j++) {
			try {
				ForecastPeriod period = periods.get(i);
				java.lang.String day = DateUtils.formatUtcWeekday(
						period.timestamp.longValue(), deviceInfo.getUTC());
				java.lang.String icon = WeatherData.getWeatherIcon(
						period.isDay, period.weatherPrimaryCoded);

				String max = null;
				String min = null;
				// maxC and minC always hold the Celsius values, whatever unit the strings use; in
				// Celsius mode a null value throws and the catch skips that day.
				Number maxC = period.maxTempC;
				Number minC = period.minTempC;

				if (isC) {
					max = maxC.toString();
					min = minC.toString();

				} else {
					max = period.maxTempF.toString();
					min = period.minTempF.toString();
				}

				if (DateUtils.isNotBlank(day)) {
					if (j == 0) { // NOW
						weatherDays.add(new HomeDayWeather(day, icon, max, min,
								maxC,minC));
					} else if (j == 1) {
						weatherDays.add(new HomeDayWeather(day, icon, max, min,
								maxC, minC, true));
					} else {
						weatherDays.add(new HomeDayWeather(day, icon, max, min,
								maxC, minC));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return weatherDays;
	}
	
	/**
	 * 获得第一个ForecastsResponse中的ForecastPeriod集合
	 */
	private List<ForecastPeriod> getPeriods(List responses) {
		// Returns null when the response list is null or empty; otherwise it returns the periods
		// of the first response, cast to ForecastsResponse.
		List<ForecastPeriod> f = null;
		if (responses != null) {
			if (responses.size() > 0) {
				ForecastsResponse res = (ForecastsResponse) responses.get(0);
				f = res.getPeriods();
			}
		}
		return f;
	}
}
