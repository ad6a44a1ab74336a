/*
 * Holds one point's temperature and humidity as nullable boxed values, with range checks that
 * decide whether each display string shows a number or "".
 */
package com.welbetec.android.model;

import app.weather.DateUtils;

import java.io.Serializable;

public class PointInfo
  implements Serializable
{
  private static final long serialVersionUID = -1168184354581514176L;
  
  private Integer Humidity;
  
  private Float Temperature;
  
  private Float Temperature_f;
  
  public Integer getHumidity()
  {
    return this.Humidity;
  }
  
  public String getHumidityString()
  {
    if (isHumidityValid()) {
      return String.valueOf(this.Humidity);
    }
    return "";
  }
  
  public Float getTemperature()
  {
    return this.Temperature;
  }
  
  public Float getTemperature_f()
  {
    return this.Temperature_f;
  }
  
  public String getTemperaureString()
  {
    if (isTemperatureValid()) {
      // Math.round rounds half up, so 23.5 shows as "24" and -2.5 as "-2".
      return String.valueOf(Math.round(this.Temperature.floatValue()));
    }
    return "";
  }
  
  public boolean isHumidityValid()
  {
    // The null test comes first, so the DateUtils range helpers never receive null; humidity is
    // then compared against 0 and 100.
    return (getHumidity() != null) && (DateUtils.isGreaterOrEqual(getHumidity(), 0)) && (DateUtils.isLessOrEqualInt(getHumidity(), 100));
  }
  
  public boolean isTemperatureValid()
  {
    // intValue truncates before the range test, so 50.9 and -50.9 pass while 51.0 fails;
    // Temperature_f is never checked or formatted here.
    return (getTemperature() != null) && (getTemperature().intValue() <= 50) && (getTemperature().intValue() >= -50);
  }
  
  public void setHumidity(Integer paramInteger)
  {
    this.Humidity = paramInteger;
  }
  
  public void setTemperature(Float paramFloat)
  {
    this.Temperature = paramFloat;
  }
  
  public void setTemperature_f(Float paramFloat)
  {
    this.Temperature_f = paramFloat;
  }
}
