/*
 * Holds the address, id and type code of one device found on the network, and maps a known type
 * code to a short description.
 */
package com.welbetec.android.model;

public class DeviceDiscovered {

    private String ip;
    private String deviceId;
    private String deviceType;

    public DeviceDiscovered(String ip, String deviceId, String deviceType) {
        this.ip = ip;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    /**
     * Compares the type case-insensitively, so "bloom1" also gives "indoor sensor"; every other
     * type returns null, and a null deviceType throws a NullPointerException.
     */
    public String getDeviceAccessoryTypeDescription() {
        // find type description based on type code
        if(getDeviceType().equalsIgnoreCase("Bloom1")) {
            return "indoor sensor";
        }
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
