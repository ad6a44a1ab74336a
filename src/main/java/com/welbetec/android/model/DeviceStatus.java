/*
 * Reads per-device setting flags from org.json objects. Each of the four boolean keys becomes true
 * only when its string value equals "1", ignoring case, and a missing or unreadable key leaves
 * that field null. The getters turn a null flag into false and store it, so a flag is non-null
 * after its first read. fromJsonArray skips array entries that cannot be read as objects, so the
 * list it returns can be shorter than the array.
 */
package com.welbetec.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatus implements Serializable {

	private String deviceId;
	private Boolean cOrF;
	private Boolean batteryNotification;
    private Boolean rainNotification;
    private Boolean searchable;

	public static List<DeviceStatus> fromJsonArray(JSONArray json) {
		List<DeviceStatus> deviceStatusList = new ArrayList<DeviceStatus>();
		for (int i = 0; i < json.length(); i++) {
			try {
				DeviceStatus status = fromJsonObject(json.getJSONObject(i));
				deviceStatusList.add(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return deviceStatusList;
	}

	/**
	 * Each key is read in its own try block, so one missing key leaves only that field unset and
	 * the rest are still filled.
	 */
	public static DeviceStatus fromJsonObject(JSONObject json) {
		DeviceStatus status = new DeviceStatus();
		try {
			status.setDeviceId(json.getString("DeviceID"));
		} catch (JSONException ex) {
		}
		try {
			status.setcOrF(json.getString("C_or_F").equalsIgnoreCase("1"));
		} catch (JSONException ex) {
		}
		try {
			status.setBatteryNotification(json.getString("BatteryNotification").equalsIgnoreCase("1"));
		} catch (JSONException ex) {
		}
		try {
			status.setRainNotification(json.getString("RainNotification").equalsIgnoreCase("1"));
		} catch (JSONException ex) {
		}
		try {
			status.setSearchable(json.getString("Searchable").equalsIgnoreCase("1"));
		} catch (JSONException ex) {
		}
		return status;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Boolean getcOrF() {
		if (cOrF == null) {
			cOrF = false;
		}
		return cOrF;
	}

	public void setcOrF(Boolean cOrF) {
		this.cOrF = cOrF;
	}

    public Boolean getBatteryNotification() {
		if (batteryNotification == null) {
			batteryNotification = false;
		}
        return batteryNotification;
    }

    public void setBatteryNotification(Boolean batteryNotification) {
        this.batteryNotification = batteryNotification;
    }

    public Boolean getRainNotification() {
		if (rainNotification == null) {
			rainNotification = false;
		}
        return rainNotification;
    }

    public void setRainNotification(Boolean rainNotification) {
        this.rainNotification = rainNotification;
    }

    public Boolean getSearchable() {
		if (searchable == null) {
			searchable = false;
		}
        return searchable;
    }

    public void setSearchable(Boolean searchable) {
        this.searchable = searchable;
    }

}
