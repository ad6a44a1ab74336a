/*
 * Holds one history record of weather readings (current, max and min values, plus the times of the
 * extremes) and turns them into display strings. Setters store raw values unchecked, and each
 * ...String getter does the checking. NaN floats and any direction or level rejected by
 * WeatherValidator become "--"; other floats go through roundValue or an int cast, and pressure
 * follows the AppPreferences integer-mode flag, read anew on each call. Float fields start at 0.0F
 * rather than NaN, so a reading that was never set formats as "0", not "--".
 */
package com.welbetec.android.model;

import weather.NumberRounder;
import app.weather.WeatherValidator;

import app.session.AppPreferences;

public class HistoryData
{
  /**
   * Text form of the record time, kept apart from the numeric TS; neither is derived from the
   * other here.
   */
  private String DateTime;
  
  private long TS;
  
  /**
   * Float readings default to 0.0F; only NaN is treated as missing by the string getters.
   */
  private float Temperature;
  
  private float TemperatureMax;
  
  /**
   * Each Max or Min value has a companion Time string that is stored and returned exactly as
   * given, with no formatting.
   */
  private String TemperatureMaxTime;
  
  private float TemperatureMin;
  
  private String TemperatureMinTime;
  
  private float Pressure;
  
  private float PressureMax;
  
  private String PressureMaxTime;
  
  private float PressureMin;
  
  private String PressureMinTime;
  
  private float Humidity;
  
  private float HumidityMax;
  
  private String HumidityMaxTime;
  
  private float HumidityMin;
  
  private String HumidityMinTime;
  
  /**
   * Level fields are ints checked by WeatherValidator.isValidIntReading before display, while the
   * plain speed floats are checked only for NaN.
   */
  private int WindSpeedLevel;
  
  private String WindDirection;
  
  private float WindSpeed;
  
  private float WindSpeedMax;
  
  private String WindDirectionMax;
  
  private int WindSpeedMaxLevel;
  
  private String WindSpeedMaxTime;
  
  private float Rain;
  
  private float RainMax;
  
  private String RainMaxTime;
  
  /**
   * UV has a getter and setter but no formatted string variant.
   */
  private int UV;
  
  /**
   * Formats a reading to one decimal place through NumberRounder. A zero result becomes the
   * literal "0" rather than "0.0", and any exception from rounding becomes "--".
   */
  private String roundValue(float paramFloat)
  {
    try
    {
      paramFloat = NumberRounder.roundTo(paramFloat, 1);
      if (paramFloat != 0.0F)
      {
        String str = String.valueOf(NumberRounder.roundTo(paramFloat, 1));
        return str;
      }
      return "0";
    }
    catch (Exception localException)
    {
      // Catching Exception keeps a failing NumberRounder from reaching callers; they see "--", the
      // same text as a NaN reading.
      return "--";
    }
  }
  
  public String getDateTime()
  {
    return this.DateTime;
  }
  
  public float getHumidity()
  {
    return this.Humidity;
  }
  
  public float getHumidityMax()
  {
    return this.HumidityMax;
  }
  
  /**
   * Max, min and current humidity share one rule: NaN gives "--", and anything else is cast to an
   * int string.
   */
  public String getHumidityMaxString()
  {
    String str;
    if (Float.isNaN(getHumidityMax()))
    {
      str = "--";
      return str;
    }
    // The cast truncates toward zero, so 65.9 shows as "65" and 99.99 as "99"; humidity is never
    // rounded.
    str = String.valueOf((int)getHumidityMax());
    return str;
  }
  
  public String getHumidityMaxTime()
  {
    return this.HumidityMaxTime;
  }
  
  public float getHumidityMin()
  {
    return this.HumidityMin;
  }
  
  public String getHumidityMinString()
  {
    String str;
    if (Float.isNaN(getHumidityMin()))
    {
      str = "--";
      return str;
    }
    str = String.valueOf((int)getHumidityMin());
    return str;
  }
  
  public String getHumidityMinTime()
  {
    return this.HumidityMinTime;
  }
  
  public String getHumidityString()
  {
    String str;
    if (Float.isNaN(getHumidity()))
    {
      str = "--";
      return str;
    }
    str = String.valueOf((int)getHumidity());
    return str;
  }
  
