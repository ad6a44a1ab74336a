/*
 * Holds two lists of DeviceInfo, followed and owned. The getters return whatever list was last
 * set, or null if none was set.
 */
package com.welbetec.android.api.entity;

import com.welbetec.android.model.DeviceInfo;

import java.util.List;

public class UserDeviceList {

    private List<DeviceInfo> followed;
    private List<DeviceInfo> owned;

    public List<DeviceInfo> getFollowed() {
        return followed;
    }

    public List<DeviceInfo> getOwned() {
        return owned;
    }
    public void setFollowed(List<DeviceInfo> followed) {
        this.followed = followed;
    }

    public void setOwned(List<DeviceInfo> owned) {
        this.owned = owned;
    }
}
