// Stand-in for the Baidu Map SDK's com.baidu.mapapi.CoordType (coordinate systems).
package com.baidu.mapapi;

public enum CoordType {
    /**
     * The Baidu SDK's CoordType also has BD09LL; this stub declares only GCJ02.
     */
    GCJ02
}
