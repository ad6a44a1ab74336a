/*
 * The fixed serialVersionUID keeps serialized instances readable while the class stays unchanged.
 */
package com.welbetec.android.model;

import java.io.Serializable;

/**
 * The "Links" object of a user profile. Nothing in it is read, so it has no fields.
 */
public class UserProfileLinks implements Serializable {
    private static final long serialVersionUID = 1L;
}