  public float getPressure()
  {
    return this.Pressure;
  }
  
  public int getPressureInt()
  {
    // The cast truncates, and under Java's float-to-int rules a NaN pressure becomes 0, so this
    // value cannot tell a missing reading from zero.
    return (int)this.Pressure;
  }
  
  public float getPressureMax()
  {
    return this.PressureMax;
  }
  
  public String getPressureMaxTime()
  {
    return this.PressureMaxTime;
  }
  
  public float getPressureMin()
  {
    return this.PressureMin;
  }
  
  public String getPressureMinTime()
  {
    return this.PressureMinTime;
  }
  
  public String getPressureString()
  {
    if (Float.isNaN(getPressure())) {
      return "--";
    }
    // The preference is read on every call, so a stored 1013.7 can show as "1013" in integer mode
    // and "1013.7" otherwise; unlike temperature, rain or wind speed, pressure never goes through
    // roundValue.
    if (AppPreferences.isPressureIntegerMode()) {
      return String.valueOf((int)getPressure());
    }
    return String.valueOf(getPressure());
  }
  
  public float getRain()
  {
    return this.Rain;
  }
  
  public float getRainMax()
  {
    return this.RainMax;
  }
  
  public String getRainMaxTime()
  {
    return this.RainMaxTime;
  }
  
  /**
   * Rain, temperature and wind speed strings share this pattern: NaN gives "--", and anything else
   * is rounded to one decimal by roundValue, which can itself still return "--" if rounding
   * throws.
   */
  public String getRainString()
  {
    if (Float.isNaN(getRain())) {
      return "--";
    }
    return roundValue(getRain());
  }
  
  public long getTS()
  {
    return this.TS;
  }
  
  public float getTemperature()
  {
    return this.Temperature;
  }
  
  public float getTemperatureMax()
  {
    return this.TemperatureMax;
  }
  
  public String getTemperatureMaxString()
  {
    // Max and min temperature take the same NaN check and roundValue path as the current
    // temperature.
    if (Float.isNaN(getTemperatureMax())) {
      return "--";
    }
    return roundValue(getTemperatureMax());
  }
  
  public String getTemperatureMaxTime()
  {
    return this.TemperatureMaxTime;
  }
  
  public float getTemperatureMin()
  {
    return this.TemperatureMin;
  }
  
  public String getTemperatureMinString()
  {
    if (Float.isNaN(getTemperatureMin())) {
      return "--";
    }
    return roundValue(getTemperatureMin());
  }
  
  public String getTemperatureMinTime()
  {
    return this.TemperatureMinTime;
  }
  
  public String getTemperatureString()
  {
    if (Float.isNaN(getTemperature())) {
      return "--";
    }
    return roundValue(getTemperature());
  }
  
  public int getUV()
  {
    return this.UV;
  }
  
  public String getWindDirection()
  {
    return this.WindDirection;
  }
  
  public String getWindDirectionMax()
  {
    return this.WindDirectionMax;
  }
  
  public String getWindDirectionMaxString()
  {
    // The stored direction is returned unchanged only when WeatherValidator accepts it as a
    // cardinal direction; anything else shows "--".
    if (WeatherValidator.isCardinalDirection(this.WindDirectionMax)) {
      return this.WindDirectionMax;
    }
    return "--";
  }
  
  public String getWindDirectionString()
  {
    if (WeatherValidator.isCardinalDirection(this.WindDirection)) {
      return this.WindDirection;
    }
    return "--";
  }
  
  public float getWindSpeed()
  {
    return this.WindSpeed;
  }
  
  public int getWindSpeedLevel()
  {
    return this.WindSpeedLevel;
  }
  
  public String getWindSpeedLevelString()
  {
    if (WeatherValidator.isValidIntReading(this.WindSpeedLevel)) {
      // Concatenation yields, for example, 3 → "3级"; getWindSpeedMaxLevelString applies the same
      // rule to WindSpeedMaxLevel.
      return this.WindSpeedLevel + "级";
    }
    return "--";
  }
  
