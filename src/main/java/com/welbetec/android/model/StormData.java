/*
 * Holds one set of readings from a device (rain, wind, gust, UV, battery and voltage) plus
 * identifiers, timestamps and an offline flag, exposed through plain getters and setters. Most
 * measures appear in several units or scales, each in its own field with no conversion between
 * them, so whatever writes an instance must fill every variant a reader needs. It implements
 * Serializable and computes nothing.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class StormData
  implements Serializable
{
  /**
   * Changing this value makes previously serialized instances fail to deserialize with an
   * InvalidClassException.
   */
  private static final long serialVersionUID = -6688129971634149271L;
  /**
   * Readings are boxed, so an unset value is null rather than zero, and unboxing one in arithmetic
   * throws a NullPointerException.
   */
  private Integer Battery_level;
  private String DeviceID1;
  private String DeviceID2;
  /**
   * Rain, RainDaily, RainDailyNew and RainRate are Integers, while their _mm and _inch companions
   * are Floats set on their own.
   */
  private Integer Rain;
  private Integer RainDaily;
  private Integer RainDailyNew;
  private Float RainDailyNew_inch;
  private Float RainDailyNew_mm;
  private Float RainDaily_inch;
  private Float RainDaily_mm;
  private Integer RainRate;
  private Float RainRate_inch;
  private Float RainRate_mm;
  private Float Rain_inch;
  private Float Rain_mm;
  /**
   * RecordTS and TS are separate Longs; nothing here relates them.
   */
  private Long RecordTS;
  /**
   * SkyDeviceID is stored beside DeviceID1 and DeviceID2 with no link between them.
   */
  private String SkyDeviceID;
  /**
   * Sustained wind speed has a plain value, a _2min value and unit variants of both, each set on
   * its own.
   */
  private Integer SustainedWindDirection;
  private Float SustainedWindSpeed;
  private Float SustainedWindSpeed_2min;
  private Float SustainedWindSpeed_2min_kph;
  private Float SustainedWindSpeed_2min_mph;
  private Float SustainedWindSpeed_2min_mps;
  private Float SustainedWindSpeed_kph;
  private Integer SustainedWindSpeed_level;
  private Float SustainedWindSpeed_mph;
  private Float SustainedWindSpeed_mps;
  private Long TS;
  private String Type;
  private Integer UV;
  private Integer UV_level;
  private Integer UV_level_max;
  private Integer Voltage;
  private Integer WindDirection;
  /**
   * Gust, like wind speed and sustained speed, has a separate _level Integer alongside its kph,
   * mph and mps Floats.
   */
  private Float WindGust;
  private Float WindGust_kph;
  private Integer WindGust_level;
  private Float WindGust_mph;
  private Float WindGust_mps;
  /**
   * WindSpeed is an Integer, whereas its unit variants are Floats.
   */
  private Integer WindSpeed;
  private Float WindSpeed_kph;
  private Integer WindSpeed_level;
  private Float WindSpeed_mph;
  private Float WindSpeed_mps;
  /**
   * The only primitive instance field, so it starts false and cannot be null; its accessors are
   * isOffline and setOffline.
   */
  private boolean isOffline;
  
  public Integer getBattery_level()
  {
    return this.Battery_level;
  }
  
  public String getDeviceID1()
  {
    return this.DeviceID1;
  }
  
  public String getDeviceID2()
  {
    return this.DeviceID2;
  }
  
  /**
   * Getters return the stored reference, so null comes back for anything never set.
   */
  public Integer getRain()
  {
    return this.Rain;
  }
  
  public Integer getRainDaily()
  {
    return this.RainDaily;
  }
  
  public Integer getRainDailyNew()
  {
    return this.RainDailyNew;
  }
  
  /**
   * RainDailyNew_inch and RainDailyNew_mm are independent of RainDaily_inch and RainDaily_mm, and
   * each is returned as stored.
   */
  public Float getRainDailyNew_inch()
  {
    return this.RainDailyNew_inch;
  }
  
  public Float getRainDailyNew_mm()
  {
    return this.RainDailyNew_mm;
  }
  
  public Float getRainDaily_inch()
  {
    return this.RainDaily_inch;
  }
  
  public Float getRainDaily_mm()
  {
    return this.RainDaily_mm;
  }
  
  public Integer getRainRate()
  {
    return this.RainRate;
  }
  
  public Float getRainRate_inch()
  {
    return this.RainRate_inch;
  }
  
  public Float getRainRate_mm()
  {
    return this.RainRate_mm;
  }
  
  public Float getRain_inch()
  {
    return this.Rain_inch;
  }
  
  public Float getRain_mm()
  {
    return this.Rain_mm;
  }
  
  public Long getRecordTS()
  {
    return this.RecordTS;
  }
  
  public String getSkyDeviceID()
  {
    return this.SkyDeviceID;
  }
  
  public Integer getSustainedWindDirection()
  {
    return this.SustainedWindDirection;
  }
  
  public Float getSustainedWindSpeed()
  {
    return this.SustainedWindSpeed;
  }
  
  public Float getSustainedWindSpeed_2min()
  {
    return this.SustainedWindSpeed_2min;
  }
  
  public Float getSustainedWindSpeed_2min_kph()
  {
    return this.SustainedWindSpeed_2min_kph;
  }
  
  public Float getSustainedWindSpeed_2min_mph()
  {
    return this.SustainedWindSpeed_2min_mph;
  }
  
  public Float getSustainedWindSpeed_2min_mps()
  {
    return this.SustainedWindSpeed_2min_mps;
  }
  
  public Float getSustainedWindSpeed_kph()
  {
    return this.SustainedWindSpeed_kph;
  }
  
  public Integer getSustainedWindSpeed_level()
  {
    return this.SustainedWindSpeed_level;
  }
  
  public Float getSustainedWindSpeed_mph()
  {
    return this.SustainedWindSpeed_mph;
  }
  
  public Float getSustainedWindSpeed_mps()
  {
    return this.SustainedWindSpeed_mps;
  }
  
  public Long getTS()
  {
    return this.TS;
  }
  
  /**
   * Type is free text with no check against a fixed set of values.
   */
  public String getType()
  {
    return this.Type;
  }
  
  public Integer getUV()
  {
    return this.UV;
  }
  
  /**
   * UV_level and UV_level_max sit beside the raw UV Integer and are set separately; nothing here
   * checks that the max is at least the level.
   */
  public Integer getUV_level()
  {
    return this.UV_level;
  }
  
  public Integer getUV_level_max()
  {
    return this.UV_level_max;
  }
  
  /**
   * Voltage and Battery_level are independent Integers; no battery level is derived from the
   * voltage here.
   */
  public Integer getVoltage()
  {
    return this.Voltage;
  }
  
  public Integer getWindDirection()
  {
    return this.WindDirection;
  }
  
  public Float getWindGust()
  {
    return this.WindGust;
  }
  
  public Float getWindGust_kph()
  {
    return this.WindGust_kph;
  }
  
  public Integer getWindGust_level()
  {
    return this.WindGust_level;
  }
  
  public Float getWindGust_mph()
  {
    return this.WindGust_mph;
  }
  
  public Float getWindGust_mps()
  {
    return this.WindGust_mps;
  }
  
  public Integer getWindSpeed()
  {
    return this.WindSpeed;
  }
  
  public Float getWindSpeed_kph()
  {
    return this.WindSpeed_kph;
  }
  
  public Integer getWindSpeed_level()
  {
    return this.WindSpeed_level;
  }
  
  public Float getWindSpeed_mph()
  {
    return this.WindSpeed_mph;
  }
  
  public Float getWindSpeed_mps()
  {
    return this.WindSpeed_mps;
  }
  
  /**
   * Returns false until setOffline(true) is called.
   */
  public boolean isOffline()
  {
    return this.isOffline;
  }
  
  /**
   * Setters take boxed values and accept null, which clears a reading.
   */
  public void setBattery_level(Integer paramInteger)
  {
    this.Battery_level = paramInteger;
  }
  
  public void setDeviceID1(String paramString)
  {
    this.DeviceID1 = paramString;
  }
  
  public void setDeviceID2(String paramString)
  {
    this.DeviceID2 = paramString;
  }
  
  /**
   * Sets the isOffline field; the setter drops the "is" prefix, so the bean property is named
   * offline.
   */
  public void setOffline(boolean paramBoolean)
  {
    this.isOffline = paramBoolean;
  }
  
  public void setRain(Integer paramInteger)
  {
    this.Rain = paramInteger;
  }
  
  public void setRainDaily(Integer paramInteger)
  {
    this.RainDaily = paramInteger;
  }
  
  public void setRainDailyNew(Integer paramInteger)
  {
    this.RainDailyNew = paramInteger;
  }
  
  /**
   * Setting a reading in one unit leaves the other units unchanged; for example,
   * setRainDailyNew_mm does not update RainDailyNew_inch.
   */
  public void setRainDailyNew_inch(Float paramFloat)
  {
    this.RainDailyNew_inch = paramFloat;
  }
  
  public void setRainDailyNew_mm(Float paramFloat)
  {
    this.RainDailyNew_mm = paramFloat;
  }
  
  public void setRainDaily_inch(Float paramFloat)
  {
    this.RainDaily_inch = paramFloat;
  }
  
  public void setRainDaily_mm(Float paramFloat)
  {
    this.RainDaily_mm = paramFloat;
  }
  
  public void setRainRate(Integer paramInteger)
  {
    this.RainRate = paramInteger;
  }
  
  public void setRainRate_inch(Float paramFloat)
  {
    this.RainRate_inch = paramFloat;
  }
  
  public void setRainRate_mm(Float paramFloat)
  {
    this.RainRate_mm = paramFloat;
  }
  
  public void setRain_inch(Float paramFloat)
  {
    this.Rain_inch = paramFloat;
  }
  
  public void setRain_mm(Float paramFloat)
  {
    this.Rain_mm = paramFloat;
  }
  
  public void setRecordTS(Long paramLong)
  {
    this.RecordTS = paramLong;
  }
  
  public void setSkyDeviceID(String paramString)
  {
    this.SkyDeviceID = paramString;
  }
  
  /**
   * SustainedWindDirection is an Integer like WindDirection, but the two are set independently.
   */
  public void setSustainedWindDirection(Integer paramInteger)
  {
    this.SustainedWindDirection = paramInteger;
  }
  
  public void setSustainedWindSpeed(Float paramFloat)
  {
    this.SustainedWindSpeed = paramFloat;
  }
  
  public void setSustainedWindSpeed_2min(Float paramFloat)
  {
    this.SustainedWindSpeed_2min = paramFloat;
  }
  
  public void setSustainedWindSpeed_2min_kph(Float paramFloat)
  {
    this.SustainedWindSpeed_2min_kph = paramFloat;
  }
  
  public void setSustainedWindSpeed_2min_mph(Float paramFloat)
  {
    this.SustainedWindSpeed_2min_mph = paramFloat;
  }
  
  public void setSustainedWindSpeed_2min_mps(Float paramFloat)
  {
    this.SustainedWindSpeed_2min_mps = paramFloat;
  }
  
  public void setSustainedWindSpeed_kph(Float paramFloat)
  {
    this.SustainedWindSpeed_kph = paramFloat;
  }
  
  public void setSustainedWindSpeed_level(Integer paramInteger)
  {
    this.SustainedWindSpeed_level = paramInteger;
  }
  
  public void setSustainedWindSpeed_mph(Float paramFloat)
  {
    this.SustainedWindSpeed_mph = paramFloat;
  }
  
  public void setSustainedWindSpeed_mps(Float paramFloat)
  {
    this.SustainedWindSpeed_mps = paramFloat;
  }
  
  /**
   * TS and RecordTS are set separately; setting one does not touch the other.
   */
  public void setTS(Long paramLong)
  {
    this.TS = paramLong;
  }
  
  public void setType(String paramString)
  {
    this.Type = paramString;
  }
  
  public void setUV(Integer paramInteger)
  {
    this.UV = paramInteger;
  }
  
  public void setUV_level(Integer paramInteger)
  {
    this.UV_level = paramInteger;
  }
  
  public void setUV_level_max(Integer paramInteger)
  {
    this.UV_level_max = paramInteger;
  }
  
  public void setVoltage(Integer paramInteger)
  {
    this.Voltage = paramInteger;
  }
  
  public void setWindDirection(Integer paramInteger)
  {
    this.WindDirection = paramInteger;
  }
  
  public void setWindGust(Float paramFloat)
  {
    this.WindGust = paramFloat;
  }
  
  public void setWindGust_kph(Float paramFloat)
  {
    this.WindGust_kph = paramFloat;
  }
  
  public void setWindGust_level(Integer paramInteger)
  {
    this.WindGust_level = paramInteger;
  }
  
  public void setWindGust_mph(Float paramFloat)
  {
    this.WindGust_mph = paramFloat;
  }
  
  public void setWindGust_mps(Float paramFloat)
  {
    this.WindGust_mps = paramFloat;
  }
  
  public void setWindSpeed(Integer paramInteger)
  {
    this.WindSpeed = paramInteger;
  }
  
  public void setWindSpeed_kph(Float paramFloat)
  {
    this.WindSpeed_kph = paramFloat;
  }
  
  public void setWindSpeed_level(Integer paramInteger)
  {
    this.WindSpeed_level = paramInteger;
  }
  
  public void setWindSpeed_mph(Float paramFloat)
  {
    this.WindSpeed_mph = paramFloat;
  }
  
  /**
   * Like the other unit setters, this only assigns; WindSpeed_kph and WindSpeed_mph keep their own
   * values.
   */
  public void setWindSpeed_mps(Float paramFloat)
  {
    this.WindSpeed_mps = paramFloat;
  }
}
