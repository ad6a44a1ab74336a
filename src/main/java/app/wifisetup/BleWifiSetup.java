/*
 * Drives Wi-Fi and IP provisioning of a device over BLE as a chain of asynchronous GATT reads and
 * writes. Each success callback starts the next step, and each failure posts a DeviceConnectEvent
 * with false and that step's state number. The main Wi-Fi chain runs readWifiStatus, clearSsid,
 * writeSsid, finishSsid, clearPassword, writePassword, finishPassword, startWifiConfig,
 * queryWifiConfig and readMac, and the password writes are skipped when none is stored. The device
 * and every value sent or read back live in the shared settings object, which must be assigned
 * before any step runs because getDevice dereferences it.
 */
package app.wifisetup;

import android.text.TextUtils;

import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.LogHelper;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import callback.ReadCallback;
import callback.WriteCallback;
import app.devices.DeviceSettings;
import app.bluetooth.BleDevice;
import com.clj.fastble.BleManager;
import app.events.DeviceConnectEvent;
import app.bus.EventDispatcher;
import codec.CommandCodec;

public class BleWifiSetup extends WifiSetupBase {
    /**
     * Starts at 1, is reset to 1 by reportResult and grows by one after each successful status
     * read in queryWifiConfig; it is only used in the log line there.
     */
    private int retryCount;

    /**
     * Holds the scanned device, credentials, network settings and values read back; this class
     * never assigns it, so a subclass must (DelayedWifiSetup does so in its constructor).
     */
    DeviceSettings settings;

    LogHelper logger = new LogHelper(15, BleWifiSetup.class.getSimpleName());

    // Status (read) and SSID (write)
    private final String statusService        = "00001803-0000-1000-8000-00805f9b34fb";
    private final String statusUuid           = "00003a01-0000-1000-8000-00805f9b34fb";
    // Password (write) and MAC (read)
    private final String passwordService      = "00001802-0000-1000-8000-00805f9b34fb";
    private final String passwordUuid         = "00003a02-0000-1000-8000-00805f9b34fb";
    // Model (read) and commands (write)
    private final String commandService       = "00001804-0000-1000-8000-00805f9b34fb";
    private final String commandUuid          = "00003a03-0000-1000-8000-00805f9b34fb";
    // Storm ID (read)
    private final String stormService         = "00001805-0000-1000-8000-00805f9b34fb";
    private final String stormUuid            = "00003a04-0000-1000-8000-00805f9b34fb";
    /**
     * Scan filter passed to scanAndConnect, and also compared case-insensitively in
     * isReadyForSetup against the stored device's name.
     */
    private final String deviceName           = "BSKY";

    public BleWifiSetup() {
        super();
        retryCount = 1;
    }

    /**
     * Posts an event that carries extra text and resets retryCount to 1; failure paths and
     * getNetworkModel's result go through here.
     */
    private void reportResult(boolean success, int state, String extra) {
        EventDispatcher.getDefault().post(new DeviceConnectEvent(success, state, extra));
        retryCount = 1;
    }

    /**
     * Posts an event with an empty extra and leaves retryCount untouched; successful steps call it
     * before the chain moves on.
     */
    private void reportStep(boolean success, int state) {
        EventDispatcher.getDefault().post(new DeviceConnectEvent(success, state, ""));
    }

    /**
     * If a matching device is already connected, only state 6 is posted through postState;
     * otherwise it scans for deviceName and stores the connected device via handleResult. No read
     * or write is started here.
     */
    public void startSetup() {
        if(this.isReadyForSetup()) {
            logger.logDebugFromCaller("");
            postState(6);
        }
        else {
            scanAndConnect(deviceName, new WifiSetupBase.ConnectCallback() {
                @Override
                public void onConnected(BleDevice device) {
                    handleResult(device);
                }
            });
        }
    }

    /**
     * True only when a device is stored, its name equals deviceName ignoring case, and BleManager
     * reports it connected; a null device name fails the equalsIgnoreCase check.
     */
    public boolean isReadyForSetup() {
        if (this.getDevice() != null && deviceName.equalsIgnoreCase(this.getDevice().getName())) {
            return BleManager.getInstance().isConnected(this.getDevice());
        }
        return false;
    }

    public BleDevice getDevice() {
        return settings.getScanResult();
    }

    public void handleResult(BleDevice device) {
        settings.setScanResult(device);
    }

