/*
 * A read-only value: its three strings have getters but no setters and stay null unless a value
 * was stored in them. The fixed serialVersionUID keeps its serialized form stable.
 */
package com.welbetec.android.model;

import java.io.Serializable;

/**
 * One follower of a station, as listed in DeviceInfo's Following_User.
 */
public class FollowingUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String nickname;
    private String country;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }
}
