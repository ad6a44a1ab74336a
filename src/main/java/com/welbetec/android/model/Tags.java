/*
 * Serializable tag record holding an id, two string arrays and two Boolean flags, read and written
 * through plain getters and setters that store and return the array references exactly as given.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class Tags implements Serializable {

    private static final long serialVersionUID = -6200315142659493308L;
    /**
     * KEY is public and not final, so any caller can reassign it.
     */
    public static String KEY = "Tags";


    private String id;
    private String[] geo;
    /**
     * Boolean wrappers stay null until set, so unboxing getHighlight() or getValid() into a
     * boolean throws NullPointerException for an unset tag.
     */
    private Boolean highlight;
    private String[] type;
    private Boolean valid;

    public String[] getGeo() {
        return geo;
    }

    public Boolean getHighlight() {
        return highlight;
    }

    public String getId() {
        return id;
    }

    public String[] getType() {
        return type;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setGeo(String[] geo) {
        this.geo = geo;
    }

    public void setHighlight(Boolean highlight) {
        this.highlight = highlight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String[] type) {
        this.type = type;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }


}
