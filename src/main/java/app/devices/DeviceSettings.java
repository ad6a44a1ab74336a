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

    routerReset = false;
    pairingMode = false;
    relocationMode = false;
    ssid = "";
    password = "";
    deviceModel = "";
    gatewayType = "";
    networkType = "";
    stormId = "";
    dhcp = true;
    ipAddress = "";
    subnetMask = "";
    gateway = "";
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

  // ---- device setup: what the settings screens ask for, and what the setup steps collect ----

  private boolean routerReset;
  private boolean pairingMode;
  private boolean relocationMode;
  private String ssid = "";
  private String password = "";
  private String deviceModel = "";
  private String gatewayType = "";
  private String networkType = "";
  private String stormId = "";
  private boolean dhcp = true;
  private String ipAddress = "";
  private String subnetMask = "";
  private String gateway = "";

  /** The station settings' router reset: the sky joins a new Wi-Fi network. */
  public void setRouterReset(boolean routerReset) {
    this.routerReset = routerReset;
  }

  /** The box settings' sky replacement: the box is searched and sent the new sky's ID. */
  public void setPairingMode(boolean pairingMode) {
    this.pairingMode = pairingMode;
  }

  /** The box settings' router reset: the box joins a new network. */
  public void setRelocationMode(boolean relocationMode) {
    this.relocationMode = relocationMode;
  }

  /** The box settings' name for setCurrentDevice. */
  public void setDevice(DeviceInfo device) {
    setCurrentDevice(device);
  }

  /** Both router resets start from the station's hard reset. */
  public boolean isHardResetMode() {
    return routerReset || relocationMode;
  }

  public boolean isScopeSearch() {
    return pairingMode;
  }

  /**
   * A router reset keeps the station's registration, so it ends with a confirmation instead of the
   * naming step.
   */
  public boolean isNetworkReset() {
    return isHardResetMode();
  }

  /** In pairing mode the station being set up replaces the box's sky. */
  public boolean isReplaceDevice() {
    return pairingMode;
  }

  public void markDeviceReplaced() {
    if (currentDevice != null) {
      currentDevice.setReplaceDevice(true);
    }
  }

  public String getSsid() {
    return ssid;
  }

  public void setSsid(String ssid) {
    this.ssid = ssid;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** The model the station reports, e.g. "DTU" for a box. */
  public String getDeviceModel() {
    return deviceModel;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  /** The network the station reports it uses: "0" Wi-Fi, "1" 4G, "2" Ethernet. */
  public String getGatewayType() {
    return gatewayType;
  }

  public void setGatewayType(String gatewayType) {
    this.gatewayType = gatewayType;
  }

  /** The network chosen for the station, coded as getGatewayType; empty when none was offered. */
  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  /** A box (model "DTU") offers Wi-Fi, 4G and Ethernet; other stations use Wi-Fi only. */
  public boolean hasNetworkTypes() {
    return deviceModel != null && deviceModel.contains("DTU");
  }

  /** 4G needs neither IP nor Wi-Fi settings. */
  public boolean isWired() {
    return "1".equals(networkType);
  }

  /** Ethernet needs IP settings but no Wi-Fi settings. */
  public boolean isSecure() {
    return "2".equals(networkType);
  }

  /** IP settings are asked for Wi-Fi and Ethernet once a network type was chosen. */
  public boolean hasIpSettings() {
    return "0".equals(networkType) || isSecure();
  }

  public boolean hasWifiSettings() {
    return !isWired() && !isSecure();
  }

  public boolean isDhcp() {
    return dhcp;
  }

  public void setDhcp(boolean dhcp) {
    this.dhcp = dhcp;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getSubnetMask() {
    return subnetMask;
  }

  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  public String getGateway() {
    return gateway;
  }

  public void setGateway(String gateway) {
    this.gateway = gateway;
  }

  /**
   * Whether the station is still applying settings sent earlier, so that new IP settings need only
   * a fresh status query; no step leaves one running, so the full sequence always follows.
   */
  public boolean isConfigInProgress() {
    return false;
  }

  /** The ID of the storm the box reports, 24 characters once read whole. */
  public String getStormId() {
    return stormId;
  }

  public void setStormId(String stormId) {
    this.stormId = stormId;
  }
}
