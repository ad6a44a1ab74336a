// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi (a point of interest on the base
// map). The stand-in map draws no points of interest, so none is ever passed.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
