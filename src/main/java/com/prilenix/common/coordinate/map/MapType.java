/*
 * Map types, each carrying an integer code. valueOf(int) maps 1 and 2 back to their constants and
 * every other code to null.
 */
package com.prilenix.common.coordinate.map;

/**
 * 地图类型
 */
public enum MapType {

    Baidu(1), Google(2);

    MapType(int value) {
        this.value = value;
    }

    private int value = 0;

    public int value() {
        return this.value;
    }

    public static MapType valueOf(int value) {
        switch (value) {
        case 1:
            return Baidu;
        case 2:
            return Google;
        default:
            return null;
        }
    }
}
