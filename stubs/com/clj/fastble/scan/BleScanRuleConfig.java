// Stand-in for fastble's BleScanRuleConfig (com.clj.fastble, not served): which devices a scan
// reports and how long it runs.
package com.clj.fastble.scan;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleScanRuleConfig {

    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;
    private String deviceMac;
    private long scanTimeOut = 10000;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /** True when the device passes every filter that is set; a fuzzy name only has to contain one of the names. */
    public boolean accepts(String name, String mac, List<UUID> services) {
        if (serviceUuids != null && Arrays.stream(serviceUuids).noneMatch(services::contains)) {
            return false;
        }
        if (deviceMac != null && !deviceMac.equalsIgnoreCase(mac)) {
            return false;
        }
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        for (String n : deviceNames) {
            if (name != null && (fuzzy ? name.toUpperCase().contains(n.toUpperCase()) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        /** Connections are always made directly; the flag changes nothing here. */
        public Builder setAutoConnect(boolean autoConnect) {
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
