/** Stand-in for the Baidu map SDK's offline maps (not served here): a downloaded city package, ratio in percent. */
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {

    public int cityID;
    public String cityName;
    public int ratio;
    public boolean update;
    public LatLng geoPt;
}
