/*
 * Serializable, mutable record of a user account together with device settings: credentials and
 * tokens, profile text, the cellphone_ fields for OS, identifier, timezone, token and location,
 * and four Boolean flags. Each field has a plain getter and setter with no validation, and no
 * value is derived from another.
 */
package com.welbetec.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field changes that value and makes previously serialized
 * instances unreadable.
 */
public class UserInfo implements Serializable {
    private String app_version;
    private String auth_token;
    private String avatar;
    /**
     * The four flags are Boolean objects, so they are null until set and their is-getters return
     * null. Unboxing them into boolean without a null check throws NullPointerException.
     */
    private Boolean b_or_h;
    private Boolean c_or_f;
    private String cellphone_OS;
    private String cellphone_UDID;
    /**
     * cellphone_dst and id are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int cellphone_dst;
    /**
     * Latitude and longitude are Double objects and stay null until set.
     */
    private Double cellphone_location_lat;
    private Double cellphone_location_lon;
    /**
     * cellphone_timezone is a String here while UserProfile holds it as an int, so moving a value
     * between the two needs a conversion.
     */
    private String cellphone_timezone;
    private String cellphone_token;
    private String country;
    private String email;
    private int id;
    private String login_type;
    private Boolean m_or_km;
    private String nickname;
    private String password;
    private String username;
    private Boolean tl_notify;
    public String getApp_version() {
        return app_version;
    }
    public String getAuth_token() {
        return auth_token;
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
    public String getCellphone_timezone() {
        return cellphone_timezone;
    }
    public String getCellphone_token() {
        return cellphone_token;
    }
    public String getCountry() {
        return country;
    }
    public String getEmail() {
        return email;
    }
    public int getId() {
        return id;
    }
    public String getLogin_type() {
        return login_type;
    }

    public String getNickname() {
        return nickname;
    }
    public String getPassword() {
        return password;
    }
    public String getUsername() {
        return username;
    }
    /**
     * These is-getters return the Boolean wrapper, and JavaBeans introspection recognises the is
     * prefix only for primitive boolean, so it does not expose them as readable properties.
     */
    public Boolean isB_or_h() {
        return b_or_h;
    }
    public Boolean isC_or_f() {
        return c_or_f;
    }

    public Boolean isM_or_km() {
        return m_or_km;
    }
    public Boolean isTl_notify() {
        return tl_notify;
    }
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setB_or_h(Boolean b_or_h) {
        this.b_or_h = b_or_h;
    }
    public void setC_or_f(Boolean c_or_f) {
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
    public void setCellphone_timezone(String cellphone_timezone) {
        this.cellphone_timezone = cellphone_timezone;
    }
    public void setCellphone_token(String cellphone_token) {
        this.cellphone_token = cellphone_token;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }
    public void setM_or_km(Boolean m_or_km) {
        this.m_or_km = m_or_km;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setTl_notify(Boolean tl_notify) {
        this.tl_notify = tl_notify;
    }
    public void setUsername(String username) {
        this.username = username;
    }
}
