/*
 * Holds app-wide constants: SharedPreferences file names, intent request codes, the extra keys
 * that pass points, targets and routes between screens, the map display mode key with its two
 * values, a charset name, and two default map center coordinate pairs.
 */
package com.prilenix.ui.api;

public class Global {

    public static final String SP_APP = "com.dorsano";
    public static final String SP_START = "start_sp";

    /**
     * Request codes must stay distinct so a result handler can tell which request returned.
     */
    public static final int INTENT_REQUEST_GET_TARGET = 1;
    public static final int INTENT_REQUEST_GET_ROUTE = 2;
    public static final int INTENT_REQUEST_SEARCH_POINT = 3;
    public static final int INTENT_REQUEST_SELECT_POINT = 4;

    public static final String INTENT_RESULT_GET_POINT_KEY = "get_point";
    public static final String INTENT_RESULT_GET_POINT_TYPE = "get_point_type";
    public static final String INTENT_SHOW_OFFLINE_MAP_KEY = "offline_point";
    public static final String INTENT_TARGET_PICK_KEY = "pickup_target";
    public static final String INTENT_ROUTE_PICK_KEY = "pickup_route";
    public static final String INTENT_RESULT_SEARCH_POINT_KEY = "search_point";

    public static final String INTENT_GET_TARGET = "get_target";
    public static final String INTENT_GET_XIANDIWEIZHI = "get_xiandiweizhi";
    public static final String KEY_MAP_SHOW_TYPE = "show_type";
    public static final String KEY_MAP_SHOW_VALUE = "show_points";
    /**
     * Values stored under KEY_MAP_SHOW_TYPE to choose between showing a route and showing a
     * target.
     */
    public static final int KEY_MAP_VALUE_SHOW_ROUTE = 0;
    public static final int KEY_MAP_VALUE_SHOW_TARGET = 1;

    public static final String UTF8 = "utf-8";

    public static final double DEFAULT_CENTER_LATITUDE = 39.910844;
    public static final double DEFAULT_CENTER_LONGITUDE = 116.413629;

    public static final double DEFAULT_CENTER_LATITUDE_SZ = 22.548604;
    public static final double DEFAULT_CENTER_LONGITUDE_SZ = 114.064515;

}
