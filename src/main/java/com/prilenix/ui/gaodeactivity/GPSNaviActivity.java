/*
 * Runs GPS navigation between two Targets received in the intent and shows a live text readout of
 * the current position against the target. onCreate takes the get_target Target as the end point
 * and get_xiandiweizhi as the start, converts each standard point with gcj_encrypt and puts them
 * as the only entries of eList and sList. The init callback then requests a drive route over them,
 * and route success starts NaviType.GPS navigation. onLocationChange converts each fix back with
 * convert_jingque and writes distance and direction figures to the result view.
 */
package com.prilenix.ui.gaodeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mapapi.model.LatLng;
import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.HuoxingToGpsConvertAlgorithm;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.ui.map.AngelMeasure;
import com.prilenix.ui.entity.Target;

import java.text.DecimalFormat;

/**
 * GPS导航。
 */
public class GPSNaviActivity extends BaseActivity {
    private Target target;
    private Target targetxiandiweizhi;
    private double speed;
    /**
     * epoint and spoint stay fixed after onCreate, while weizhiGeneral is rebuilt from every
     * location fix.
     */
    private GeneralPoint epoint, spoint;
    private LatLng ehuoxing, shuoxing;
    private TextView result;
    private GeneralPoint weizhiGeneral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);

        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        result = (TextView) findViewById(R.id.tv_result);
        result.setVisibility(View.VISIBLE);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);

        Intent in = this.getIntent();

        if (in.getExtras() != null) {
            target = (Target) in.getExtras().getSerializable("get_target");
            targetxiandiweizhi = (Target) in.getExtras().getSerializable("get_xiandiweizhi");
        }

        // Without a target in the intent, empty Targets at (0, 0) are used.
        if (target == null) {
            target = new Target();
            targetxiandiweizhi = new Target();
            target.updateValue(0d, 0d, 0d, 1);
            targetxiandiweizhi.updateValue(0d, 0d, 0d, 1);
        }
        target.setType(0);
        targetxiandiweizhi.setType(0);
        epoint = target.getPoint();
        spoint = targetxiandiweizhi.getPoint();
        ehuoxing = HuoxingToGpsConvertAlgorithm.gcj_encrypt(epoint.getStandardPoint().getLatitude(), epoint.getStandardPoint().getLongitude());
        shuoxing = HuoxingToGpsConvertAlgorithm.gcj_encrypt(spoint.getStandardPoint().getLatitude(), spoint.getStandardPoint().getLongitude());
        NaviLatLng ehuoxing1 = new NaviLatLng(ehuoxing.latitude, ehuoxing.longitude);
        NaviLatLng shuoping1 = new NaviLatLng(shuoxing.latitude, shuoxing.longitude);
        // Clearing first keeps each list at exactly one point even if it held entries before.
        sList.clear();
        eList.clear();
        eList.add(ehuoxing1);
        sList.add(shuoping1);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        super.onLocationChange(location);
        speed = location.getSpeed();
        NaviLatLng naviLatLng = location.getCoord();
        double lat = naviLatLng.getLatitude();
        double log = naviLatLng.getLongitude();
        LatLng po = HuoxingToGpsConvertAlgorithm.convert_jingque(lat, log);
        weizhiGeneral = GeneralPointUtils.createGeneralPointByGpsPoint(po.latitude, po.longitude);
        // AngelMeasure is given the current and the target custom-point dimension values, in that
        // order; its juli, fangweimiwei and fangweidu fields feed the text below.
        AngelMeasure m = new AngelMeasure(weizhiGeneral.getCustomPoint().getFirstDimenValue(), weizhiGeneral.getCustomPoint().getSecondDimenValue(), epoint.getCustomPoint().getFirstDimenValue(), epoint.getCustomPoint().getSecondDimenValue());
        location.getAltitude();
        float cc = location.getBearing();
        DecimalFormat df = new DecimalFormat("0.000");
        // X and Y distances are target minus current, cast to int, which drops the fraction toward
        // zero: 12.9 gives 12 and -3.7 gives -3. The bearing cc in degrees is scaled by 3000/180,
        // so 90 degrees shows 1500.0. df prints fangweidu with three decimals, turning 45.12345
        // into 45.123.
        result.setText("现地坐标：" + weizhiGeneral.getCustomPointDiscription(1) + "      目标坐标：" + epoint.getCustomPointDiscription(1) + "      速度：" + speed + " 码" +
                "\n直线距离：" + m.juli + " 米      X距离：" + (int) (epoint.getCustomPoint().getFirstDimenValue() - weizhiGeneral.getCustomPoint().getFirstDimenValue()) + " 米      Y距离：" + (int) (epoint.getCustomPoint().getSecondDimenValue() - weizhiGeneral.getCustomPoint().getSecondDimenValue()) + " 米" +
                "\n直线方向：" + m.fangweimiwei + " 密位  " + df.format(m.fangweidu) + " 度       前进方向：" + (cc * 3000 / 180) + " 密位  " + cc + " 度");
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // Defaults to 0 if strategyConvert throws; the route is requested in either case.
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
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
