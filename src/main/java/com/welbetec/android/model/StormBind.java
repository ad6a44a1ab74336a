/*
 * Describes a binding record for a device, built either from a comma-separated string or from a
 * JSON object. Both factory methods start from an empty instance, fill what they can, stamp TS
 * with the current time in seconds, and return the object even when parsing fails. isValid then
 * decides whether the result is usable.
 */
package com.welbetec.android.model;

import app.weather.DateUtils;

import com.welbetec.android.api.utils.JsonWrapper;

public class StormBind
{
  /**
   * Header, DeviceID2, Version2, Version3 and Result are filled only from JSON, ICCID only from
   * the comma form, and SkyID only through its setter.
   */
  private String DeviceID1;
  private String DeviceID2;
  private String Header;
  private String ICCID;
  private String Result;
  private String SkyID;
  private String TS;
  private String Type;
  private String Version1;
  private String Version2;
  private String Version3;
  
  public static StormBind fromArrayString(String paramString)
  {
    StormBind localStormBind = new StormBind();
    if (DateUtils.isNotBlank(paramString))
    {
      try
      {
        // The limit of -1 keeps trailing empty fields, so "T,D," splits into three parts and
        // passes the length check with an empty ICCID.
        String[] localObject = paramString.split(",", -1);
        // At least three parts are needed, and parts after the third are ignored; with fewer,
        // every field stays null.
        if ((DateUtils.isArrayNotEmpty(localObject)) && (localObject.length > 2))
        {
          localStormBind.setType(localObject[0]);
          localStormBind.setDeviceID1(localObject[1]);
          localStormBind.setICCID(localObject[2]);
          // Version1 is fixed here rather than read from the input.
          localStormBind.setVersion1("1.0.2");
          localStormBind.setTS(String.valueOf(DateUtils.currentTimeSeconds()));
        }
      }
      catch (Exception localException)
      {
        // The exception is printed and swallowed; the caller gets whatever fields were set before
        // it was thrown.
        localException.printStackTrace();
      }
    }
    return localStormBind;
  }
  
  public static StormBind fromJsonString(String paramString)
  {
    StormBind localStormBind = new StormBind();
    if (DateUtils.isNotBlank(paramString))
    {
      try
      {
        JsonWrapper localJsonWrapper = JsonWrapper.parse(paramString);
        localStormBind.setHeader(localJsonWrapper.getString("Header"));
        localStormBind.setType(localJsonWrapper.getString("Type"));
        localStormBind.setDeviceID1(localJsonWrapper.getString("DeviceID1"));
        localStormBind.setDeviceID2(localJsonWrapper.getString("DeviceID2"));
        localStormBind.setVersion1(localJsonWrapper.getString("Version1"));
        localStormBind.setVersion2(localJsonWrapper.getString("Version2"));
        localStormBind.setVersion3(localJsonWrapper.getString("Version3"));
        localStormBind.setResult(localJsonWrapper.getString("Result"));
        // TS records when the JSON was parsed, not any time carried in the JSON; ICCID and SkyID
        // are not read from it.
        localStormBind.setTS(String.valueOf(DateUtils.currentTimeSeconds()));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return localStormBind;
  }
  
  public String getDeviceID1()
  {
    return this.DeviceID1;
  }
  
  public String getDeviceID2()
  {
    return this.DeviceID2;
  }
  
  public String getHeader()
  {
    return this.Header;
  }
  
  public String getICCID()
  {
    return this.ICCID;
  }
  
  public String getResult()
  {
    return this.Result;
  }
  
  public String getSkyID()
  {
    return this.SkyID;
  }
  
  public String getTS()
  {
    return this.TS;
  }
  
  public String getType()
  {
    return this.Type;
  }
  
  public String getVersion1()
  {
    return this.Version1;
  }
  
  public String getVersion2()
  {
    return this.Version2;
  }
  
  public String getVersion3()
  {
    return this.Version3;
  }
  
  public boolean isValid()
  {
    // Type and DeviceID1 must both be non-blank and differ from "0"; equals is reached only after
    // isNotBlank passes for that field.
    return (DateUtils.isNotBlank(this.Type)) && (!this.Type.equals("0")) && (DateUtils.isNotBlank(this.DeviceID1)) && (!this.DeviceID1.equals("0"));
  }
  
  public void setDeviceID1(String paramString)
  {
    this.DeviceID1 = paramString;
  }
  
  public void setDeviceID2(String paramString)
  {
    this.DeviceID2 = paramString;
  }
  
  public void setHeader(String paramString)
  {
    this.Header = paramString;
  }
  
  public void setICCID(String paramString)
  {
    this.ICCID = paramString;
  }
  
  public void setResult(String paramString)
  {
    this.Result = paramString;
  }
  
  public void setSkyID(String paramString)
  {
    this.SkyID = paramString;
  }
  
  public void setTS(String paramString)
  {
    this.TS = paramString;
  }
  
  public void setType(String paramString)
  {
    this.Type = paramString;
  }
  
  public void setVersion1(String paramString)
  {
    this.Version1 = paramString;
  }
  
  public void setVersion2(String paramString)
  {
    this.Version2 = paramString;
  }
  
  public void setVersion3(String paramString)
  {
    this.Version3 = paramString;
  }
}