    /**
     * Reads "type:model" text from the command characteristic, stores both parts, posts state 1
     * with the raw text and then starts readStormId. The success event is posted even when the
     * text does not split into two parts; in that case settings keep their old values.
     */
    public void getNetworkModel() {
        readCharacteristic(getDevice(), commandService, commandUuid, new ReadCallback() {
            @Override
            public void onFailure(BleException exception) {
                logger.logDebugFromCaller(" GetNetworkModel exception:" + exception.getDescription());
                reportResult(false, 1, exception.getDescription());
            }

            @Override
            public void onSuccess(byte[] data) {
                String gatcNetworkModelString = new String(data);
                if (!TextUtils.isEmpty(gatcNetworkModelString)) {
                    // Limit -1 keeps trailing empty parts, so "X:" gives two parts and stores an
                    // empty model, while "X:Y:Z" gives three parts and is skipped.
                    String[] splits = gatcNetworkModelString.split(":", -1);
                    if (splits != null && splits.length == 2) {
                        String gatcType = splits[0];
                        String networkModel = splits[1];
                        settings.setGatewayType(gatcType);
                        settings.setDeviceModel(networkModel);
                        logger.logDebugFromCaller(" GetNetworkModel GatcType:" + gatcType + " Model:" + networkModel);
                    }
                }
                reportResult(true, 1, gatcNetworkModelString);
                readStormId();
            }
        });
    }

