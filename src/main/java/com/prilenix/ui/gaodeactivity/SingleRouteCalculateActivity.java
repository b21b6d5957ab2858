/*
 * Reads the target and the current position from the intent extras, converts both to GCJ-02
 * navigation points and puts them in the base start and end lists during onCreate. When the engine
 * reports it is ready, onInitNaviSuccess calculates a drive route with the empty waypoint list,
 * and onCalculateRouteSuccess starts GPS navigation on it.
 */
package com.prilenix.ui.gaodeactivity;

import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mapapi.model.LatLng;
import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.HuoxingToGpsConvertAlgorithm;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.ui.entity.Target;

/**
 * 驾车路线规划: 从 "get_xiandiweizhi" 到 "get_target" 算驾车路线, 算好后开始导航。
 */
public class SingleRouteCalculateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_calculate);

        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);

        Bundle extras = getIntent().getExtras();
        // Both extras must be present; a missing bundle or entry stops onCreate with an exception.
        Target target = (Target) extras.getSerializable("get_target");
        Target xiandiweizhi = (Target) extras.getSerializable("get_xiandiweizhi");
        // 导航引擎使用火星坐标(GCJ-02)
        sList.clear();
        eList.clear();
        sList.add(toNaviLatLng(xiandiweizhi.getPoint()));
        eList.add(toNaviLatLng(target.getPoint()));
    }

    private static NaviLatLng toNaviLatLng(GeneralPoint point) {
        // Converted from the point's standard latitude and longitude, passed in that order; only
        // the latitude and longitude of the result are used.
        LatLng huoxing = HuoxingToGpsConvertAlgorithm.gcj_encrypt(point.getStandardPoint().getLatitude(),
                point.getStandardPoint().getLongitude());
        return new NaviLatLng(huoxing.latitude, huoxing.longitude);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // Stays 0 if strategyConvert throws, so the route is still calculated.
        int strategy = 0;
        try {
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    @Override
    public void onCalculateRouteSuccess() {
        super.onCalculateRouteSuccess();
        mAMapNavi.startNavi(NaviType.GPS);
    }
}
