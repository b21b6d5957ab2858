/**
 * Stand-in for the navigation SDK's AMapNavi (not served here; native route engine): the screens'
 * entry, handing every call on to the ITBTControl that TbtControlImpl.getInstance gives.
 */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.proguard.TbtControlImpl;

import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;
    private final ITBTControl control;

    private AMapNavi(Context context) {
        control = TbtControlImpl.getInstance(context);
        control.initEngine();
    }

    /** Sets the engine up on the first call; listeners hear onInitNaviSuccess on the main looper. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        control.addAMapNaviListener(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        control.removeNaviListener(listener);
    }

    /**
     * Strategy number for calculateDriveRoute: avoidCongestion 1, avoidHighway 2 and avoidCost 4
     * add up; preferHighway alone is 8, with avoidCongestion 9; multipleRoute adds 10.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
            boolean preferHighway, boolean multipleRoute) {
        if (preferHighway && (avoidHighway || avoidCost)) {
            throw new IllegalArgumentException("preferHighway conflicts with avoidHighway and avoidCost");
        }
        int strategy = (avoidCongestion ? 1 : 0) + (avoidHighway ? 2 : 0) + (avoidCost ? 4 : 0) + (preferHighway ? 8 : 0);
        return multipleRoute ? strategy + 10 : strategy;
    }

    /** Starts the route request; listeners hear onCalculateRouteSuccess when it is done. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return control.calculateDriveRoute(from, to, wayPoints, strategy);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return control.calculateWalkRoute(from, to);
    }

    /** NaviType.GPS or NaviType.EMULATOR. */
    public boolean startNavi(int naviType) {
        return control.startNavi(naviType);
    }

    public void stopNavi() {
        control.stopNavi();
    }

    /** The route left from the last GPS fix, or null before one. */
    public NaviInfo getNaviInfo() {
        return control.getNaviInfo();
    }

    /** The chosen route, or null before one is calculated. */
    public AMapNaviPath getNaviPath() {
        return control.getCurrentChosenNaviPath();
    }

    public void destroy() {
        control.destroy();
        instance = null;
    }
}
