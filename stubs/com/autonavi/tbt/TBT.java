/**
 * Stand-in for the navigation SDK's TBT driving engine (not served here; native route engine):
 * holds the route the route server sends as straight legs through its points, and works out from
 * each GPS fix the distance and direction left. No voice, traffic, cameras or emulated drive.
 */
package com.autonavi.tbt;

import android.location.Location;

import com.amap.api.navi.TBTEngine;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TBT implements TBTEngine {
    /** Assist action of a step that ends at a waypoint. */
    static final int ARRIVE_WAYPOINT = 35;
    private static final int ROUTE_ID = 0;
    private IFrameForTBT frame;
    /** lon,lat pairs of the route: start, waypoints, end. */
    private double[] points;
    private int strategy;
    /** Index of the route point the car heads for. */
    private int next;

    public static class NaviAction {
        public final int m_AssitAction;

        NaviAction(int assistAction) {
            m_AssitAction = assistAction;
        }
    }

    public int init(IFrameForTBT frame, String workPath, String userId, String userCode, String deviceId) {
        this.frame = frame;
        return 1;
    }

    @Override
    public int setParam(String name, String value) {
        return 1;
    }

    public String getRouteVersion() {
        return "1";
    }

    /** Takes the route server's answer, "lon,lat;lon,lat;..."; 1 when it holds a route. */
    public int pushRouteData(int strategy, int flag, int dataType, byte[] data, int length) {
        String[] pairs = new String(data, 0, length, StandardCharsets.UTF_8).split(";");
        if (pairs.length < 2) {
            return 0;
        }
        double[] coords = new double[pairs.length * 2];
        try {
            for (int i = 0; i < pairs.length; i++) {
                String[] lonLat = pairs[i].split(",");
                coords[2 * i] = Double.parseDouble(lonLat[0]);
                coords[2 * i + 1] = Double.parseDouble(lonLat[1]);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        points = coords;
        this.strategy = strategy;
        next = 1;
        return 1;
    }

    /** Distance in metres and initial bearing in degrees from (lon, lat) to route point i. */
    private float[] measure(double lon, double lat, int i) {
        float[] result = new float[2];
        Location.distanceBetween(lat, lon, points[2 * i + 1], points[2 * i], result);
        return result;
    }

    public void setGPSInfo(int locationType, double lon, double lat, double speed, double bearing, int year, int month,
            int day, int hour, int minute, int second, int fixType, double accuracy, int a, int b, int c) {
        if (frame == null) {
            return;
        }
        NaviLatLng here = new NaviLatLng(lat, lon);
        if (points != null) {
            int last = points.length / 2 - 1;
            // A waypoint is passed once the fix is nearer the point after it than the waypoint is.
            while (next < last && measure(lon, lat, next + 1)[0] < getSegLength(next)) {
                next++;
            }
            float[] toNext = measure(lon, lat, next);
            int left = Math.round(toNext[0]);
            for (int i = next; i < last; i++) {
                left += getSegLength(i);
            }
            frame.updateNaviInfo(new NaviInfo(here, left, Math.round(toNext[1] + 360) % 360));
        }
        frame.carLocationChange(new AMapNaviLocation(here, (float) speed, (float) bearing));
    }

    public void setCarLocation(int locationType, double lon, double lat) {
    }

    public NaviAction getSegNaviAction(int seg) {
        return new NaviAction(seg + 2 < points.length / 2 ? ARRIVE_WAYPOINT : 0);
    }

    @Override
    public int selectRoute(int routeId) {
        return points != null && routeId == ROUTE_ID ? routeId : -1;
    }

    @Override
    public int[] getAllRouteID() {
        return points != null ? new int[] {ROUTE_ID} : null;
    }

    @Override
    public int startGPSNavi() {
        return points != null ? 1 : 0;
    }

    /**
     * Here success only means that a route is held. No simulated car moves and no fixes are sent,
     * whereas the SDK's emulator navigation drives the car along the route by itself.
     */
    @Override
    public int startEmulatorNavi() {
        return points != null ? 1 : 0;
    }

    @Override
    public int getRouteLength() {
        int length = 0;
        for (int i = 0; i < getSegNum(); i++) {
            length += getSegLength(i);
        }
        return length;
    }

    @Override
    public int getRouteStrategy() {
        return strategy;
    }

    @Override
    public int getSegNum() {
        return points != null ? points.length / 2 - 1 : 0;
    }

    @Override
    public int getSegLength(int seg) {
        return Math.round(measure(points[2 * seg], points[2 * seg + 1], seg + 1)[0]);
    }

    @Override
    public double[] getSegCoor(int seg) {
        return Arrays.copyOfRange(points, 2 * seg, 2 * seg + 4);
    }

    @Override
    public int getSegLinkNum(int seg) {
        return 1;
    }

    @Override
    public int getLinkLength(int seg, int link) {
        return getSegLength(seg);
    }

    @Override
    public double[] getLinkCoor(int seg, int link) {
        return getSegCoor(seg);
    }

    // Road data, timing, tolls, traffic, voice and rerouting come from the native engine's map
    // data, which the stand-in has not.

    @Override
    public int getRouteTime() {
        return 0;
    }

    @Override
    public int getSegTime(int seg) {
        return 0;
    }

    @Override
    public int getSegChargeLength(int seg) {
        return 0;
    }

    @Override
    public int getSegTollCost(int seg) {
        return 0;
    }

    @Override
    public int getLinkTime(int seg, int link) {
        return 0;
    }

    @Override
    public int getLinkRoadClass(int seg, int link) {
        return 0;
    }

    @Override
    public int getLinkFormWay(int seg, int link) {
        return 0;
    }

    @Override
    public String getLinkRoadName(int seg, int link) {
        return "";
    }

    @Override
    public int haveTrafficLights(int seg, int link) {
        return 0;
    }

    @Override
    public void pauseNavi() {
    }

    @Override
    public void stopNavi() {
    }

    @Override
    public void resumeNavi() {
    }

    @Override
    public void manualRefreshTMC() {
    }

    @Override
    public int playNaviManual() {
        return 0;
    }

    @Override
    public int playTrafficRadioManual(int direction) {
        return 0;
    }

    @Override
    public int reroute(int type, int flag) {
        return 0;
    }

    @Override
    public void setEmulatorSpeed(int speed) {
    }

    public int switchNaviRoute(int type, int flag) {
        return -1;
    }

    public TmcBarItem[] createTmcBar(int start, int end) {
        return null;
    }

    public NaviGuideItem[] getNaviGuideList() {
        return null;
    }

    public Camera[] getAllCamera() {
        return null;
    }

    public Object getNaviStaticInfo() {
        return null;
    }

    public void receiveNetData(int type, int index, byte[] data, int length) {
    }

    public void setNetRequestState(int type, int index, int state) {
    }

    public void closeTrafficPanel() {
    }

    public void openTrafficRadio() {
    }

    public void closeTrafficRadio() {
    }

    public void openTMC() {
    }

    public void closeTMC() {
    }

    public void openCamera() {
    }

    public void closeCamera() {
    }

    public void setCrossDisplayMode(int mode) {
    }

    public void setTMCRerouteStrategy(int strategy) {
    }

    public void setTimeForOneWord(int millis) {
    }

    public void setDetectedMode(int mode) {
    }

    public void switchParallelRoad() {
    }

    public void destroy() {
        frame = null;
        points = null;
    }
}
