/*
 * Drives Wi-Fi provisioning of a BLE device as a chain of characteristic reads and command writes,
 * where each success callback starts the next step and each step posts a DeviceConnectEvent
 * numbered from 2 to 12. The usual path runs readWifiStatus, clearSsid, writeSsid, finishSsid,
 * clearPassword, then optionally writePassword and finishPassword, then startWifiConfig and
 * queryWifiConfigResult, and ends in readMacAddress. Any failure posts a false event, resets the
 * poll counter and stops the chain. The SSID, the password and the bound device all come from the
 * shared deviceInfo store.
 */
package app.wifisetup;

import app.devices.DeviceSettings;

import codec.CommandCodec;

import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.LogHelper;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import app.bluetooth.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import app.events.DeviceConnectEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on WifiSetupBase for the BLE read, write, scan and ActionEvent plumbing, and adds the
 * device-specific UUIDs and command codes.
 */
public class SetupPresenter extends WifiSetupBase {

    /**
     * Holds the SSID, the password, the bound scan result and the device id read back. The
     * constructor leaves it null, so a subclass must assign it.
     */
    DeviceSettings deviceInfo;
    LogHelper wifiLog = new LogHelper(15, SetupPresenter.class.getSimpleName());
    // 读取WiFi状态
    private final String serviceUuidStatus = "00001803-0000-1000-8000-00805f9b34fb";
    /**
     * Status reads and SSID writes both go through this one characteristic of the status service.
     */
    private final String readUuidStatus    = "00003a01-0000-1000-8000-00805f9b34fb";
    private final String writeUuidStatus   = "00003a01-0000-1000-8000-00805f9b34fb";

    // 写WiFi密码
    private final String serviceUuidPassword = "00001802-0000-1000-8000-00805f9b34fb";
    /**
     * The same characteristic carries the password write and the device-id read in readMacAddress.
     */
    private final String CHAR_PASSWORD    = "00003a02-0000-1000-8000-00805f9b34fb";
    private final String writeUuidPassword = "00003a02-0000-1000-8000-00805f9b34fb";

    // 传送命令
    private final String serviceUuidCommand = "00001804-0000-1000-8000-00805f9b34fb";
    /**
     * Single command characteristic. Each command is a CommandCodec-encoded int written here: 0x01
     * to 0x05 for the setup steps and 0x07 to exit.
     */
    private final String readUuidCommand    = "00003a03-0000-1000-8000-00805f9b34fb";
    private final String writeUuidCommand   = "00003a03-0000-1000-8000-00805f9b34fb";

    // 默认设备名称
    private final String deviceName = "BSKY";

    public SetupPresenter() {

    }

    /**
     * Counts successful result polls for the log. It starts at 1, and only postResultAndReset sets
     * it back to 1, so a successful run leaves it counting on.
     */
    private int queryAttempt = 1;

    /**
     * Reports a step without touching the poll counter, and always with an empty message.
     */
    private void postResult(boolean isSuc, int state) {
        EventBus.getDefault().post(new DeviceConnectEvent(isSuc, state, ""));
    }

    /**
     * Failure path for every step. The message carries the BLE exception text or the raw status
     * number, and the poll counter restarts.
     */
    private void postResultAndReset(boolean isSuc, int state, String msg) {
        EventBus.getDefault().post(new DeviceConnectEvent(isSuc, state, msg));
        queryAttempt = 1;

    }

