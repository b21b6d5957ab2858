/**
 * Stand-in for the navigation SDK's frame of the driving engine (not served here; native route
 * engine): hears the engine and TbtControlImpl, chooses the calculated route, and tells the
 * AMapNaviListeners on the main looper.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.IFrameForTBT;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class TbtFrameImpl implements IFrameForTBT {
    private final TbtControlImpl control;
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NaviInfo naviInfo;

    TbtFrameImpl(Context context, TbtControlImpl control) {
        this.control = control;
    }

    @Override
    public void initSuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    @Override
    public void initFailure() {
        Log.w("AMapNavi", "route engine not set up; the manifest needs meta-data com.amap.api.v2.apikey");
    }

    /** 1: the route data is in the engine; other states are failures, which are logged. */
    @Override
    public void setRouteRequestState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int[] routeIds = control.getAllRouteID();
                if (state != 1 || routeIds == null) {
                    Log.w("AMapNavi", "route request state " + state);
                    return;
                }
                if (control.isCalculateMultipleRoutes()) {
                    control.createRoutes(routeIds);
                } else {
                    control.selectRoute(routeIds[0]);
                }
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
    }

    @Override
    public void carLocationChange(final AMapNaviLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    listener.onLocationChange(location);
                }
            }
        });
    }

    @Override
    public void updateNaviInfo(NaviInfo info) {
        naviInfo = info;
    }

    @Override
    public NaviInfo getNaviInfo() {
        return naviInfo;
    }

    @Override
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onStartNavi(int naviType) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
