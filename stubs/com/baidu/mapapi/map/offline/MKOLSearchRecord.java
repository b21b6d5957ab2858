/** Stand-in for the Baidu map SDK's offline maps (not served here): a city package on offer, size in bytes. */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    public int size;
}
