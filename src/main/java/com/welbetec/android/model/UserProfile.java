/*
 * Serializable, mutable user profile holding account text, device fields, a credit count,
 * primitive boolean flags, string arrays of favorites and devices, and a nested UserProfileLinks
 * object. Fields are plain getter and setter pairs with no validation. The single Gson annotation
 * maps the JSON key "id" onto userId. Arrays are stored and returned by reference, so changes a
 * caller makes to a returned array show up in the profile.
 */
package com.welbetec.android.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserProfile implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized profiles readable after compatible
     * field changes, since Java no longer derives it from the class structure.
     */
    private static final long serialVersionUID = -137275285311912004L;
    private String app_version;
    private String avatar;
    /**
     * b_or_h and tl_notify are public, so they can be written directly as well as through their
     * setters; both routes change the same field.
     */
    public boolean b_or_h;
    /**
     * The flags here are primitive booleans, so unset ones read as false, unlike the nullable
     * Boolean flags in UserInfo.
     */
    private boolean c_or_f;
    private String cellphone_OS;
    private String cellphone_UDID;
    private int cellphone_dst;
    private Double cellphone_location_lat;
    private Double cellphone_location_lon;
    /**
     * The timezone is an int here but a String in UserInfo.
     */
    private int cellphone_timezone;
    private String cellphone_token;
    private String country;
    private String credit_key;
    private String email;
    /**
     * The array fields stay null until set, so callers must check before reading their length.
     */
    private String[] favorite_img_list;
    private String[] favorite_video_list;
    private String[] followed_devices;
    private boolean m_or_km;
    private String nickname;
    private String[] owned_devices;
    private String registration_time;
    public boolean tl_notify;
    /**
     * Gson reads and writes this field under the JSON key "id". The other fields carry no
     * annotation and use their Java names, including the capitalised Links, unless the Gson
     * instance is built with a naming policy.
     */
    @SerializedName(value = "id")
    private String userId;
    /**
     * user_credits is an int, so a missing value reads as 0.
     */
    private int user_credits;
    private String username;

    /**
     * Java serialization of a profile with a non-null Links succeeds only if UserProfileLinks is
     * itself Serializable.
     */
    private UserProfileLinks Links;


    public String getApp_version() {
        return app_version;
    }

    public String getAvatar() {
        return avatar;
    }


    public String getCellphone_OS() {
        return cellphone_OS;
    }

    public String getCellphone_UDID() {
        return cellphone_UDID;
    }

    public int getCellphone_dst() {
        return cellphone_dst;
    }

    public Double getCellphone_location_lat() {
        return cellphone_location_lat;
    }

    public Double getCellphone_location_lon() {
        return cellphone_location_lon;
    }

    public int getCellphone_timezone() {
        return cellphone_timezone;
    }

    public String getCellphone_token() {
        return cellphone_token;
    }

    public String getCountry() {
        return country;
    }

    public String getCredit_key() {
        return credit_key;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the stored array itself, not a copy; the other array getters behave the same way.
     */
    public String[] getFavorite_img_list() {
        return favorite_img_list;
    }

    public String[] getFavorite_video_list() {
        return favorite_video_list;
    }

    public String[] getFollowed_devices() {
        return followed_devices;
    }

    public UserProfileLinks getLinks() {
        return Links;
    }

    public String getNickname() {
        return nickname;
    }

    public String[] getOwned_devices() {
        return owned_devices;
    }

    public String getRegistration_time() {
        return registration_time;
    }

    public String getUserId() {
        return userId;
    }

    public int getUser_credits() {
        return user_credits;
    }

    public String getUsername() {
        return username;
    }

    public boolean isB_or_h() {
        return b_or_h;
    }

    public boolean isC_or_f() {
        return c_or_f;
    }

    public boolean isM_or_km() {
        return m_or_km;
    }

    public boolean isTl_notify() {
        return tl_notify;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setB_or_h(boolean b_or_h) {
        this.b_or_h = b_or_h;
    }

    public void setC_or_f(boolean c_or_f) {
        this.c_or_f = c_or_f;
    }

    public void setCellphone_OS(String cellphone_OS) {
        this.cellphone_OS = cellphone_OS;
    }

    public void setCellphone_UDID(String cellphone_UDID) {
        this.cellphone_UDID = cellphone_UDID;
    }

    public void setCellphone_dst(int cellphone_dst) {
        this.cellphone_dst = cellphone_dst;
    }

    public void setCellphone_location_lat(Double cellphone_location_lat) {
        this.cellphone_location_lat = cellphone_location_lat;
    }

    public void setCellphone_location_lon(Double cellphone_location_lon) {
        this.cellphone_location_lon = cellphone_location_lon;
    }

    public void setCellphone_timezone(int cellphone_timezone) {
        this.cellphone_timezone = cellphone_timezone;
    }

    public void setCellphone_token(String cellphone_token) {
        this.cellphone_token = cellphone_token;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCredit_key(String credit_key) {
        this.credit_key = credit_key;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFavorite_img_list(String[] favorite_img_list) {
        this.favorite_img_list = favorite_img_list;
    }

    public void setFavorite_video_list(String[] favorite_video_list) {
        this.favorite_video_list = favorite_video_list;
    }

    public void setFollowed_devices(String[] followed_devices) {
        this.followed_devices = followed_devices;
    }

    public void setLinks(UserProfileLinks Links) {
        this.Links = Links;
    }

    public void setM_or_km(boolean m_or_km) {
        this.m_or_km = m_or_km;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOwned_devices(String[] owned_devices) {
        this.owned_devices = owned_devices;
    }

    public void setRegistration_time(String registration_time) {
        this.registration_time = registration_time;
    }

    public void setTl_notify(boolean tl_notify) {
        this.tl_notify = tl_notify;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_credits(int user_credits) {
        this.user_credits = user_credits;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