    public void readStormId() {
        // Reads are chained: each success may issue another read until the stored id reaches 24
        // characters.
        readCharacteristic(getDevice(), stormService, stormUuid, new ReadCallback() {
            @Override
            public void onFailure(BleException exception) {
                // Only logs: no event is posted and no further read is issued, so the stored id
                // stays as far as it got.
                logger.logDebugFromCaller(" getStormId exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(byte[] data) {
                String stormId = new String(data);
                if (!TextUtils.isEmpty(stormId)) {
                    // The id arrives in chunks; keep reading until 24 characters are assembled
                    if (settings.getStormId().length() >= 24) {
                        settings.setStormId("");
                    }
                    // A 20-character chunk goes in front and any other chunk goes behind, so a
                    // 20-character and a 4-character chunk build the same id in either order: 20
                    // first gives length 20 (read again), then 4 gives 24 (stop).
                    if (stormId.length() == 20) {
                        settings.setStormId(stormId + settings.getStormId());
                    } else {
                        settings.setStormId(settings.getStormId() + stormId);
                    }
                    if (settings.getStormId().length() < 24) {
                        readStormId();
                    }
                    logger.logDebugFromCaller(" getStormId :" + stormId);
                    logger.logDebugFromCaller(" deviceSetupSession :" + settings.getStormId());
                } else {
                    logger.logDebugFromCaller(" getStormId data is null");
                }
            }
        });
    }

    public void clearSsid() {
        // Writes command 1 from CommandCodec. The first onSuccess posts state 3 and sends the
        // stored SSID bytes in the platform default charset.
        writeCharacteristic(getDevice(), commandService, commandUuid, CommandCodec.buildCommand(1), new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 3, exception.getDescription());
                logger.logDebugFromCaller(" ClearSSID exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                reportStep(true, 3);
                logger.logDebugFromCaller(" ClearSSID Success");
                byte[] data = settings.getSsid().getBytes();
                writeSsid(data);
            }
        });
    }

    public void writeSsid(byte[] data) {
        // Writes the SSID to the status characteristic. onSuccess fires once per packet, and only
        // the last one (current == total) posts state 4 and moves on.
        writeCharacteristic(getDevice(), statusService, statusUuid, data, new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 4, exception.getDescription());
                logger.logDebugFromCaller(" WriteSSID exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                if (current == total) {
                    reportStep(true, 4);
                    logger.logDebugFromCaller(" WriteSSID Success");
                    finishSsid();
                } else {
                    logger.logDebugFromCaller("write success, current: " + current
                            + " total: " + total
                            + " justWrite: " + HexUtil.formatHexString(justWrite, true));
                }
            }
        });
    }

    public void finishSsid() {
        // Command 2 closes the SSID write; success posts state 5 and continues with clearPassword.
        writeCharacteristic(getDevice(), commandService, commandUuid, CommandCodec.buildCommand(2), new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 5, exception.getDescription());
                logger.logDebugFromCaller(" FinishSSID exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                reportStep(true, 5);
                logger.logDebugFromCaller(" FinishSSID Success");
                clearPassword();
            }
        });
    }

    public void clearPassword() {
        // Command 3. After it, an empty stored password skips writePassword and finishPassword and
        // goes straight to startWifiConfig.
        writeCharacteristic(getDevice(), commandService, commandUuid, CommandCodec.buildCommand(3), new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 6, exception.getDescription());
                logger.logDebugFromCaller(" ClearPassword exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                reportStep(true, 6);
                logger.logDebugFromCaller(" ClearPassword Success");
                String password = settings.getPassword();
                if (EmptyUtils.isStringEmpty(password)) {
                    startWifiConfig();
                } else {
                    writePassword(password.getBytes());
                }
            }
        });
    }

    public void writePassword(byte[] passwd) {
        // The password goes to the characteristic that readMac later reads back as the device id;
        // the chain continues only after the last packet.
        writeCharacteristic(getDevice(), passwordService, passwordUuid, passwd, new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 7, exception.getDescription());
                logger.logDebugFromCaller(" WritePassword exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                if (current == total) {
                    reportStep(true, 7);
                    logger.logDebugFromCaller(" WritePassword Success");
                    finishPassword();
                } else {
                    logger.logDebugFromCaller("write success, current: " + current
                            + " total: " + total
                            + " justWrite: " + HexUtil.formatHexString(justWrite, true));
                }
            }
        });
    }

    public void finishPassword() {
        // Command 4 ends the password write; success posts state 8 and continues with
        // startWifiConfig.
        writeCharacteristic(getDevice(), commandService, commandUuid, CommandCodec.buildCommand(4), new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 8, exception.getDescription());
                logger.logDebugFromCaller(" FinishPasswrod exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                reportStep(true, 8);
                logger.logDebugFromCaller(" FinishPasswrod Success");
                startWifiConfig();
            }
        });
    }

    public void startWifiConfig() {
        // Command 5; success posts state 9 and begins polling through queryWifiConfig.
        writeCharacteristic(getDevice(), commandService, commandUuid, CommandCodec.buildCommand(5), new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 9, exception.getDescription());
                logger.logDebugFromCaller(" StartWifiConfig exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                reportStep(true, 9);
                logger.logDebugFromCaller(" StartWifiConfig Success");
                queryWifiConfig();
            }
        });
    }

    public void queryWifiConfig() {
        // Polls the status characteristic. Code 3 posts state 10 and reads the MAC, codes 1 and 8
        // issue another query at once, and every other code posts a failure with the code as
        // extra. DelayedWifiSetup spaces these queries two seconds apart.
        readCharacteristic(getDevice(), statusService, statusUuid, new ReadCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 10, exception.getDescription());
                logger.logDebugFromCaller(" QueryWifiConfigResult exception:" + exception.getDescription());

            }

            @Override
            public void onSuccess(byte[] data) {

                int result = CommandCodec.parseStatus(data);
                logger.logDebugFromCaller(" QueryWifiConfigResult:" + result + "" + retryCount + "");
                if (result == 3) {
                    reportStep(true, 10);
                    readMac();
                } else {
                    if (result == 4) {
                        reportResult(false, 10, String.valueOf(result));
                    } else if (result == 1) {
                        queryWifiConfig();
                    } else if (result == 5) {
                        reportResult(false, 10, String.valueOf(result));
                    } else if (result == 6) {
                        reportResult(false, 10, String.valueOf(result));
                    } else if (result == 7) {
                        reportResult(false, 10, String.valueOf(result));
                    } else if (result == 9) {
                        reportResult(false, 10, String.valueOf(result));
                    } else if (result == 8) {
                        queryWifiConfig();
                    } else {
                        reportResult(false, 10, String.valueOf(result));
                    }
                }
                // Runs after every branch, including after reportResult has reset the counter, so
                // a failed poll leaves retryCount at 2.
                retryCount++;
            }
        });
    }

    public void readWifiStatus() {
        // Entry point of the Wi-Fi chain. Any successful read posts state 2; code 3 then skips
        // straight to readMac, and any other code starts over from clearSsid.
        readCharacteristic(getDevice(), statusService, statusUuid, new ReadCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 2, exception.getDescription());
                logger.logDebugFromCaller(" ReadWifiStatus exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(byte[] data) {
                reportStep(true, 2);
                int result = CommandCodec.parseStatus(data);
                logger.logDebugFromCaller(" ReadWifiStatus:" + result);
                if (result == 3) {
                    readMac();
                } else {
                    clearSsid();
                }
            }
        });
    }

    public void readMac() {
        // Stores the characteristic's text as the device id and posts state 11, which is the last
        // event of every successful chain.
        readCharacteristic(getDevice(), passwordService, passwordUuid, new ReadCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 11, exception.getDescription());
                logger.logDebugFromCaller(" Read Mac exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(byte[] data) {
                String mac = new String(data);
                settings.setDeviceId(mac);
                logger.logDebugFromCaller(" Read Mac Success:" + mac);
                reportStep(true, 11);
            }
        });
    }

    public void exitSetup() {
        // Command 7 stands alone and triggers no further step.
        writeCharacteristic(getDevice(), commandService, commandUuid, CommandCodec.buildCommand(7), new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 12, exception.getDescription());
                logger.logDebugFromCaller(" Exit Setup exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                reportStep(true, 12);
                logger.logDebugFromCaller(" Exit Setup Success");
            }
        });
    }

    /**
     * Formats "cmd,dataEND" and maps cmd 2, 3 and 4 to states 17, 18 and 19, and any other cmd to
     * 0. For example, sendCommand(3, "ab") writes "3,abEND" and posts state 18 after the last
     * packet.
     */
    public void sendCommand(int cmd, String data) {
        String cmdAndData = cmd + "," + data + "END";
        logger.logDebugFromCaller("CmdAndData："+cmdAndData);
        sendCommandData(cmd == 2 ? 17 : cmd == 3 ? 18 : cmd == 4 ? 19 : 0,
                cmdAndData.getBytes());

    }

    /**
     * Writes raw bytes to the command characteristic and reports under the given state number; no
     * further step follows.
     */
    private void sendCommandData(final int step, byte[] passwd) {
        writeCharacteristic(getDevice(), commandService, commandUuid, passwd, new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, step, exception.getDescription());
                logger.logDebugFromCaller(" SendCmdAndData(step=" + step + ") exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                if (current == total) {
                    reportStep(true, step);
                    logger.logDebugFromCaller("SendCmdAndData(step=" + step + ") Success justWrite: " + HexUtil.formatHexString(justWrite, true));
                } else {
                    logger.logDebugFromCaller("SendCmdAndData(step=" + step + "), current: " + current
                            + " total: " + total
                            + " justWrite: " + HexUtil.formatHexString(justWrite, true));
                }
            }
        });

    }

    /**
     * DHCP sends "1,END". Static settings send "0," followed by address, gateway and mask joined
     * by commas and ended with END; a null field is written as the text null.
     */
    public void writeNetworkConfig(){
        if(settings.isDhcp()){
            String cmdAndData = "1,END";
            writeIpConfig(cmdAndData.getBytes());
        }else{
            String ipAddress = settings.getIpAddress();
            String gateway = settings.getGateway();
            String mask = settings.getSubnetMask();
            String cmdAndData = "0," + ipAddress + ","  + gateway + ","  + mask + "END";
            writeIpConfig(cmdAndData.getBytes());
        }
    }

    public void writeIpConfig(byte[] cmdAndData){
        // After the last packet posts state 16, a configuration already in progress resumes
        // polling with queryWifiConfig; otherwise the full chain starts from readWifiStatus.
        writeCharacteristic(getDevice(), commandService, commandUuid, cmdAndData, new WriteCallback() {
            @Override
            public void onFailure(BleException exception) {
                reportResult(false, 16, exception.getDescription());
                logger.logDebugFromCaller(" WriteIPConfig exception:" + exception.getDescription());
            }

            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                if (current == total) {
                    reportStep(true, 16);
                    logger.logDebugFromCaller("WriteIPConfig Success justWrite: " + HexUtil.formatHexString(justWrite, true));
                    if(settings.isConfigInProgress()){
                        queryWifiConfig();
                    }else{
                        readWifiStatus();
                    }
                } else {
                    logger.logDebugFromCaller("WriteIPConfig, current: " + current
                            + " total: " + total
                            + " justWrite: " + HexUtil.formatHexString(justWrite, true));
                }
            }
        });

    }

    /** Wi-Fi with IP settings: the IP settings first, then the Wi-Fi sequence. */
    public void startIpAndWifiSetup() {
        // The chain that follows the IP write is chosen in writeIpConfig by
        // settings.isConfigInProgress().
        writeNetworkConfig();
    }

    /** Ethernet: the IP settings, then the sequence with no Wi-Fi network to join. */
    public void startIpSetup() {
        // Takes the same call path as startIpAndWifiSetup; what happens next depends on what
        // settings hold.
        writeNetworkConfig();
    }

    /** Wi-Fi only: the Wi-Fi sequence from the status read. */
    public void startWifiSetup() {
        readWifiStatus();
    }

    /** 4G: no settings to send, so the sequence only starts the station and waits for it. */
    public void startDefaultSetup() {
        // Same call as startWifiSetup; differences come from settings, for example an empty
        // password skipping the password writes.
        readWifiStatus();
    }

}
