/**
 * Stand-in for the navigation SDK's WTBT walking and riding engine (not served here; native route
 * engine): sets up, and refuses route requests, so it holds no route.
 */
package com.autonavi.wtbt;

import com.amap.api.navi.TBTEngine;

public class WTBT implements TBTEngine {
    public int init(IFrameForWTBT frame, String workPath, String userId, String userCode, String deviceId) {
        return 1;
    }

    @Override
    public int setParam(String name, String value) {
        return 1;
    }

    /** 0: not calculated. */
    public int requestRouteWithStart(int type, int flag, int startCount, double[] start, int endCount, double[] end,
            int wayCount, double[] wayPoints) {
        return 0;
    }

    /** 0: not calculated. */
    public int requestRoute(int type, int flag, int endCount, double[] end, int wayCount, double[] wayPoints) {
        return 0;
    }

    public void setGPSInfo(int locationType, int accuracy, double altitude, double lon, double lat, double speed,
            double bearing, int year, int month, int day, int hour, int minute, int second) {
    }

    public void setCarLocation(int locationType, double lon, double lat) {
    }

    public void setCyclingNavi(boolean cycling) {
    }

    public void setTimeForOneWord(int millis) {
    }

    public NaviGuideItem[] getNaviGuideList() {
        return null;
    }

    public Object getNaviStaticInfo() {
        return null;
    }

    public void receiveNetData(int type, int index, byte[] data, int length) {
    }

    public void setNetRequestState(int type, int index, int state) {
    }

    public void destroy() {
    }

    // No route is ever held, so route queries find nothing.

    @Override public int selectRoute(int routeId) { return -1; }
    @Override public int[] getAllRouteID() { return null; }
    @Override public int startGPSNavi() { return 0; }
    @Override public int startEmulatorNavi() { return 0; }
    @Override public void pauseNavi() { }
    @Override public void stopNavi() { }
    @Override public void resumeNavi() { }
    @Override public void manualRefreshTMC() { }
    @Override public int playNaviManual() { return 0; }
    @Override public int playTrafficRadioManual(int direction) { return 0; }
    @Override public int reroute(int type, int flag) { return 0; }
    @Override public void setEmulatorSpeed(int speed) { }
    @Override public int getRouteLength() { return 0; }
    @Override public int getRouteTime() { return 0; }
    @Override public int getRouteStrategy() { return 0; }
    @Override public int getSegNum() { return 0; }
    @Override public int getSegLength(int seg) { return 0; }
    @Override public int getSegTime(int seg) { return 0; }
    @Override public int getSegChargeLength(int seg) { return 0; }
    @Override public int getSegTollCost(int seg) { return 0; }
    @Override public double[] getSegCoor(int seg) { return null; }
    @Override public int getSegLinkNum(int seg) { return 0; }
    @Override public int getLinkLength(int seg, int link) { return 0; }
    @Override public int getLinkTime(int seg, int link) { return 0; }
    @Override public int getLinkRoadClass(int seg, int link) { return 0; }
    @Override public int getLinkFormWay(int seg, int link) { return 0; }
    @Override public String getLinkRoadName(int seg, int link) { return ""; }
    @Override public int haveTrafficLights(int seg, int link) { return 0; }
    @Override public double[] getLinkCoor(int seg, int link) { return null; }
}
