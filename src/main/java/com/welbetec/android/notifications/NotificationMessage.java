/*
 * Holds a weather push message and builds it either from a JSON string or from a map of strings;
 * fromBundle first turns intent extras into such a map. Keys that are absent leave the defaults in
 * place: empty strings for the text fields, and null for the temperatures, title and content. The
 * String getters for temperatures round to whole degrees and return an empty string when the value
 * is null.
 */
package com.welbetec.android.notifications;

import app.weather.DateUtils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessage implements Serializable{
	
	public static String KEY="NotificationMessage";
	
	private static final long serialVersionUID = 7623248126834875503L;
	
	private Double maxT;
	private Double minT;
	private Double deltaT;
	
	private String appName="";
	private String time="";
	private String deltaMsg="";
	private String alert="";
	private String deviceID="";
	private String locationName="";
	private String imageURL="";
	private String msgType="";
	private boolean isC = true;
	private String notificationTitle;
	private String notificationContent;

	public static NotificationMessage fromJson(String jsonStr) {
		NotificationMessage msg = new NotificationMessage();
		// When DateUtils.isNotBlank rejects the string, no parsing happens and a message holding
		// only defaults is returned.
		if (DateUtils.isNotBlank(jsonStr)) {
			try {
				JSONObject jsonExtras = new JSONObject(jsonStr);
				if (jsonExtras.has("alert")) {
					msg.setAlert(jsonExtras.getString("alert"));
				}
				if (jsonExtras.has("deviceID")) {
					msg.setDeviceID(jsonExtras.getString("deviceID"));
				}
				if (jsonExtras.has("locationName")) {
					msg.setLocationName(jsonExtras.getString("locationName"));
				}
				if (jsonExtras.has("msgType")) {
					msg.setMsgType(jsonExtras.getString("msgType"));
				}
				if (jsonExtras.has("imageURL")) {
					msg.setImageURL(jsonExtras.getString("imageURL"));
				}
				if (jsonExtras.has("maxT")) {
					msg.setMaxT(jsonExtras.getDouble("maxT"));
				}
				if (jsonExtras.has("minT")) {
					msg.setMinT(jsonExtras.getDouble("minT"));
				}
				if (jsonExtras.has("deltaT")) {
					msg.setDeltaT(jsonExtras.getDouble("deltaT"));
				}
			} catch (JSONException e) {
				// A parse or type error stops filling at that point: fields set before it keep
				// their values, later ones keep defaults, and the partly filled message is still
				// returned.
				e.printStackTrace();
			}
		}
		return msg;
	}

	public static NotificationMessage fromMap(Map<String, String> jsonExtras) {
		NotificationMessage msg = new NotificationMessage();
		if (DateUtils.isMapNotEmpty(jsonExtras)) {
				if (jsonExtras.containsKey("alert")) {
					msg.setAlert(jsonExtras.get("alert"));
				}
				if (jsonExtras.containsKey("deviceID")) {
					msg.setDeviceID(jsonExtras.get("deviceID"));
				}
				if (jsonExtras.containsKey("locationName")) {
					msg.setLocationName(jsonExtras.get("locationName"));
				}
				if (jsonExtras.containsKey("msgType")) {
					msg.setMsgType(jsonExtras.get("msgType"));
				}
				if (jsonExtras.containsKey("imageURL")) {
					msg.setImageURL(jsonExtras.get("imageURL"));
				}
				if (jsonExtras.containsKey("maxT")) {
					// Double.valueOf parses the text, so "-3.4" becomes -3.4; text that is not a
					// number throws NumberFormatException out of fromMap, since no catch surrounds
					// it.
					msg.setMaxT(Double.valueOf(jsonExtras.get("maxT")));
				}
				if (jsonExtras.containsKey("minT")) {
					msg.setMinT(Double.valueOf(jsonExtras.get("minT")));
				}
				if (jsonExtras.containsKey("deltaT")) {
					msg.setDeltaT(Double.valueOf(jsonExtras.get("deltaT")));
				}
		}
		return msg;
	}
	public String getAlert() {
		return alert;
	}
	public String getAppName() {
		return "WelbeTec";
	}
	public Double getDeltaT() {
		return deltaT;
	}
	public String getDeltaTString() {
		if(deltaT!=null){
			// Rounds, then drops the sign, so -2.6 gives "3°" and 2.4 gives "2°"; Math.round
			// rounds halves up, so -2.5 gives -2 and then "2°".
			return String.valueOf(Math.abs(Math.round(deltaT)))+"°";
		}
		else{
			return "";
		}
	}
	public String getDeviceID() {
		return deviceID;
	}
	public String getImageURL() {
		return imageURL;
	}
	public String getLocationName() {
		return locationName;
	}
	public Double getMaxT() {
		return maxT;
	}
	public String getMaxTString() {
		if(maxT!=null){
			// Keeps the sign: 21.5 rounds to 22 and gives "22°", while -0.4 gives "0°".
			return String.valueOf(Math.round(maxT))+"°";
		}
		else{
			return "";
		}
	}
	public Double getMinT() {
		return minT;
	}
	public String getMinTString() {
		if(minT!=null){
			return String.valueOf(Math.round(minT))+"°";
		}
		else{
			return "";
		}
	}
	public String getMsgType() {
		return msgType;
	}
	public String getTime() {
		// Calls DateUtils.formatCurrentTime(false) on every call instead of reading a stored
		// value.
		return DateUtils.formatCurrentTime(false);
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public void setDeltaT(Double deltaT) {
		this.deltaT = deltaT;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public void setMaxT(Double maxT) {
		this.maxT = maxT;
	}
	public void setMinT(Double minT) {
		this.minT = minT;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	/**
	 * Reads the push extras that MipushActivity passes on as strings, as fromMap reads them.
	 */
	public static NotificationMessage fromBundle(Bundle bundle) {
		Map<String, String> extras = new HashMap<>();
		for (String key : bundle.keySet()) {
			// A key whose value is of another type, or is null, fails instanceof and is left out,
			// so fromMap only sees string values.
			if (bundle.get(key) instanceof String) {
				extras.put(key, bundle.getString(key));
			}
		}
		return fromMap(extras);
	}

}
