// Stand-in for the Bluetooth side of a "BSKY" weather station in setup mode (a device, not to be
// had here), as BleManager's scan finds it. GATT characteristics (0000xxxx-0000-1000-8000-00805f9b34fb):
//   1803/3a01  read: status, one byte (1 waiting, 3 online, 4 wrong password, 5 unknown SSID,
//              7 bad static IP); write: SSID bytes
//   1802/3a02  read: the station ID, its MAC without colons (ASCII); write: password bytes
//   1804/3a03  read: "<gatcType>:<model>"; write: a number command (one non-zero byte, any width:
//              1 clear SSID, 2 end SSID, 3 clear password, 4 end password, 5 start, 7 exit) or
//              text "<cmd>,<data>END" (2 network type 0 Wi-Fi/1 4G/2 Ethernet, 4 sky ID; IP settings
//              "1,END" DHCP or "0,<ip>,<gateway>,<mask>END")
//   1805/3a04  read: the 24-character storm ID, 20 characters a read, then the rest
// Settings (Java system properties, read by BleManager.init): stub.ble.networks, the networks the
// station can join, "ssid:password" entries split by ';' (default "HomeWifi:secret123");
// stub.ble.mac, the station's MAC (default "C4:7F:51:0A:3B:12").
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import app.bluetooth.BleDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SimulatedStation {

    static final String NAME = "BSKY";
    private static final String MODEL = "1:DTU";
    private static final String STORM_ID = "5CF2860A1B7E000000000000";
    private static final String STATUS = "1803/3a01", ID = "1802/3a02", COMMAND = "1804/3a03", STORM = "1805/3a04";

    private final String mac = System.getProperty("stub.ble.mac", "C4:7F:51:0A:3B:12");
    private final Map<String, String> networks = new HashMap<>();
    private final ByteArrayOutputStream ssid = new ByteArrayOutputStream();
    private final ByteArrayOutputStream password = new ByteArrayOutputStream();
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private int status = 1;
    private int netType;
    private boolean badIp;
    private int stormOffset;

    SimulatedStation() {
        for (String entry : System.getProperty("stub.ble.networks", "HomeWifi:secret123").split(";")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                networks.put(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
    }

    String address() {
        return mac;
    }

    List<UUID> services() {
        return Arrays.asList(uuid("1803"), uuid("1802"), uuid("1804"), uuid("1805"));
    }

    /** The scan hit: the local name rides in the advertisement, as the system may not know it yet. */
    BleDevice advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter != null ? adapter.getRemoteDevice(mac) : null;
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        return new BleDevice(device, -60, record, SystemClock.elapsedRealtimeNanos()) {
            @Override
            public String getName() {
                return super.getName() != null ? super.getName() : NAME;
            }

            @Override
            public String getAddress() {
                return super.getAddress() != null ? super.getAddress() : mac;
            }
        };
    }

    /** The characteristic's value, or null when the station has no such characteristic. */
    byte[] read(String service, String characteristic) {
        switch (key(service, characteristic)) {
            case STATUS:
                return new byte[] {(byte) status};
            case ID:
                return mac.replace(":", "").getBytes(StandardCharsets.US_ASCII);
            case COMMAND:
                return MODEL.getBytes(StandardCharsets.US_ASCII);
            case STORM:
                String chunk = STORM_ID.substring(stormOffset, Math.min(STORM_ID.length(), stormOffset + 20));
                stormOffset = (stormOffset + chunk.length()) % STORM_ID.length();
                return chunk.getBytes(StandardCharsets.US_ASCII);
            default:
                return null;
        }
    }

    /** Takes one packet; false when the station has no such writable characteristic. */
    boolean write(String service, String characteristic, byte[] packet) {
        switch (key(service, characteristic)) {
            case STATUS:
                ssid.writeBytes(packet);
                return true;
            case ID:
                password.writeBytes(packet);
                return true;
            case COMMAND:
                if (text.size() == 0 && !isText(packet)) {
                    int command = 0;
                    for (byte b : packet) {
                        command |= b & 0xff;
                    }
                    command(command);
                    return true;
                }
                text.writeBytes(packet);
                String s = text.toString(StandardCharsets.UTF_8);
                if (s.endsWith("END")) {
                    text.reset();
                    textCommand(s.substring(0, s.length() - 3).split(",", -1));
                }
                return true;
            default:
                return false;
        }
    }

    private void command(int command) {
        if (command == 1) {
            ssid.reset();
            status = 1;
        } else if (command == 3) {
            password.reset();
        } else if (command == 5) {
            status = join();
        }
    }

    private void textCommand(String[] parts) {
        if ("0".equals(parts[0])) {
            badIp = parts.length != 4 || !isIpv4(parts[1]) || !isIpv4(parts[2]) || !isIpv4(parts[3]);
        } else if ("1".equals(parts[0])) {
            badIp = false;
        } else if ("2".equals(parts[0]) && parts.length > 1 && parts[1].matches("[0-2]")) {
            netType = Integer.parseInt(parts[1]);
        }
    }

    /** Tries the settings it was given: 4G and Ethernet need no Wi-Fi network. */
    private int join() {
        if (badIp) {
            return 7;
        }
        if (netType != 0) {
            return 3;
        }
        String known = networks.get(ssid.toString(StandardCharsets.UTF_8));
        if (known == null) {
            return 5;
        }
        return known.equals(password.toString(StandardCharsets.UTF_8)) ? 3 : 4;
    }

    private static boolean isText(byte[] packet) {
        for (byte b : packet) {
            if (b >= 0x20) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIpv4(String s) {
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** "1803/3a01" for the full UUIDs of a service and its characteristic; "" when they are not of that form. */
    private static String key(String service, String characteristic) {
        String s = service == null ? "" : service.toLowerCase();
        String c = characteristic == null ? "" : characteristic.toLowerCase();
        String tail = "-0000-1000-8000-00805f9b34fb";
        if (s.length() != 36 || c.length() != 36 || !s.endsWith(tail) || !c.endsWith(tail)) {
            return "";
        }
        return s.substring(4, 8) + "/" + c.substring(4, 8);
    }
}
