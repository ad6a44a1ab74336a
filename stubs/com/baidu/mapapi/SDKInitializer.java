// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer. The stand-in map engine needs
// no set-up: these calls are accepted and change nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agreed) {
    }

    public static void initialize(Context context) {
    }

    /** Every LatLng is taken as given, whatever the coordinate type. */
    public static void setCoordType(CoordType type) {
    }
}
