/*
 * Holds a device's registration and settings data: its device and accessory identifiers, latitude
 * and longitude, address parts, time offsets, owner, display name, temperature-unit choice,
 * notification settings and registration time. Each field is a String or a boxed number with a
 * plain getter and setter, so any value never set stays null. Unlike the other models, this class
 * is not Serializable and has no Gson annotations, so reflective JSON mapping uses the capitalised
 * field names as keys.
 */
package com.welbetec.android.model;

public class DeviceInForPatch {

    private String DeviceID;
    private String AccessoryID;
    private String AccessoryType;
    /**
     * Boxed Doubles, so a missing coordinate reads as null, not 0.0, and must be checked before
     * unboxing.
     */
    private Double LAT;
    private Double LON;
    private String FullAddress;
    private String StreetName;
    private String CityName;
    /**
     * DST and UTC are boxed Integers with no range check, and null when unset.
     */
    private Integer DST;
    private Integer UTC;
    /**
     * Searchable and Owner are free Strings; nothing here checks their format.
     */
    private String Searchable;
    private String Owner;
    private String DeviceName;
    /**
     * Any String is accepted here; nothing limits it to particular values.
     */
    private String C_or_F;
    /**
     * Both notification settings are kept as Strings rather than booleans, and this class never
     * parses them.
     */
    private String BatteryNotification;
    private String RainNotification;
    /**
     * Stored as a raw String; no date parsing or format check happens here.
     */
    private String RegisterTime;

    public String getAccessoryID() {
        return AccessoryID;
    }

    public String getAccessoryType() {
        return AccessoryType;
    }

    public String getBatteryNotification() {
        return BatteryNotification;
    }

    public String getC_or_F() {
        return C_or_F;
    }

    public String getCityName() {
        return CityName;
    }

    public Integer getDST() {
        return DST;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public Double getLAT() {
        return LAT;
    }

    public Double getLON() {
        return LON;
    }

    public String getOwner() {
        return Owner;
    }

    public String getRainNotification() {
        return RainNotification;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public String getSearchable() {
        return Searchable;
    }

    public String getStreetName() {
        return StreetName;
    }

    public Integer getUTC() {
        return UTC;
    }

    public void setAccessoryID(String accessoryID) {
        AccessoryID = accessoryID;
    }

    public void setAccessoryType(String accessoryType) {
        AccessoryType = accessoryType;
    }

    public void setBatteryNotification(String batteryNotification) {
        BatteryNotification = batteryNotification;
    }

    public void setC_or_F(String c_or_F) {
        C_or_F = c_or_F;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setDST(Integer dST) {
        DST = dST;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public void setLAT(Double lAT) {
        LAT = lAT;
    }

    public void setLON(Double lON) {
        LON = lON;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setRainNotification(String rainNotification) {
        RainNotification = rainNotification;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setSearchable(String searchable) {
        Searchable = searchable;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }

    public void setUTC(Integer uTC) {
        UTC = uTC;
    }

}
