/*
 * Reports Baidu as the current map type; the setter stores nothing.
 */
package com.prilenix.common.coordinate.map;

public class MapConfig {

    public static MapType getCurrentMapType() {

        return MapType.Baidu;
    }

    public static void setCurrentMapType(MapType mapType) {

    }
}
