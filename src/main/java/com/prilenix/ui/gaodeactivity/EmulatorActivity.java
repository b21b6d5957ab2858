/*
 * Emulator variant of the shared navigation screen. After the inherited mAMapNavi reports a
 * successful init, it requests a driving route over sList, eList and mWayPointList. Once that
 * route is calculated, it starts navigation of type NaviType.EMULATOR.
 */
package com.prilenix.ui.gaodeactivity;

import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.dorsano.R;

/**
 * 仿真导航界面。
 */
public class EmulatorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);
        
        /***************
         * 界面控件处理 *
         ***************/
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // Stays 0 if strategyConvert throws, so the route request still runs with that default.
        int strategy=0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    /**
     * 算路成功回调
     */
    @Override
    public void onCalculateRouteSuccess() {
        super.onCalculateRouteSuccess();
        /***********************
         * 算路成功后启动导航
         ***********************/
        mAMapNavi.startNavi(NaviType.EMULATOR);
    }
    
}