  public float getWindSpeedMax()
  {
    return this.WindSpeedMax;
  }
  
  public int getWindSpeedMaxLevel()
  {
    return this.WindSpeedMaxLevel;
  }
  
  public String getWindSpeedMaxLevelString()
  {
    if (WeatherValidator.isValidIntReading(this.WindSpeedMaxLevel)) {
      return this.WindSpeedMaxLevel + "级";
    }
    return "--";
  }
  
  public String getWindSpeedMaxString()
  {
    if (Float.isNaN(getWindSpeedMax())) {
      return "--";
    }
    return roundValue(getWindSpeedMax());
  }
  
  public String getWindSpeedMaxTime()
  {
    return this.WindSpeedMaxTime;
  }
  
  public String getWindSpeedString()
  {
    if (Float.isNaN(getWindSpeed())) {
      return "--";
    }
    return roundValue(getWindSpeed());
  }
  
  /**
   * Setters assign without validation or rounding; a bad value is only caught when the matching
   * ...String getter runs.
   */
  public void setDateTime(String paramString)
  {
    this.DateTime = paramString;
  }
  
  public void setHumidity(float paramFloat)
  {
    this.Humidity = paramFloat;
  }
  
  public void setHumidityMax(float paramFloat)
  {
    this.HumidityMax = paramFloat;
  }
  
  public void setHumidityMaxTime(String paramString)
  {
    this.HumidityMaxTime = paramString;
  }
  
  public void setHumidityMin(float paramFloat)
  {
    this.HumidityMin = paramFloat;
  }
  
  public void setHumidityMinTime(String paramString)
  {
    this.HumidityMinTime = paramString;
  }
  
  public void setPressure(float paramFloat)
  {
    this.Pressure = paramFloat;
  }
  
  public void setPressureMax(float paramFloat)
  {
    this.PressureMax = paramFloat;
  }
  
  public void setPressureMaxTime(String paramString)
  {
    this.PressureMaxTime = paramString;
  }
  
  public void setPressureMin(float paramFloat)
  {
    this.PressureMin = paramFloat;
  }
  
  public void setPressureMinTime(String paramString)
  {
    this.PressureMinTime = paramString;
  }
  
  public void setRain(float paramFloat)
  {
    this.Rain = paramFloat;
  }
  
  public void setRainMax(float paramFloat)
  {
    this.RainMax = paramFloat;
  }
  
  public void setRainMaxTime(String paramString)
  {
    this.RainMaxTime = paramString;
  }
  
  public void setTS(long paramLong)
  {
    this.TS = paramLong;
  }
  
  public void setTemperature(float paramFloat)
  {
    this.Temperature = paramFloat;
  }
  
  public void setTemperatureMax(float paramFloat)
  {
    this.TemperatureMax = paramFloat;
  }
  
  public void setTemperatureMaxTime(String paramString)
  {
    this.TemperatureMaxTime = paramString;
  }
  
  public void setTemperatureMin(float paramFloat)
  {
    this.TemperatureMin = paramFloat;
  }
  
  public void setTemperatureMinTime(String paramString)
  {
    this.TemperatureMinTime = paramString;
  }
  
  public void setUV(int paramInt)
  {
    this.UV = paramInt;
  }
  
  public void setWindDirection(String paramString)
  {
    this.WindDirection = paramString;
  }
  
  public void setWindDirectionMax(String paramString)
  {
    this.WindDirectionMax = paramString;
  }
  
  public void setWindSpeed(float paramFloat)
  {
    this.WindSpeed = paramFloat;
  }
  
  public void setWindSpeedLevel(int paramInt)
  {
    this.WindSpeedLevel = paramInt;
  }
  
  public void setWindSpeedMax(float paramFloat)
  {
    this.WindSpeedMax = paramFloat;
  }
  
  public void setWindSpeedMaxLevel(int paramInt)
  {
    this.WindSpeedMaxLevel = paramInt;
  }
  
  /**
   * Stored independently of WindSpeedMax; nothing links a time to its value, so updating one
   * leaves the other as it was.
   */
  public void setWindSpeedMaxTime(String paramString)
  {
    this.WindSpeedMaxTime = paramString;
  }
}
