package app.devices;

import app.bluetooth.BleDevice;

import com.welbetec.android.model.DeviceInfo;

/**
 * Plain mutable session state with no synchronization.
 */
public class DeviceSettings {
  private String nickname = "";
  private String token = "";
  private boolean connected = false;
  private boolean loading = false;
  private boolean online = false;
  private boolean refreshing = false;
  private boolean pending = false;
  private DeviceInfo currentDevice = null;
  private DeviceInfo selectedDevice = null;
  private BleDevice ble;

  private String deviceId = "";

  private String cityName = "";
  private boolean enabled = true;

  private String mode;
  private int count;
  private String region;
  private String zone;
  private String remark;
  private String message = "";
  private String title = "";

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public void setCurrentDevice(DeviceInfo currentDevice) {
    this.currentDevice = currentDevice;
  }

  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setZone(String zone) {
    this.zone = zone;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  /**
   * The scan result lives in the ble field, and reset() sets it back to null.
   */
  public BleDevice getScanResult() {
    return ble;
  }

  public String getToken() {
    return token;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public DeviceInfo getSelectedDevice() {
    return selectedDevice;
  }

  public String getMode() {
    return mode;
  }

  public String getRemark() {
    return remark;
  }

  public String getRegion() {
    return region;
  }

  public DeviceInfo getCurrentDevice() {
    return currentDevice;
  }

  public String getTitle() {
    return title;
  }

  public String getZone() {
    return zone;
  }

  public String getCityName() {
    return cityName;
  }

  public String getNickname() {
    return nickname;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Null-safe: a null or empty mode counts as neither mode one nor mode two.
   */
  public boolean isModeOne() {
    return "1".equals(mode);
  }

  public boolean isModeTwo() {
    return "2".equals(mode);
  }

  public boolean isOnline() {
    return online;
  }

  public boolean isRefreshing() {
    return refreshing;
  }

  public boolean isConnected() {
    return connected;
  }

  /**
   * reset() does not restore the field initializers exactly. mode, region, zone and remark become
   * "" rather than null, and message is left as it is.
   */
  public void reset() {
    nickname = "";
    token = "";
    connected = false;
    loading = false;
    online = false;
    refreshing = false;
    pending = false;
    currentDevice = null;
    selectedDevice = null;
    deviceId = "";
    cityName = "";
    ble = null;
    mode = "";
    count = 0;
    enabled = true;

    region = "";
    zone = "";

    remark = "";
    title = "";
  }

  public void setScanResult(BleDevice ble) {
    this.ble = ble;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public void setDeviceId(String id) {
    deviceId = id;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setSelectedDevice(DeviceInfo device) {
    selectedDevice = device;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  /**
   * Always returns true; no field affects the result.
   */
  public boolean isAvailable() {
    return true;
  }

  // Set by the station and box settings before they start the setup, which reads them as
  // isHardResetMode(), isScopeSearch() and getDevice().
  private boolean hardResetMode;
  private boolean scopeSearch;
  private DeviceInfo device;

  /** Router reset of a station: the setup opens at its hard reset step. */
  public void setRouterReset(boolean routerReset) {
    hardResetMode = routerReset;
  }

  /** Sky replacement of a box: the setup searches for the box to give it a new sky. */
  public void setPairingMode(boolean pairingMode) {
    scopeSearch = pairingMode;
  }

  /** Router reset of a box: the hard reset step, for the box given to setDevice. */
  public void setRelocationMode(boolean relocationMode) {
    hardResetMode = relocationMode;
  }

  public void setDevice(DeviceInfo device) {
    this.device = device;
  }
}