    // 读取MAC地址
    public void readMacAddress() {
        readCharacteristic(getCurrentDevice(), serviceUuidPassword, CHAR_PASSWORD, new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                postResultAndReset(false, 11, exception.getDescription());
                wifiLog.logDebugFromCaller(" Read Mac exception:" + exception.getDescription());
            }

            @Override
            public void onReadSuccess(byte[] data) {
               // The bytes are decoded with the platform default charset and stored as the device
               // id, which ends the chain with a success event for state 11.
               String macStr =  new String(data);
               deviceInfo.setDeviceId(macStr);
                wifiLog.logDebugFromCaller(" Read Mac Success:" + macStr);
               postResult(true, 11);
            }
        });
    }

    // 读取WiFi状态
    public void readWifiStatus() {

        readCharacteristic(getCurrentDevice(), serviceUuidStatus, readUuidStatus, new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                postResultAndReset(false, 2, exception.getDescription());
                wifiLog.logDebugFromCaller(" ReadWifiStatus exception:" + exception.getDescription());
            }

            @Override
            public void onReadSuccess(byte[] data) {
                // Success is posted before the status is inspected, so listeners see state 2
                // whichever branch follows.
                postResult(true, 2);
                int status = CommandCodec.bytesToInt(data);
                wifiLog.logDebugFromCaller(" ReadWifiStatus:" + status);
                // Status 3 jumps straight to readMacAddress, as in queryWifiConfigResult. Every
                // other status rebuilds the configuration from clearSsid.
                if (status == 3) {
                    readMacAddress();
                } else {
                    clearSsid();
                }

            }
        });
    }


    // 退出配网
    public void exitSetup() {
        // A standalone exit command that is not part of the chain; it only reports state 12.
        writeCharacteristic(getCurrentDevice(), serviceUuidCommand, writeUuidCommand, CommandCodec.intToBytes(0x07), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 12, exception.getDescription());
                wifiLog.logDebugFromCaller(" Exit Setup exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

                postResult(true, 12);
                wifiLog.logDebugFromCaller(" Exit Setup Success");
             }
        });

    }

    /**
     * Stores the connected device in deviceInfo, where getCurrentDevice finds it for every later
     * read and write.
     */
    public void bindDevice(BleDevice bleDevice) {
        deviceInfo.setScanResult(bleDevice);
    }
    // 配置WiFi(发送命令)
    public void startWifiConfig() {
        // Reached either after finishPassword or directly from clearPassword when no password is
        // stored.
        writeCharacteristic(getCurrentDevice(), serviceUuidCommand, writeUuidCommand, CommandCodec.intToBytes(0x05), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 9, exception.getDescription());
                wifiLog.logDebugFromCaller(" StartWifiConfig exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                postResult(true, 9);
                wifiLog.logDebugFromCaller(" StartWifiConfig Success");
                // Starts polling. A subclass that overrides queryWifiConfigResult, as
                // PresenterFactory does, delays even this first poll.
                queryWifiConfigResult();
            }
        });

    }

    // 写WiFi密码
    public void writePassword(byte[] password) {
        writeCharacteristic(getCurrentDevice(), serviceUuidPassword, writeUuidPassword, password, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 7, exception.getDescription());
                wifiLog.logDebugFromCaller(" WritePassword exception:" + exception.getDescription());

            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Writes are split into packets (20 bytes each, per WifiSetupBase.init), and this
                // fires once per packet. For example, a 45-byte value reports 1, 2 and 3 of 3, and
                // only the third moves on.
                if (current == total) {
                    postResult(true, 7);
                    wifiLog.logDebugFromCaller(" WritePassword Success");
                    finishPassword();
                } else {
                    wifiLog.logDebugFromCaller("write success, current: " + current
                            + " total: " + total);
                }
            }
        });
    }


    //写WiFi SSid
    public void writeSsid(byte[] ssid) {
        writeCharacteristic(getCurrentDevice(), serviceUuidStatus, writeUuidStatus, ssid, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 4, exception.getDescription());
                wifiLog.logDebugFromCaller(" WriteSSID exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Same per-packet rule as writePassword: intermediate packets are only logged, and
                // the last one moves on to finishSsid.
                if (current == total) {
                    postResult(true, 4);
                    wifiLog.logDebugFromCaller(" WriteSSID Success");
                    finishSsid();
                } else {
                    wifiLog.logDebugFromCaller("write success, current: " + current
                            + " total: " + total
                            + " justWrite: " + HexUtil.formatHexString(justWrite, true));
                }
            }
        });
    }

    // 清空密码
    public void clearPassword() {
        writeCharacteristic(getCurrentDevice(), serviceUuidCommand, writeUuidCommand, CommandCodec.intToBytes(0x03), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 6, exception.getDescription());
                wifiLog.logDebugFromCaller(" ClearPassword exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

                postResult(true, 6);
                wifiLog.logDebugFromCaller(" ClearPassword Success");
              String cityName = deviceInfo.getPassword();
                // 为空时直接开始配网，否则先写入密码
                if (!EmptyUtils.isStringEmpty(cityName)) {
                    // Sends the default-charset bytes of the stored password. An empty password
                    // skips both writePassword and finishPassword.
                    writePassword(cityName.getBytes());
                } else {
                    startWifiConfig();
                }

            }
        });
    }

    // 清空SSId
    public void clearSsid() {

        writeCharacteristic(getCurrentDevice(), serviceUuidCommand, writeUuidCommand, CommandCodec.intToBytes(0x01), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 3, exception.getDescription());
                wifiLog.logDebugFromCaller(" ClearSSID exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                postResult(true, 3);
                wifiLog.logDebugFromCaller(" ClearSSID Success");
                // The SSID is sent in the platform default charset. A null SSID in deviceInfo
                // throws a NullPointerException here, inside the write callback.
                byte[] nicknameBytes = deviceInfo.getSsid().getBytes();
                writeSsid(nicknameBytes);
            }
        });

    }

    // 确认是否已经连接上设备
    public void ensureConnected() {
        // An existing link posts the same ActionEvent state 6 that a fresh connection posts, so
        // listeners can handle both paths alike.
        if (isConnected()) {
            wifiLog.logDebugFromCaller("SKY 已经连接");
            postState(6);
        } else {
            // Scans for the fixed device name. WifiSetupBase runs this callback, which binds the
            // device, before it posts state 6.
            scanAndConnect(deviceName, new ConnectCallback() {
                @Override
                public void onConnected(BleDevice bleDevice) {
                    bindDevice(bleDevice);
                }
            });
        }
    }

    public void finishPassword() {

        // Command 0x04 closes the password write and hands over to startWifiConfig.
        writeCharacteristic(getCurrentDevice(), serviceUuidCommand, writeUuidCommand, CommandCodec.intToBytes(0x04), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 8, exception.getDescription());
                wifiLog.logDebugFromCaller(" FinishPasswrod exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                postResult(true, 8);
                wifiLog.logDebugFromCaller(" FinishPasswrod Success");
                startWifiConfig();
            }
        });

    }

    public void finishSsid() {

        // Command 0x02 closes the SSID write, after which the chain clears the password slot with
        // 0x03.
        writeCharacteristic(getCurrentDevice(), serviceUuidCommand, writeUuidCommand, CommandCodec.intToBytes(0x02), new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                postResultAndReset(false, 5, exception.getDescription());
                wifiLog.logDebugFromCaller(" FinishSSID exception:" + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                postResult(true, 5);
                wifiLog.logDebugFromCaller(" FinishSSID Success");
                clearPassword();
            }
        });

    }

    /**
     * Returns null until bindDevice has stored a device.
     */
    public BleDevice getCurrentDevice() {
        return deviceInfo.getScanResult();
    }

    public boolean isConnected() {
        // A bound device counts only if its name matches the fixed device name, ignoring case.
        // BleManager's own link state then decides.
        if (getCurrentDevice() != null
                && deviceName.equalsIgnoreCase(getCurrentDevice().getName())) {
            return BleManager.getInstance().isConnected(getCurrentDevice());
        }
        return false;
    }

    // 查询配置结果
    public void queryWifiConfigResult() {
        readCharacteristic(getCurrentDevice(), serviceUuidStatus, readUuidStatus, new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                postResultAndReset(false, 10, exception.getDescription());
                wifiLog.logDebugFromCaller(" QueryWifiConfigResult exception:" + exception.getDescription());
            }

            @Override
            public void onReadSuccess(byte[] data) {
                // Decoded status: 3 posts success and reads the device id, and 1 polls again with
                // no attempt limit here. 4, 5 or any other value ends with a failure whose message
                // is the status number.
                int status = CommandCodec.bytesToInt(data);
                wifiLog.logDebugFromCaller(" QueryWifiConfigResult:" + status + " 第" + queryAttempt +"次");
                if (status == 3) {
                    postResult(true, 10);
                    readMacAddress();
                } else if (status == 4) {
                    postResultAndReset(false, 10, String.valueOf(status));
                } else if (status == 1) {
                    // For example, readings of 1, 1 and then 3 log attempts 1, 2 and 3, then post
                    // a state 10 success and read the device id.
                    queryWifiConfigResult();
                } else if (status == 5) {
                    postResultAndReset(false, 10, String.valueOf(status));
                } else {
                    postResultAndReset(false, 10, String.valueOf(status));
                }
                // Runs after the branch. When the re-poll is delayed, as in PresenterFactory, this
                // increment lands before the next reading is logged.
                queryAttempt += 1 ;
            }
        });

    }

}
