/** Stand-in for the navigation SDK's TBTEngine (not served here; native route engine): what TBT and WTBT share. */
package com.amap.api.navi;

public interface TBTEngine {
    int setParam(String name, String value);
    int selectRoute(int routeId);
    int[] getAllRouteID();
    int startGPSNavi();
    int startEmulatorNavi();
    void pauseNavi();
    void stopNavi();
    void resumeNavi();
    void manualRefreshTMC();
    int playNaviManual();
    int playTrafficRadioManual(int direction);
    int reroute(int type, int flag);
    void setEmulatorSpeed(int speed);
    int getRouteLength();
    int getRouteTime();
    int getRouteStrategy();
    int getSegNum();
    int getSegLength(int seg);
    int getSegTime(int seg);
    int getSegChargeLength(int seg);
    int getSegTollCost(int seg);
    double[] getSegCoor(int seg);
    int getSegLinkNum(int seg);
    int getLinkLength(int seg, int link);
    int getLinkTime(int seg, int link);
    int getLinkRoadClass(int seg, int link);
    int getLinkFormWay(int seg, int link);
    String getLinkRoadName(int seg, int link);
    int haveTrafficLights(int seg, int link);
    double[] getLinkCoor(int seg, int link);
}
