/*
 * Carries one serializable snapshot of a device's readings and status: signal strength, type,
 * light, rain, humidity, power, wind, dewpoint, temperature, pressure and UV. The fields are
 * public and also have plain getters and setters, so both routes read and write the same values.
 * Values in two units are stored as separate fields, and nothing here converts one into the other
 * or keeps them in step. All fields except one map to JSON keys by their own names; one field is
 * renamed by a Gson annotation.
 */
package com.welbetec.android.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DeviceData implements Serializable {
	/**
	 * Serialized instances only read back when this value matches the one they were written with.
	 */
	private static final long serialVersionUID = 4182795106017012793L;

        public Integer RSSI;
        public Integer RSSI_raw;
        public String DeviceType;
        public String DeviceType2;
        public String Luminance;
        public String ImageURL;
        /**
         * Unlike Night and the offline flags, Rain is a primitive, so a missing value reads false
         * rather than null.
         */
        public boolean Rain;
        public Integer NetMode;
        /**
         * These boxed Booleans stay null when absent, and a caller that unboxes the result of
         * getNight or getOffline then gets a NullPointerException.
         */
        public Boolean    Night;
        /**
         * Gson keys this field as "isOffline", while its accessors are named getOffline and
         * setOffline.
         */
        public Boolean    isOffline;
        public Boolean    StormIsOffline;
        /**
         * Boxed Long, so an absent timestamp reads as null rather than 0.
         */
        public Long	   TS;

        public Integer    Humidity;

        public Integer Voltage;
        public Integer Battery_level;

        public Integer WindDirection;
        public Integer WindSpeed;
        public Integer WindSpeed_level;

        /**
         * Setting the Celsius value leaves the Fahrenheit value unchanged, and the reverse holds
         * too; a producer must fill both.
         */
        public Float Dewpoint; // Celsius
        public Float Dewpoint_f; // Fahrenheit

        public Float Temperature; // Celsius
        public Float Temperature_f; // Fahrenheit

        /**
         * Station pressure and sea-level pressure each come in a millibar field and an inHg field,
         * and each one is set on its own.
         */
        public Float Pressure; //mb
        public Float Pressure_inch; // inHg
        /**
         * Gson reads and writes this lowercase-named field under the capitalised key
         * "SeaLevelPressure"; without the annotation it would use "seaLevelPressure" and miss that
         * key.
         */
        @SerializedName("SeaLevelPressure")
        public Float seaLevelPressure; //mb
        /**
         * This field has no annotation, so its JSON key is exactly "seaLevelPressure_inch", in
         * lowercase unlike its millibar partner.
         */
        public Float seaLevelPressure_inch; // inHg

        public Integer UVIndex;
        public Integer UV_level;
        public Integer UV_level_max;

    	public Integer getBattery_level() {
		return Battery_level;
	}

	public String getDeviceType() {
		return DeviceType;
	}

        public String getDeviceType2() { return DeviceType2; }

	public Float getDewpoint() {
		return Dewpoint;
	}

	public Float getDewpoint_f() {
		return Dewpoint_f;
	}

	public Integer getHumidity() {
		return Humidity;
	}

	public String getImageURL() {
		return ImageURL;
	}

	public String getLuminance() {
		return Luminance;
	}

	public Integer getNetMode() {
		return NetMode;
	}

	public Boolean getNight() {
		return Night;
	}

        /**
         * Returns the isOffline field, which is null when the value was never set.
         */
        public Boolean getOffline() {
            return isOffline;
        }

    public Float getPressure() {
		return Pressure;
	}

	public Float getPressure_inch() {
		return Pressure_inch;
	}

	public Integer getRSSI() {
		return RSSI;
	}

	public Integer getRSSI_raw() {
		return RSSI_raw;
	}

	public Float getSeaLevelPressure() {
		return seaLevelPressure;
	}

	public Float getSeaLevelPressure_inch() {
		return seaLevelPressure_inch;
	}

	public Boolean getStormIsOffline() {
		return StormIsOffline;
	}

	public Long getTS() {
		return TS;
	}

	public Float getTemperature() {
		return Temperature;
	}

	public Float getTemperature_f() {
		return Temperature_f;
	}

	public Integer getUVIndex() {
		return UVIndex;
	}

	public Integer getUV_level() {
		return UV_level;
	}

	public Integer getUV_level_max() {
		return UV_level_max;
	}

	public Integer getVoltage() {
		return Voltage;
	}

	public Integer getWindDirection() {
		return WindDirection;
	}

	public Integer getWindSpeed() {
		return WindSpeed;
	}

	public Integer getWindSpeed_level() {
		return WindSpeed_level;
	}

	/**
	 * Returns the primitive Rain field, so it can never be null.
	 */
	public boolean isRain() {
		return Rain;
	}

	public void setBattery_level(Integer battery_level) {
		Battery_level = battery_level;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

    public void setDeviceType2(String deviceType2) { DeviceType2 = deviceType2; }

	public void setDewpoint(Float dewpoint) {
		Dewpoint = dewpoint;
	}

	public void setDewpoint_f(Float dewpoint_f) {
		Dewpoint_f = dewpoint_f;
	}

	public void setHumidity(Integer humidity) {
		Humidity = humidity;
	}

	public void setImageURL(String imageURL) {
		ImageURL = imageURL;
	}

	public void setLuminance(String luminance) {
		Luminance = luminance;
	}

	public void setNetMode(Integer netMode) {
		NetMode = netMode;
	}

	public void setNight(Boolean night) {
		Night = night;
	}

        public void setOffline(Boolean isOffline) {
            this.isOffline = isOffline;
        }

    public void setPressure(Float pressure) {
		Pressure = pressure;
	}

	public void setPressure_inch(Float pressure_inch) {
		Pressure_inch = pressure_inch;
	}

	public void setRSSI(Integer rSSI) {
		RSSI = rSSI;
	}

	public void setRSSI_raw(Integer rSSI_raw) {
		RSSI_raw = rSSI_raw;
	}

	public void setRain(boolean rain) {
		Rain = rain;
	}

	public void setSeaLevelPressure(Float seaLevelPressure) {
		this.seaLevelPressure = seaLevelPressure;
	}

	public void setSeaLevelPressure_inch(Float seaLevelPressure_inch) {
		this.seaLevelPressure_inch = seaLevelPressure_inch;
	}

	public void setStormIsOffline(Boolean stormIsOffline) {
		StormIsOffline = stormIsOffline;
	}

	public void setTS(Long tS) {
		TS = tS;
	}

	public void setTemperature(Float temperature) {
		Temperature = temperature;
	}

	public void setTemperature_f(Float temperature_f) {
		Temperature_f = temperature_f;
	}

	public void setUVIndex(Integer uVIndex) {
		UVIndex = uVIndex;
	}

	public void setUV_level(Integer uV_level) {
		UV_level = uV_level;
	}

	public void setUV_level_max(Integer uV_level_max) {
		UV_level_max = uV_level_max;
	}

	public void setVoltage(Integer voltage) {
		Voltage = voltage;
	}

	public void setWindDirection(Integer windDirection) {
		WindDirection = windDirection;
	}

	public void setWindSpeed(Integer windSpeed) {
		WindSpeed = windSpeed;
	}

	public void setWindSpeed_level(Integer windSpeed_level) {
		WindSpeed_level = windSpeed_level;
	}


}
