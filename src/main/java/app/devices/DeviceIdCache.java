/*
 * Keeps process-wide static copies of the followed and owned device id lists, the global device
 * list, the sort map and a notification switch. Each getter loads its value from AppPreferences'
 * cache on first use, and each setter writes through to it. clearCache calls the inherited clear()
 * and nulls these copies, so the next getter reloads them. The alias methods forward to the same
 * getters and setters, so every name for a value shares one state.
 */
package app.devices;

import app.session.AppPreferences;
import app.weather.DateUtils;

import com.welbetec.android.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceIdCache extends AppPreferences {

  private static List<String> followDevices;
  private static List<String> ownDevices;
  private static List<DeviceInfo> globalDeviceList;
  private static HashMap<String, Integer> sortMap;
  private static HashMap<Integer, String> idNameMap = new HashMap<>();
  /**
   * A Boolean rather than a boolean, so null can mean "not set in this process"; getTlNotify then
   * reads the preference, which defaults to true.
   */
  private static Boolean tlNotify;

  public static void clearCache() {
    clear();
    tlNotify = null;
    followDevices = null;
    ownDevices = null;
    globalDeviceList = null;
    sortMap = null;
  }

  public static List<String> getFollowDevices() {
    if (followDevices == null) {
      // Callers receive the cached list object itself, so edits they make to it are seen by later
      // calls to this getter.
      followDevices = AppPreferences.getCached("follow_devices", new ArrayList<>());
    }
    return followDevices;
  }

  public static List<DeviceInfo> getGlobalDeviceList() {
    if (globalDeviceList == null) {
      globalDeviceList = AppPreferences.getCached("global_device_list", new ArrayList<>());
    }
    return globalDeviceList;
  }

  public static List<String> getOwnDevices() {
    if (ownDevices == null) {
      ownDevices = AppPreferences.getCached("own_devices", new ArrayList<>());
    }
    return ownDevices;
  }

  public static HashMap<String, Integer> getSortMap() {
    if (sortMap == null) {
      sortMap = AppPreferences.getCached("sort_map", new HashMap<>());
    }
    return sortMap;
  }

  public static Boolean getTlNotify() {
    if (tlNotify == null) {
      // not cached here; only setTlNotify fills the cache
      return AppPreferences.getPrefBoolean("tlNotify", true);
    }
    return tlNotify;
  }

  public static void setFollowDevices(List<String> followDevices) {
    // A non-empty list is copied for memory and persisted; anything else leaves an empty in-memory
    // list and removes the stored entry, so the next load after clearCache yields the default
    // empty list.
    if (DateUtils.isListNotEmpty(followDevices)) {
      DeviceIdCache.followDevices = new ArrayList<>(followDevices);
      putCache("follow_devices", followDevices);
    } else {
      DeviceIdCache.followDevices = new ArrayList<>();
      removeCache("follow_devices");
    }
  }

  public static void setOwnDevices(List<String> ownDevices) {
    if (DateUtils.isListNotEmpty(ownDevices)) {
      DeviceIdCache.ownDevices = new ArrayList<>(ownDevices);
      putCache("own_devices", ownDevices);
    } else {
      DeviceIdCache.ownDevices = new ArrayList<>();
      removeCache("own_devices");
    }
  }

  public static void setGlobalDeviceList(List<DeviceInfo> deviceList) {
    if (DateUtils.isListNotEmpty(deviceList)) {
      DeviceIdCache.globalDeviceList = new ArrayList<>(deviceList);
      // Unlike the id-list setters, this persists the copy rather than the caller's list.
      putCache("global_device_list", DeviceIdCache.globalDeviceList);
    } else {
      DeviceIdCache.globalDeviceList = new ArrayList<>();
      removeCache("global_device_list");
    }
  }

  public static void setSortMap(HashMap<String, Integer> sortMap) {
    // Same rule as the list setters: a non-empty map is copied and stored, otherwise the entry is
    // removed and an empty map is kept.
    if (DateUtils.isMapNotEmpty(sortMap)) {
      DeviceIdCache.sortMap = new HashMap<>(sortMap);
      putCache("sort_map", sortMap);
    } else {
      DeviceIdCache.sortMap = new HashMap<>();
      removeCache("sort_map");
    }
  }

  public static void setTlNotify(Boolean tlNotify) {
    DeviceIdCache.tlNotify = tlNotify;
    AppPreferences.putBoolean("tlNotify", tlNotify);
  }

  /**
   * These aliases add no logic; changing a base getter or setter changes every alias that forwards
   * to it.
   */
  public static List<String> getFollowedDevices() {
    return getFollowDevices();
  }

  public static void setFollowedDevices(List<String> followDevices) {
    setFollowDevices(followDevices);
  }

  public static void saveFollowedDeviceIds(List<String> followDevices) {
    setFollowDevices(followDevices);
  }

  public static List<String> getOwnedDeviceIds() {
    return getOwnDevices();
  }

  public static void saveOwnedDeviceIds(List<String> ownDevices) {
    setOwnDevices(ownDevices);
  }

  public static void setOwnedDevices(List<String> ownDevices) {
    setOwnDevices(ownDevices);
  }

  public static List<DeviceInfo> getCachedDevices() {
    return getGlobalDeviceList();
  }

  public static List<DeviceInfo> getDevices() {
    return getGlobalDeviceList();
  }

  public static void cacheDevices(List<DeviceInfo> deviceList) {
    setGlobalDeviceList(deviceList);
  }

  /** The saved order of the favourite stations: device id to position. */
  public static HashMap<String, Integer> getFollowOrder() {
    return getSortMap();
  }

  public static HashMap<String, Integer> getOrderMap() {
    return getSortMap();
  }

  public static void saveOrderMap(HashMap<String, Integer> sortMap) {
    setSortMap(sortMap);
  }

  public static boolean isFollowedNotificationEnabled() {
    // Unboxes the result of getTlNotify, which falls back to the stored preference when nothing
    // was set in this process.
    return getTlNotify();
  }

  public static void setFollowedNotificationEnabled(boolean enabled) {
    setTlNotify(enabled);
  }
}
