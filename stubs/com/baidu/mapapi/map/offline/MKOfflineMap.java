/**
 * Stand-in for the Baidu map SDK's offline maps (not served here; the city packages come from the maker's servers):
 * no city is offered, downloaded or imported.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 1;

    /**
     * Drops the listener; the SDK calls it back with download progress.
     */
    public void init(MKOfflineMapListener listener) {
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<MKOLUpdateElement>();
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    /** Nothing to download from. */
    public boolean start(int cityID) {
        return false;
    }

    public boolean remove(int cityID) {
        return false;
    }

    /** The number of city packages imported from storage. */
    public int importOfflineData() {
        return 0;
    }

    public void destroy() {
    }
}
