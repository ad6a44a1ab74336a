/*
 * Holds one serializable comment record: its id, the device and user it belongs to, the text, a
 * timestamp, a like count, the list of likers and whether the current viewer liked it. Every
 * accessor reads or writes its field directly, with no checks or conversion.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class Comments implements Serializable {


    /**
     * Java serialization compares this value when reading a stored instance, so changing it makes
     * earlier serialized Comments fail to deserialize.
     */
    private static final long serialVersionUID = -1291325341797562204L;

    private String id;
    private String DeviceID;
    private String user;
    private Integer UserID;
    private String Comment;
    private Long TS;
    /**
     * Likes is stored separately from LikeBy, and nothing here keeps the count equal to the array
     * length.
     */
    private Integer Likes;
    /**
     * The getter and setter pass this array reference through as-is, so a caller that edits the
     * returned array changes this object's state.
     */
    private String[] LikeBy;
    /**
     * A primitive field, so it reads false until set; the other boxed fields read null instead.
     */
    private boolean LikedByMe;

    public String getComment() {
        return Comment;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getId() {
        return id;
    }

    public String[] getLikeBy() {
        return LikeBy;
    }

    public Integer getLikes() {
        return Likes;
    }

    public Long getTS() {
        return TS;
    }

    public String getUser() {
        return user;
    }

    public Integer getUserID() {
        return UserID;
    }

    public boolean isLikedByMe() {
        return LikedByMe;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeBy(String[] likeBy) {
        LikeBy = likeBy;
    }

    public void setLikedByMe(boolean likedByMe) {
        LikedByMe = likedByMe;
    }

    public void setLikes(Integer likes) {
        Likes = likes;
    }

    public void setTS(Long TS) {
        this.TS = TS;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }
}
