/*
 * Holds one favorited device record as a Serializable bean: its location, weather readings and
 * device metadata, plus methods that turn the raw readings into display text. Temperatures are
 * stored in Celsius and shown in the unit chosen through AppPreferences.isCelsius, using
 * UnitConverter for Fahrenheit. When isTemperatureValid rejects a value, a dash placeholder is
 * shown instead. TS holds epoch seconds, and the time helpers show it in the record's own GMT
 * offset taken from UTC. They do this by setting that zone on shared static formatters just before
 * formatting, so each formatter keeps the zone from the last call that used it.
 */
package com.welbetec.android.model;

import app.weather.DateUtils;
import app.weather.UnitConverter;

import app.session.AppPreferences;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FavoriteInfo implements Serializable {

  private static final long serialVersionUID = -5694996032385895447L;

  public static String KEY = "FavoriteInfo";

  /**
   * Placeholder returned by all three temperature text methods whenever isTemperatureValid is
   * false.
   */
  String invalidTemperatureString = "-  -";

  /**
   * Shared by every instance; getTimeShortText overwrites its time zone on each call, so any other
   * code that formats with it must set the zone itself first.
   */
  public static final DateFormat dfShortTime = new SimpleDateFormat("HH:mm");

  public static final DateFormat dfShortDate = new SimpleDateFormat("yyyy.MM.dd");

  public static final DateFormat dfVeryShortDate = new SimpleDateFormat("M/d/yyyy");

  public static final DateFormat dfDateTimeInDeviceTimezone = new SimpleDateFormat("hh:mm a MMM d");

  public static final DateFormat df_yyyy_MM_dd_hh_mm = new SimpleDateFormat("yy/MM/dd hh:mm a");

  public static final DateFormat df_MM_dd_yyyy_hh_mm = new SimpleDateFormat("MM/dd/yy hh:mm a");

  public static final String DF_yyyy_MM_dd_hh_mm_ss = "yyyy-MM-dd HH:mm:ss";

  /**
   * Used by getTimeAsDate with the DF_yyyy_MM_dd_hh_mm_ss pattern string, so the text it formats
   * can be parsed back with the same layout.
   */
  public static final DateFormat df4Timezone = new SimpleDateFormat(DF_yyyy_MM_dd_hh_mm_ss);

  private String id;
  
  private DeviceInfo deviceInfo;
  
  private String rdbkey;
  private String favtype;
  /**
   * Epoch time in seconds; the time methods multiply it by 1000 to get milliseconds and return
   * empty text or null when it is null.
   */
  private Long TS;
  private Integer ServerTS;
  private Double LON;
  private Double LAT;
  /**
   * Turned into a GMT zone id by getTimezoneAsString, so 8 becomes GMT+8; it must be set before
   * any time text is requested because it is unboxed to int.
   */
  private Integer UTC;
  private Integer DST;
  private String CityName;
  private String StreetName;
  private String DeviceName;
  /**
   * Stored in Celsius; the display methods convert it to Fahrenheit only when the user preference
   * is not Celsius.
   */
  private Float Temperature;
  private Integer Humidity;
  private Integer UVIndex;
  private boolean Rain;
  private Integer Luminance;
  private Integer Pressure;
  private Integer Voltage;
  private boolean ChargerStatus;
  private String ImageURL;
  private String DeviceType;
  private String DeviceID;
  private String FWVersion1;
  private String FWVersion2;
  private String HWVersion;
  private String PreviewURL;
  private Integer NumOfLikes;
  private String VideoURL;
  
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public void setDeviceInfo(DeviceInfo deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public String getRdbkey() {
    return rdbkey;
  }

  public void setRdbkey(String rdbkey) {
    this.rdbkey = rdbkey;
  }

  public String getFavtype() {
    return favtype;
  }

  public void setFavtype(String favtype) {
    this.favtype = favtype;
  }

  public Long getTS() {
    return TS;
  }

  public void setTS(Long tS) {
    TS = tS;
  }

  public Integer getServerTS() {
    return ServerTS;
  }

  public void setServerTS(Integer serverTS) {
    ServerTS = serverTS;
  }

  public Double getLON() {
    return LON;
  }

  public void setLON(Double lon) {
    LON = lon;
  }

  public Double getLAT() {
    return LAT;
  }

  public void setLAT(Double lat) {
    LAT = lat;
  }

  public Integer getUTC() {
    return UTC;
  }

  public void setUTC(Integer uTC) {
    UTC = uTC;
  }

  public Integer getDST() {
    return DST;
  }

  public void setDST(Integer dST) {
    DST = dST;
  }

  public String getCityName() {
    return CityName;
  }

  public void setCityName(String cityName) {
    CityName = cityName;
  }

  public String getStreetName() {
    return StreetName;
  }

  public void setStreetName(String streetName) {
    StreetName = streetName;
  }

  public String getDeviceName() {
    return DeviceName;
  }

  public void setDeviceName(String deviceName) {
    DeviceName = deviceName;
  }

  public Float getTemperature() {
    return Temperature;
  }

  public void setTemperature(Float temperature) {
    Temperature = temperature;
  }

  public Integer getHumidity() {
    return Humidity;
  }

  public void setHumidity(Integer humidity) {
    Humidity = humidity;
  }

  public Integer getUVIndex() {
    return UVIndex;
  }

  public void setUVIndex(Integer uVIndex) {
    UVIndex = uVIndex;
  }

  public boolean isRain() {
    return Rain;
  }

  public void setRain(boolean rain) {
    Rain = rain;
  }

  public Integer getLuminance() {
    return Luminance;
  }

  public void setLuminance(Integer luminance) {
    Luminance = luminance;
  }

  public Integer getPressure() {
    return Pressure;
  }

  public void setPressure(Integer pressure) {
    Pressure = pressure;
  }

  public Integer getVoltage() {
    return Voltage;
  }

  public void setVoltage(Integer voltage) {
    Voltage = voltage;
  }

  public boolean isChargerStatus() {
    return ChargerStatus;
  }

  public void setChargerStatus(boolean chargerStatus) {
    ChargerStatus = chargerStatus;
  }

  public String getImageURL() {
    return ImageURL;
  }

  public void setImageURL(String imageURL) {
    ImageURL = imageURL;
  }

  public String getDeviceType() {
    return DeviceType;
  }

  public void setDeviceType(String deviceType) {
    DeviceType = deviceType;
  }

  public String getDeviceID() {
    return DeviceID;
  }

  public void setDeviceID(String deviceID) {
    DeviceID = deviceID;
  }

  public String getFWVersion1() {
    return FWVersion1;
  }

  public void setFWVersion1(String fWVersion1) {
    FWVersion1 = fWVersion1;
  }

  public String getFWVersion2() {
    return FWVersion2;
  }

  public void setFWVersion2(String fWVersion2) {
    FWVersion2 = fWVersion2;
  }

  public String getHWVersion() {
    return HWVersion;
  }

  public void setHWVersion(String hWVersion) {
    HWVersion = hWVersion;
  }

  public String getPreviewURL() {
    return PreviewURL;
  }

  public void setPreviewURL(String previewURL) {
    PreviewURL = previewURL;
  }

  public Integer getNumOfLikes() {
    return NumOfLikes;
  }

  public void setNumOfLikes(Integer numOfLikes) {
    NumOfLikes = numOfLikes;
  }

  public String getVideoURL() {
    // A blank or null URL comes back as an empty string, so callers never get null from this
    // getter.
    if (DateUtils.isNotBlank(VideoURL)) {
      return VideoURL;
    }
    return "";
  }

  public void setVideoURL(String videoURL) {
    VideoURL = videoURL;
  }
  
  public String getTemperatureString() {
    String temperatureString = invalidTemperatureString;
    if (this.isTemperatureValid()) {
      if (!AppPreferences.isCelsius()) {
        // The Fahrenheit value is truncated to an int before Math.round sees it, so the rounding
        // changes nothing: 21.7 C converts to about 71.06 F and shows as 71.
        temperatureString =
            String.valueOf(Math.round(Float.valueOf(
                UnitConverter.celsiusToFahrenheit(this.getTemperature().floatValue())).intValue()));
      } else {
        // Celsius is also truncated before rounding, so 21.7 shows as 21 and -3.8 shows as -3.
        temperatureString = String.valueOf(Math.round(this.getTemperature().intValue()));
      }
    }
    return temperatureString;
  }

  // temp with °
  public String getTemperatureByUsersetting() {
    String temperatureString = invalidTemperatureString;
    if (this.isTemperatureValid()) {
      if (!AppPreferences.isCelsius()) {
        // Uses the same truncation as getTemperatureString and adds a degree sign with no unit
        // letter: 21.7 C gives 21° in Celsius mode and 71° in Fahrenheit mode.
        temperatureString =
            String.valueOf(Float.valueOf(
                UnitConverter.celsiusToFahrenheit(this.getTemperature().floatValue())).intValue())
                + "°";
      } else {
        temperatureString = String.valueOf(this.getTemperature().intValue()) + "°";
      }
    }
    return temperatureString;
  }

  // temp without °
  public String getTemperatureInt() {
    String temperatureString = invalidTemperatureString;
    if (this.isTemperatureValid()) {
      if (!AppPreferences.isCelsius()) {
        temperatureString =
            String.valueOf(Float.valueOf(
                UnitConverter.celsiusToFahrenheit(this.getTemperature().floatValue())).intValue());
      } else {
        // Unlike the other two methods, the Celsius branch here rounds instead of truncating, so
        // 21.7 shows as 22; the Fahrenheit branch above still truncates.
        temperatureString = String.valueOf(Math.round(this.getTemperature().floatValue()));
      }
    }
    return temperatureString;
  }

  public Boolean isTemperatureValid() {
    // The check runs on the truncated int, so values from about -50.99 to 50.99 are accepted: 50.9
    // passes as 50, while 51.0 and null fail.
    return (getTemperature() == null || getTemperature().intValue() < -50 || getTemperature()
        .intValue() > 50) ? false : true;
  }

  /**
   * Only set from outside; nothing in this class derives it from CityName or StreetName.
   */
  private String locationNameNoStreet;

  public String getLocationNameNoStreet() {
    return locationNameNoStreet;
  }

  public void setLocationNameNoStreet(String locationNameNoStreet) {
    this.locationNameNoStreet = locationNameNoStreet;
  }

  /**
   * Builds a GMT offset id from the UTC field, adding "+" in front of positive offsets.
   * @return
   */
  private String getTimezoneAsString() {
    // Unboxing throws NullPointerException if UTC was never set. Positive values get an explicit
    // plus and negatives carry their own minus: 8 gives GMT+8, -5 gives GMT-5, and 0 gives GMT0.
    int dx = this.getUTC();
    String zoneOffsetString =
        new StringBuilder().append("GMT").append(dx > 0 ? "+" : "").append(dx).toString();
    return zoneOffsetString;
  }
  
  private Date getTimeAsDate() {
    if (this.getTS() != null) {
      // format the timestamp in the device's time zone, then parse that text back
      Date time = new Date(this.getTS() * 1000);
      TimeZone tz = TimeZone.getTimeZone(this.getTimezoneAsString());
      DateFormat df = this.df4Timezone;// keep date format and time zone
      // Changes the zone of the shared static df4Timezone, and that zone stays set for every later
      // user of the formatter.
      df.setTimeZone(tz);
      String nowAsISO = df.format(time);
      // The wall-clock text in the offset zone is parsed again with the same pattern; the callers
      // shown only test the result for null.
      return DateUtils.parseDateWithPattern(nowAsISO, this.DF_yyyy_MM_dd_hh_mm_ss);
    }
    return null;
  }
  
  /**
   * Returns the raw instant from the TS seconds with no zone shift; the short text methods format
   * this value instead of the result of getTimeAsDate.
   */
  private Date getTimeAsDateWithoutTimeZone() {
    if (this.getTS() != null) {
      Date time = new Date(this.getTS() * 1000);
      return time;
    }
    return null;
  }


  public String getTimeShortText() {
    // getTimeAsDate serves here only as a TS null check, although it also reformats through
    // df4Timezone. With TS 0 and UTC 8 the result is 08:00.
    if (this.getTimeAsDate() != null) {
      TimeZone tz = TimeZone.getTimeZone(this.getTimezoneAsString());
      DateFormat df = this.dfShortTime;// keep date format and time zone
      df.setTimeZone(tz);

      String text = df.format(this.getTimeAsDateWithoutTimeZone());
      return text;
    }
    return "";
  }

  public String getDateShortText() {
    // Empty text when TS is null; otherwise TS 0 gives 1970.01.01 with UTC 8 and 1969.12.31 with
    // UTC -5, because the date follows the offset zone.
    if (this.getTimeAsDate() == null) {
      return "";
    }
    TimeZone tz = TimeZone.getTimeZone(this.getTimezoneAsString());
    DateFormat df = this.dfShortDate;// keep date format and time zone
    df.setTimeZone(tz);
    String text = df.format(this.getTimeAsDateWithoutTimeZone());
    return text;
  }

  public FavoriteInfo() {
  }

  /**
   * Leaves all readings null or false; TS and UTC must be set before the time text methods are
   * used.
   */
  public FavoriteInfo(String favtype, String rdbkey) {
    setFavtype(favtype);
    setRdbkey(rdbkey);
  }

}
