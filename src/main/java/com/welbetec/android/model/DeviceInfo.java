/*
 * Holds one weather station as read from the server and turns its raw readings into display
 * strings and numbers. Most values come from the nested Data record, the indoor Point and the
 * Storm sensor. Each formatter first checks that the value is present and valid, mostly through
 * WeatherValidator, and otherwise returns a placeholder such as "--", "N/A", "" or
 * WeatherValidator.INVALID_VALUE. Units follow the AppPreferences switches, read on every call, so
 * a changed preference shows up in the next string without touching the object. Follow and owner
 * state are looked up in DeviceIdCache, and timestamps are formatted in the station's own UTC zone
 * string.
 */
package com.welbetec.android.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import common.DeviceDefaults;

import app.devices.DeviceIdCache;

import app.session.AppPreferences;

import app.weather.DateUtils;
import weather.NumberRounder;
import app.weather.StatusStrings;
import app.weather.UnitConverter;
import app.weather.WeatherValidator;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize after the class gains or loses
	 * members; changing it makes those copies unreadable.
	 */
	private static final long serialVersionUID = -6632122371634149279L;
	private String DeviceID2;
    private String DeviceName;
    private String DeviceID;
    /**
     * Indoor readings; hasIndoor is decided by BoundedPoint, not by this object, so the indoor
     * getters null-check it themselves.
     */
    private PointInfo Point;
    private String CityName;
    private Double ALT;
    private String Owner;
    private String District;
    private String RegisterTime;
    private Integer DST;
    private String StreetName;
    /**
     * Storm sensor readings; hasStorm is decided by BoundedStorm text, not by this object, so code
     * that reads Storm cannot assume it is non-null just because hasStorm is true.
     */
    private StormData Storm;
    private Boolean BatteryNotification;
    /**
     * Main live reading record; when null, nearly every derived getter falls back to its
     * placeholder.
     */
    private DeviceData Data;
    private Double LAT;
    private String BoundedPoint;
    private Boolean RainNotification;
    private String BoundedStorm;
    private Double LON;
    private Boolean C_or_F;
    private Boolean Searchable;
    private String[] VideoList_C;
    private String[] VideoList;
    private String[] PreviewImageList;
    /**
     * Zone string passed to every time formatter and to the timelapse assembly.
     */
    private String UTC;
    private String FullAddress;
    private List<FollowingUser> Following_User;
    private Integer NumOfFollowers;

    private List<Comments> commentsList;
    /**
     * Starts at 0 rather than null, so callers that unbox it get a number before any setter runs.
     */
    private Integer orderNO = 0;
    private Boolean replaceDevice;
    /**
     * Non-null default, so unboxing before a setter call yields false.
     */
    private Boolean isFake = false;
    private Boolean isCurrentCity = false;
    private String weatherIconText = "";	//天气预报的天气
    private String weatherIcon = "\uf00d";   //天气预报的icon图标
    /**
     * Null means "not known locally"; isFollow() then asks DeviceIdCache instead.
     */
    Boolean isFollow;
    private String deviceModel;
    /**
     * Gson fills this field from the JSON key named here, writing it directly rather than through
     * setUseNewzealand.
     */
    @SerializedName("is_newzealand")
    private Boolean useNewzealand;


    public static String KEY = "DeviceInfo";

    public void convertMeForMap() {
    }

    public void convertMe() {
    }

    public void convertMeForFake() {
    }

    public String getDeviceID2() {
        return DeviceID2;
    }

    public void setDeviceID2(String deviceID2) {
        DeviceID2 = deviceID2;
    }

    public String getDeviceName() {
    	return DateUtils.keepIfNotBlank(DeviceName);
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public PointInfo getPoint() {
        return Point;
    }

    public void setPoint(PointInfo point) {
        Point = point;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public Double getALT() {
        return ALT;
    }

    public void setALT(Double aLT) {
        ALT = aLT;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public Integer getDST() {
        return DST;
    }

    public void setDST(Integer dST) {
        DST = dST;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }

    public StormData getStorm() {
        return Storm;
    }

    public void setStorm(StormData storm) {
        Storm = storm;
    }

    public Boolean isBatteryNotification() {
        return BatteryNotification;
    }

    public void setBatteryNotification(Boolean batteryNotification) {
        BatteryNotification = batteryNotification;
    }

    public DeviceData getData() {
        return Data;
    }

    public void setData(DeviceData data) {
        Data = data;
    }

    public Double getLAT() {
        return LAT;
    }

    public void setLAT(Double lAT) {
        LAT = lAT;
    }

    public String getBoundedPoint() {
        return BoundedPoint;
    }

    public void setBoundedPoint(String boundedPoint) {
        BoundedPoint = boundedPoint;
    }

    public Boolean isRainNotification() {
        return RainNotification;
    }

    public void setRainNotification(Boolean rainNotification) {
        RainNotification = rainNotification;
    }

    public String getBoundedStorm() {
        return BoundedStorm;
    }

    public void setBoundedStorm(String boundedStorm) {
        BoundedStorm = boundedStorm;
    }

    public Double getLON() {
        return LON;
    }

    public void setLON(Double lON) {
        LON = lON;
    }

    public Boolean getC_or_F() {
        return C_or_F;
    }

    public void setC_or_F(Boolean c_or_F) {
        C_or_F = c_or_F;
    }

    public Boolean isSearchable() {
        return Searchable;
    }

    public void setSearchable(Boolean searchable) {
        Searchable = searchable;
    }

    public String[] getVideoList_C() {
        return VideoList_C;
    }

    public void setVideoList_C(String[] videoList_C) {
        VideoList_C = videoList_C;
    }

    public String[] getVideoList() {
        return VideoList;
    }

    public void setVideoList(String[] videoList) {
        VideoList = videoList;
    }

    /**
     * assemble Video List arrays into video array.
     * @return assembled TimelapseInfo array
     */
    @Deprecated
    public TimelapseInfo[] getVideoArray() {
        // Combines the current time in the station's zone, the video and preview lists, and
        // getImageUrl(), which is "" when there is no usable image; getTimelapseData passes the
        // same inputs but returns a list.
        return TimelapseInfo.assemble(DateUtils.getNowInZone(UTC), getVideoList(), getPreviewImageList(), getImageUrl());
    }

    /**
     * assemble Video List arrays into a list of TimelapseInfo objects.
     * @return assembled TimelapseInfo list.
     */
    public List<TimelapseInfo> getTimelapseData() {
        return TimelapseInfo.assembleTimelapse(DateUtils.getNowInZone(UTC), getVideoList(),
                getPreviewImageList(), getImageUrl());
    }

    public String[] getPreviewImageList() {
        return PreviewImageList;
    }

    public void setPreviewImageList(String[] previewImageList) {
        PreviewImageList = previewImageList;
    }

    public String getUTC() {
        return UTC;
    }

    public void setUTC(String uTC) {
        UTC = uTC;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
    	FullAddress = fullAddress;
    }

    /**
     * Removes every comma, e.g. "12 High St, Springfield" becomes "12 High St Springfield"; a
     * blank or null address gives "", never null.
     */
    public String getFullAddressNoComma() {
    	if (DateUtils.isNotBlank(FullAddress)) {
    		return FullAddress.replaceAll(",", "");
    	}
    	return "";
    }

    public List<FollowingUser> getFollowing_User() {
        return Following_User;
    }

    public void setFollowing_User(List<FollowingUser> following_User) {
        Following_User = following_User;
    }

    public Integer getNumOfFollowers() {
        return NumOfFollowers;
    }

    public void setNumOfFollowers(Integer numOfFollowers) {
        NumOfFollowers = numOfFollowers;
    }

    public List<Comments> getCommentsList() {
		return commentsList;
	}

	public void setCommentsList(List<Comments> commentsList) {
		this.commentsList = commentsList;
	}

	public Integer getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(Integer orderNO) {
		this.orderNO = orderNO;
	}

	public Boolean getReplaceDevice() {
		return replaceDevice;
	}

	public void setReplaceDevice(Boolean replaceDevice) {
		this.replaceDevice = replaceDevice;
	}

	public Boolean getIsFake() {
		return isFake;
	}

	public void setIsFake(Boolean isFake) {
		this.isFake = isFake;
	}

	public Boolean getIsCurrentCity() {
		return isCurrentCity;
	}

	public void setIsCurrentCity(Boolean isCurrentCity) {
		this.isCurrentCity = isCurrentCity;
	}

	public String getWeatherIconText() {
		return weatherIconText;
	}

	public void setWeatherIconText(String weatherIconText) {
		this.weatherIconText = weatherIconText;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

    public boolean isFollow() {
        // An explicit flag set through setIsFollow wins; otherwise the follow set in DeviceIdCache
        // is checked, and a null DeviceID counts as not followed.
        return isFollow != null ? isFollow : (getDeviceID() != null ? DeviceIdCache.getFollowDevices().contains(getDeviceID()) : false);
    }

    public void setIsFollow(boolean isfollow) {
        // Pins the flag, so later changes to the cached follow set no longer affect this object.
        isFollow = isfollow;
    }

    /**
     * Offline stations and a missing Data record both give the offline text. Otherwise the reading
     * timestamp is formatted in the station's zone, and a blank result also falls back to the
     * offline text.
     */
    public String getShareTimeString() {
        String result = StatusStrings.offlineText;
        if (this.isOffline()) {
            result = StatusStrings.offlineText;
        } else if (this.getData() != null) {
            result = DateUtils.formatUtcTime(this.getData().getTS(), this.getUTC());
            if (!DateUtils.isNotBlank(result)) {
                result = StatusStrings.offlineText;
            }
        }
        return result;
    }

    /**
     * Unlike the time strings, this ignores the offline flag, so an offline station still shows
     * its last reading date as yyyy.MM.dd; a null Data record or a blank result gives "".
     */
    public String getShareDateString() {
        String result = "";
        if (this.getData() != null) {
            result = DateUtils.formatUtcWithPattern(this.getData().getTS(), this.getUTC(), "yyyy.MM.dd");
            if (!DateUtils.isNotBlank(result)) {
                result = "";
            }
        }
        return result;
    }

    /**
     * Never null: a blank or null district becomes "".
     */
    public String getCityDistrict() {
        String res = "";
        if (DateUtils.isNotBlank(District)) {
            res = District;
        }
        return res;
    }

    /**
     * Same decision path as getShareTimeString, except that a successful time gets
     * StatusStrings.updatedText appended.
     */
    public String getUpdateTimeString() {
    	String result = StatusStrings.offlineText;
    	if (this.isOffline()) {
    		result =  StatusStrings.offlineText;
    	} else if (this.getData() != null) {
            result = DateUtils.formatUtcTime(this.getData().getTS(), this.getUTC());
    		if (DateUtils.isNotBlank(result)) {
    			result += StatusStrings.updatedText;
    		} else {
    			result = StatusStrings.offlineText;
    		}
    	}
    	return result;
    }

	/**
	 * True as soon as any one of the nine listed readings is non-null. Other Data fields such as
	 * wind, battery or the offline flag are not considered, so a record holding only those counts
	 * as empty.
	 */
	public Boolean hasData() {
		if (this.Data == null) {
			return false;
		}
		if (this.Data.getUVIndex() == null
				&& this.Data.getImageURL() == null
				&& this.Data.getNight() == null
				&& this.Data.getHumidity() == null
				&& this.Data.getLuminance() == null
				&& this.Data.getPressure() == null
				&& this.Data.getTemperature() == null
				&& this.Data.getTS() == null
				&& this.Data.getVoltage() == null) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Returns the URL text only when it is non-blank and Uri.parse does not give Uri.EMPTY; every
     * other case gives "", so callers never see null.
     */
    public String getImageUrl() {
        String result = "";
        if (this.Data != null && DateUtils.isNotBlank(this.Data.getImageURL())) {
            Uri u = Uri.parse(this.Data.getImageURL());
            if (!u.equals(Uri.EMPTY)) {
                result = this.Data.getImageURL();
            }
        }
        return result;
    }

    /**
     * Storm presence for the storm panel comes from the BoundedStorm text; the storm string
     * getters read Storm only when this is true.
     */
    public boolean hasStorm() {
        return DateUtils.isNotBlank(BoundedStorm);
    }

    /**
     * Map wind uses the Data record's own wind fields, not Storm; these null checks are what make
     * the unboxing in getWindSpeedLevel and getWindDirectionAngle safe.
     */
    public boolean hasStormForMap() {
        return ((Data != null) && (Data.getWindDirection() != null) && (Data.getWindSpeed_level() != null));
    }

    public boolean hasIndoor() {
        return DateUtils.isNotBlank(BoundedPoint);
    }

    public boolean isBox() {
        // Substring match, so any device type containing "DTU" counts; getDeviceType never returns
        // null, so this cannot throw.
        if (getDeviceType().contains("DTU")) {
        	return true;
    	}
    	return false;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Boolean isUseNewzealand() {
        return useNewzealand;
    }

    public void setUseNewzealand(Boolean use) {
    	// A null argument is stored as false, but a value Gson left null stays null until this
    	// setter runs.
    	this.useNewzealand = (use != null) ? use.booleanValue() : false;
    }

    public boolean isHYSky3() {
    	// Exact match, ignoring case, against the device type; a missing type is "" and never
    	// matches.
    	return "HYSKY3".equalsIgnoreCase(getDeviceType());
    }

    public void setDeviceModel(String model) {
        this.deviceModel = model;
    }

    /**
     * Falls back to DeviceDefaults.DEFAULT_VALUE when there is no Data record or no RSSI reading.
     */
    public int getSignalStrengthRaw() {
    	if ((this.Data != null) && (this.Data.getRSSI_raw() != null)) {
    		return this.Data.getRSSI_raw();
    	} else {
    		return DeviceDefaults.DEFAULT_VALUE;
    	}
    }
    public String getSignalStrengthRawString() {
    	// Adds a minus sign to the stored reading, e.g. 67 becomes "-67". getSignalStrengthRawUnit
    	// applies the same validity test, so the value and "dBm" appear or disappear together.
    	if (WeatherValidator.isValidIntReading(getSignalStrengthRaw())) {
    		return "-" + getSignalStrengthRaw();
    	} else {
    		return DeviceDefaults.UNKNOWN_SIGNAL;
    	}
    }
    public String getSignalStrengthRawUnit() {
    	if (WeatherValidator.isValidIntReading(getSignalStrengthRaw())) {
    		return "dBm";
    	} else {
    		return "";
    	}
    }

    /**
     * Falls back to DeviceDefaults.DEFAULT_VALUE when the network mode is missing.
     */
    public int getGatecType() {
    	if ((this.Data != null) && (this.Data.getNetMode() != null)) {
    		return this.Data.getNetMode();
    	} else {
    		return DeviceDefaults.DEFAULT_VALUE;
    	}
    }
    /**
     * Codes 0, 1 and 2 give WiFi, 4G and Ethernet. Any other valid code, and any invalid reading,
     * gives DeviceDefaults.UNKNOWN_NAME.
     */
    public String getGatecTypeName() {
    	if (WeatherValidator.isValidIntReading(getGatecType())) {
    		if ((getGatecType() == 0)) {
    			return "WiFi";
    		} else if (getGatecType() == 1) {
    			return "4G";
    		} else if (getGatecType() == 2) {
    			return "Ethernet";
    		} else {
    			return DeviceDefaults.UNKNOWN_NAME;
    		}
    	} else {
    		return DeviceDefaults.UNKNOWN_NAME;
    	}
    }

    /**
     * Appends the degree sign even to the "- -" placeholder.
     */
    public String getTemperatureWithDegree() {
    	return getTemperatureString() + UnitConverter.unitDegree;
    }

    /**
     * Shows "- -" when the station is offline or its temperature fails validation. Otherwise it
     * takes the Celsius or the Fahrenheit field, as the unit preference says, and rounds with
     * Math.round on the float, so 21.5 gives "22" and -0.5 gives "0". Fahrenheit is read from its
     * own server field, not converted here.
     */
    public String getTemperatureString() {
    	String retString = "- -";
    	if ((!isOffline()) && (WeatherValidator.isDeviceTemperatureValid(this.Data))) {
    		if (AppPreferences.getUnitC()) {
    			retString = String.valueOf(Math.round(this.Data.getTemperature().floatValue()));
    		} else {
    			retString = String.valueOf(Math.round(this.Data.getTemperature_f().floatValue()));
    		}
    	}
    	return retString;
    }

    public String getTemperatureUnit() {
    	String retString;
    	if (AppPreferences.getUnitC()) {
    		retString = UnitConverter.unitCelsiusChar;
    	} else {
    		retString = UnitConverter.unitFahrenheitChar;
    	}
    	return retString;
    }

    /**
     * The unit is chosen from the preference even when the number part is the "- -" placeholder.
     */
    public String getTemperatureWithUnit() {
    	if (AppPreferences.getUnitC()) {
    		return getTemperatureString() + UnitConverter.unitCelsius;
    	} else {
    		return getTemperatureString() + UnitConverter.unitFahrenheit;
    	}
    }

    /**
     * Checks only for null, with no offline or validator test, so it can return a number while
     * getTemperatureString shows "- -".
     */
    public Integer getTemperatureC() {
    	if ((this.Data != null) && (this.Data.getTemperature() != null)) {
    		return Math.round(this.Data.getTemperature().floatValue());
    	} else {
    		return WeatherValidator.INVALID_VALUE;
    	}
    }

    public String getHumidityString() {
    	if (WeatherValidator.isDeviceHumidityValid(this.Data)) {
    		return this.Data.getHumidity() + "%";
    	} else {
    		return "--";
    	}
    }

    public int getHumidityInt() {
    	// Returns a primitive, so the stored humidity is unboxed only after the validator accepts
    	// the Data record.
    	if (WeatherValidator.isDeviceHumidityValid(this.Data)) {
    		return this.Data.getHumidity();
    	} else {
    		return WeatherValidator.INVALID_VALUE;
    	}
    }

    public String getIndoorHumidityString() {
    	if (WeatherValidator.isPointHumidityValid(this.Point)) {
    		return this.Point.getHumidity() + "%";
    	} else {
    		return "--";
    	}
    }

    public String getIndoorTemperatureWithUnit() {
    	// Both the Celsius and the Fahrenheit value must be valid, even though only one is shown.
    	if ((this.Point != null) && (WeatherValidator.isTemperatureValid(this.Point.getTemperature()))
    			&& (WeatherValidator.isTemperatureValid(this.Point.getTemperature_f()))) {
    		if (AppPreferences.getUnitC()) {
    			return Math.round(this.Point.getTemperature().floatValue()) + UnitConverter.unitCelsius;
    		} else {
    			return Math.round(this.Point.getTemperature_f().floatValue()) + UnitConverter.unitFahrenheit;
    		}
    	} else {
    		return "--";
    	}
    }

    public Integer getIndoorTemperatureC() {
    	// Only the Celsius value is validated here, unlike getIndoorTemperatureWithUnit.
    	if ((this.Point != null) && (WeatherValidator.isTemperatureValid(this.Point.getTemperature()))) {
    		return Math.round(this.Point.getTemperature().floatValue());
    	} else {
    		return WeatherValidator.INVALID_VALUE;
    	}
    }

    public boolean isOwner() {
        return DeviceIdCache.getOwnDevices().contains(getDeviceID());
    }

    public String getNumOfFollowerString() {
    	// A missing count shows as "0".
    	return (NumOfFollowers != null) ? String.valueOf(NumOfFollowers) : "0";
    }

    public String getPressureString() {
    	if (WeatherValidator.isDevicePressureValid(this.Data)) {
    		// hPa is passed to NumberRounder.roundTo with 1 as the precision argument and inHg
    		// with 2, then the unit text is appended.
    		if (AppPreferences.getUnitHpa()) {
    			return NumberRounder.roundTo(this.Data.getPressure(), 1) + UnitConverter.unitHpa;
    		} else {
    			return NumberRounder.roundTo(this.Data.getPressure_inch(), 2) + UnitConverter.unitInHg;
    		}
    	} else {
    		return "--";
    	}
    }


    public Float getPressureMbar() {
    	if (WeatherValidator.isDevicePressureValid(this.Data)) {
    		// Invalid pressure returns WeatherValidator.INVALID_VALUE converted to float, keeping
    		// the return type Float.
    		return NumberRounder.roundTo(this.Data.getPressure(), 1);
    	} else {
    		return WeatherValidator.INVALID_VALUE.floatValue();
    	}
    }

    /**
     * Reads the Fahrenheit dew point field directly; it is not derived from the Celsius one.
     */
    public Integer getDewPointF() {
    	if ((this.Data != null) && (WeatherValidator.isTemperatureValid(this.Data.getDewpoint_f()))) {
    		return UnitConverter.roundToInt(this.Data.getDewpoint_f());
    	} else {
    		return WeatherValidator.INVALID_VALUE;
    	}
    }

    public Integer getDewPointC() {
    	if ((this.Data != null) && (WeatherValidator.isTemperatureValid(this.Data.getDewpoint()))) {
    		return UnitConverter.roundToInt(this.Data.getDewpoint());
    	} else {
    		return WeatherValidator.INVALID_VALUE;
    	}
    }

    public String getDewPointString() {
    	// Validity is judged only on the Celsius dew point, so the Fahrenheit branch prints
    	// whatever getDewPointF returns.
    	if(WeatherValidator.isTemperatureIntValid(this.getDewPointC())) {
    		if(AppPreferences.getUnitC()) {
    			return this.getDewPointC() + UnitConverter.unitCelsius;
    		} else {
    			return this.getDewPointF() + UnitConverter.unitFahrenheit;
    		}
    	} else {
    		return "--";
    	}
    }

    /**
     * Battery levels 1 to 5 map to the 100, 80, 60, 40 and 0 icons, e.g. level 3 gives
     * "{icon-battery60}". Any other level, an invalid reading or a null Data record shows the
     * full-battery icon.
     */
    public String getBatterySkyIconfontName() {
    	String s = "{icon-battery100}";
    	if (this.Data != null) {
    		if (WeatherValidator.isDeviceBatteryValid(this.Data)) {
    			switch (this.Data.getBattery_level()) {
    			case 1:
    				s = "{icon-battery100}";
    				break;
    			case 2:
    				s = "{icon-battery80}";
    				break;
    			case 3:
    				s = "{icon-battery60}";
    				break;
    			case 4:
    				s = "{icon-battery40}";
    				break;
    			case 5:
    				s = "{icon-battery0}";
    				break;
    			default:
    				s = "{icon-battery100}";
    				break;
    			}
    		} else {
    			s = "{icon-battery100}";
    		}
    	}
		return s;
    }

    /**
     * Same mapping as getBatterySkyIconfontName, but it reads the storm sensor's battery level.
     */
    public String getBatteryStormIconfontName() {
    	String s = "{icon-battery100}";
    	if (this.Storm != null) {
    		if (WeatherValidator.isStormBatteryValid(this.Storm)) {
    			switch (this.Storm.getBattery_level()) {
    			case 1:
    				s = "{icon-battery100}";
    				break;
    			case 2:
    				s = "{icon-battery80}";
    				break;
    			case 3:
    				s = "{icon-battery60}";
    				break;
    			case 4:
    				s = "{icon-battery40}";
    				break;
    			case 5:
    				s = "{icon-battery0}";
    				break;
    			default:
    				s = "{icon-battery100}";
    				break;
    			}
    		} else {
    			s = "{icon-battery100}";
    		}
    	}
    	return s;
    }

    public String getBestUVLevelString() {
    	// With a storm, it shows the storm's UV level and maximum, e.g. 5 and 11 give "5/11".
    	// Without a storm, SKY2 stations show "N/A", and other types use the station's own UV
    	// reading.
    	if (this.hasStorm()) {
    		if (WeatherValidator.isStormUvValid(this.Storm)) {
    			return this.Storm.getUV_level() + "/" + this.Storm.getUV_level_max();
    		} else {
    			return "--";
    		}
    	} else {
			if ("SKY2".equalsIgnoreCase(getDeviceType())) {
    			return "N/A";
    		}
    		if (WeatherValidator.isDeviceUvIndexValid(this.Data)) {
    			return this.Data.getUV_level() + "/" + this.Data.getUV_level_max();
    		} else {
    			return "--";
    		}
    	}
    }

    public Integer getBestUVLevelInt() {
    	if (this.hasStorm()) {
    		// The storm branch returns the storm UV level without a validity check; only a null
    		// Storm gives INVALID_VALUE.
    		return (this.Storm != null) ? this.Storm.getUV_level() : WeatherValidator.INVALID_VALUE;
    	} else {
			if ("SKY2".equalsIgnoreCase(getDeviceType())) {
				return WeatherValidator.INVALID_VALUE;
			}
    		if (WeatherValidator.isDeviceUvIndexValid(Data)) {
    			return this.Data.getUV_level();
    		} else {
    			return WeatherValidator.INVALID_VALUE;
    		}
    	}
    }

    public String getRainDailyString() {
    	String redString;
    	// "N/A" means no storm sensor, while "--" means a storm sensor whose daily rain is
    	// invalid; the unit is chosen by the mm preference.
    	if (hasStorm()) {
	    	if (WeatherValidator.isStormRainDailyValid(this.Storm)) {
	    		if (AppPreferences.getUnitMm()) {
	    			redString = NumberRounder.roundTo(this.Storm.getRainDailyNew_mm(), 1) + UnitConverter.unitMm;
	    		} else {
	    			redString = NumberRounder.roundTo(this.Storm.getRainDailyNew_inch(), 1) + UnitConverter.unitInch;
	    		}
	    	} else {
	    		redString = "--";
	    	}
    	} else {
    		redString = "N/A";
    	}
    	return redString;
    }

    public String getRainRateString() {
    	String retString;
    	// Same storm and unit rules as the daily rain, with "/h" appended after the unit.
    	if (hasStorm()) {
	    	if (WeatherValidator.isStormRainRateValid(this.Storm)) {
	    		if (AppPreferences.getUnitMm()) {
	    			retString = NumberRounder.roundTo(this.Storm.getRainRate_mm(), 1) + UnitConverter.unitMm + "/h";
	    		} else {
	    			retString = NumberRounder.roundTo(this.Storm.getRainRate_inch(), 1) + UnitConverter.unitInch + "/h";
	    		}
	    	} else {
	    		retString = "--";
	    	}
    	} else {
    		retString = "N/A";
    	}
    	return retString;
    }

    public String getWindDirectionString() {
    	String retString;
    	// Without a storm this returns "" rather than "N/A", unlike the other storm getters.
    	if (hasStorm()) {
    		if (WeatherValidator.isStormWindDirectionValid(this.Storm)) {
    			retString = WeatherValidator.getWindDirectionName(this.Storm.getWindDirection());
    		} else {
    			retString = "--";
    		}
    	} else {
    		retString = "";
    	}
    	return retString;
    }

    public String getWindSpeedString() {
    	String retString;
    	// The metres-per-second or miles-per-hour value is chosen by the preference, with one
    	// value passed as the roundTo precision.
    	if (hasStorm()) {
    		if (WeatherValidator.isStormWindSpeedValid(this.Storm)) {
    			if (AppPreferences.getUnitMps()) {
    				retString = NumberRounder.roundTo(this.Storm.getWindSpeed_mps(), 1) + UnitConverter.unitMps;
    			} else {
    				retString = NumberRounder.roundTo(this.Storm.getWindSpeed_mph(), 1) + UnitConverter.unitMph;
    			}
    		} else {
    			retString = "--";
    		}
    	} else {
    		retString = "N/A";
    	}
    	return retString;
    }

    public String getWindGustString() {
    	String retString;
    	// Follows the same storm, "--" and "N/A" rules as getWindSpeedString.
    	if (hasStorm()) {
    		if (WeatherValidator.isStormWindGustValid(this.Storm)) {
    			if (AppPreferences.getUnitMps()) {
    				retString = NumberRounder.roundTo(this.Storm.getWindGust_kph(), 1) + " kph";
    			} else {
    				retString = NumberRounder.roundTo(this.Storm.getWindGust_mph(), 1) + " " + UnitConverter.unitMph;
    			}
    		} else {
    			retString = "--";
    		}
    	} else {
    		retString = "N/A";
    	}
    	return retString;
    }

    public String getWindGustLevelString() {
    	String retString;
    	// Appends a level suffix to the integer gust level; a null Storm is caught here before the
    	// value is read.
    	if (hasStorm()) {
    		if (this.Storm != null && WeatherValidator.isValidIntReading(this.Storm.getWindGust_level())) {
    			retString = this.Storm.getWindGust_level() + "级";
    		} else {
    			retString = "--";
    		}
    	} else {
    		retString = "N/A";
    	}
    	return retString;
    }

    public String getWindLevelString() {
    	String retString;
    	// Same pattern as getWindGustLevelString, using the wind speed level.
    	if (hasStorm()) {
    		if (this.Storm != null && WeatherValidator.isValidIntReading(this.Storm.getWindSpeed_level())) {
    			retString = this.Storm.getWindSpeed_level() + "级";
    		} else {
    			retString = "--";
    		}
    	} else {
    		retString = "N/A";
    	}
    	return retString;
    }


    /*
     * return 9999 if invalid
     */
    public int getWindSpeedLevel() {
    	// Reads the level from the Data record for the map, not from Storm.
    	if (hasStormForMap()) {
			return this.Data.getWindSpeed_level();
    	} else {
    		return WeatherValidator.INVALID_VALUE;
    	}
    }



    /**
     * Falls back to 0 when wind data is missing, so callers need isStormValidForMap to tell that
     * case from a real reading.
     */
    public int getWindDirectionAngle() {
    	if (hasStormForMap()) {
    		return WeatherValidator.getWindDirectionDegrees(this.Data.getWindDirection());
    	} else {
    		return 0;
    	}
    }

    public boolean isStormValidForMap() {
    	boolean validWind;
    	validWind = this.hasStormForMap() && !this.isStormOfflineForMap();
    	if (validWind) {
    		// Because && binds tighter than ||, this is (direction valid and level valid) or level
    		// equals 0. A level of 0 therefore passes even when the direction reading is invalid.
    		validWind = (WeatherValidator.isValidIntReading(this.Data.getWindDirection())) && (WeatherValidator.isValidIntReading(this.Data.getWindSpeed_level())) || (this.Data.getWindSpeed_level() == 0);
    	}
    	return validWind;
    }

    public boolean isRain() {
		if (this.Data != null) {
			return this.Data.isRain();
		} else {
			return false;
		}
    }

    public boolean isOffline() {
    	// A missing Data record or a missing offline flag counts as online.
    	return ((this.Data != null) && (this.Data.getOffline() != null)) ? this.Data.getOffline() : false;
    }

    public boolean isStormOfflineForMap() {
    	return hasStormForMap() ? this.Data.getStormIsOffline() : false;
    }

    public boolean isStormOffline() {
    	// False when no storm is bound or the Storm object is null.
    	return hasStorm() ? ((this.Storm != null) ? this.Storm.isOffline() : false) : false;
    }

    public String getDeviceType() {
    	// Returns "" rather than null, so callers such as isBox can call string methods on it
    	// directly.
    	return (this.Data != null && DateUtils.isNotBlank(this.Data.getDeviceType())) ? this.Data.getDeviceType() : "";
    }

}
