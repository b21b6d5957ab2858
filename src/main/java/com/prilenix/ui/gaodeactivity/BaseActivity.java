/*
 * Shares one AMapNavi instance, taken from the application context and registered as listener in
 * onCreate, with the navigation screens. Subclasses must assign mAMapNaviView in their own
 * onCreate, since onResume, onPause, onSaveInstanceState and onDestroy forward to it without a
 * null check. The engine drives the flow through the callbacks, first onInitNaviSuccess and then
 * onCalculateRouteSuccess; the base versions do nothing.
 */
package com.prilenix.ui.gaodeactivity;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面的基类: 持有导航引擎和子类放入的导航视图, 听引擎的回调, 并把生命周期转给导航视图。
 * 子类填好起点 sList、终点 eList (GCJ-02), 在 onInitNaviSuccess 里算路。
 */
public class BaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    protected final List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> eList = new ArrayList<NaviLatLng>();
    /**
     * Left empty here, so routes have no intermediate points unless a subclass fills it.
     */
    protected final List<NaviLatLng> mWayPointList = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // Navigation is stopped before the engine is destroyed.
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }
}
