/*
 * Holds one Bluetooth LE scan hit (the device, its advertised bytes, signal strength and a
 * timestamp) and flattens it into a Parcel so Android components can pass it to each other.
 * Getters that need the device fall back to null or an empty string when it is absent.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {

  private BluetoothDevice device;
  private byte[] data;
  private int rssi;
  private long timestamp;

  public BleDevice(BluetoothDevice device, int rssi, byte[] data, long timestamp) {
    this.device = device;
    this.data = data;
    this.rssi = rssi;
    this.timestamp = timestamp;
  }

  /**
   * Android rebuilds instances through this CREATOR, which hands the parcel straight to the
   * protected Parcel constructor.
   */
  public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
    @Override
    public BleDevice createFromParcel(Parcel source) {
      return new BleDevice(source);
    }

    @Override
    public BleDevice[] newArray(int size) {
      return new BleDevice[size];
    }
  };

  public BluetoothDevice getDevice() {
    return device;
  }

  public String getDeviceDescription() {
    // With no device the description is empty; otherwise the name and address are joined with no
    // separator between them.
    return device != null ? (device.getName() + device.getAddress()) : "";
  }

  public String getAddress() {
    return device != null ? device.getAddress() : null;
  }

  public String getName() {
    return device != null ? device.getName(): null;
  }

  public int getRssi() {
    return rssi;
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes device, data, rssi, then timestamp; the Parcel constructor reads in exactly this
    // order, so reordering either side corrupts the restored object.
    dest.writeParcelable(device, flags);
    dest.writeByteArray(getData());
    dest.writeInt(getRssi());
    dest.writeLong(timestamp);
  }

  protected BleDevice(Parcel in) {
    // The nested parcelable needs BluetoothDevice's class loader to be unmarshalled.
    this.device =in.readParcelable(BluetoothDevice.class.getClassLoader());
    this.data=in.createByteArray();
    this.rssi=in.readInt();
    this.timestamp=in.readLong();
  }

}
