/*
 * Gives callers one facade over a single map implementation, held in mCurrentMap and chosen when
 * the manager is built, and forwards drawing, search, measurement and lifecycle calls to it.
 * Callers set the bNeed flags and the zoom setting first, then call mapStart, which reads them to
 * decide which features to start. onDestroy reads bNeedInitLoc again to stop location before
 * destroying the map. CreateMapView builds the view from the style and mode stored at
 * construction, and saveCenter writes the current map centre to shared preferences.
 */
package com.prilenix.ui.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.prilenix.ui.entity.DirectionResult;
import com.prilenix.ui.entity.Target;

import java.util.List;

public class MapManager {

    private int mMapType;
    private int mMapMode;
    private int mMapStyle;

    /**
     * Set only by CreateMap; it stays null unless map type 1 was given, and then every forwarding
     * method below throws NullPointerException.
     */
    private IMap mCurrentMap;

    //指示活动需要执行的行为
    private boolean bNeedInitLoc = false;
    private boolean bNeedInitMarkClick = false;
    private boolean bNeedOritationListener = false;
    private boolean bNeedInitSearch = false;
    /**
     * Unlike the other flags, this one is passed to the map on every mapStart, so false actively
     * hides the zoom controls rather than just skipping a step.
     */
    private boolean bNeedShowZoomControls= false;



    public MapManager(int mapType,int mapMode)
    {
        // CreateMap reads only mapType, so the mode argument has no effect there; mMapStyle keeps
        // its default 0, which CreateMapView later passes to setMapType.
        CreateMap(mapType, mMapMode);
        mMapType = mapType;
        mMapMode = mapMode;
    }

    public MapManager(int mapType,int mapMode,int mapStyle ) {
        CreateMap(mapType, mapMode);
        mMapType = mapType;
        mMapMode = mapMode;
        mMapStyle = mapStyle;
    }

    public void setInflate(LayoutInflater inflate)
    {
        mCurrentMap.setLayoutInflate(inflate);
    }

    private void CreateMap(int mapType,int mapMode)
    {
        // Type 1 selects BaiDuMap; any other value leaves mCurrentMap unset.
        if(mapType == 1){
            mCurrentMap = new BaiDuMap();
        }
    }

    public View CreateMapView()
    {
        // The stored style is applied before the view is created, and the view is then built in
        // the mode stored at construction.
        mCurrentMap.setMapType(mMapStyle);
        return mCurrentMap.createMapView(mMapMode);
    }

    public void mapInit(Context context)
    {
        mCurrentMap.mapInit(context);
    }

    public void setMapType(int mapType)
    {
        mCurrentMap.setMapType(mapType);
    }

    /**
     * Each feature starts only if its flag was set before this call; a flag changed afterwards
     * takes effect only on the next mapStart.
     */
    public void mapStart(Context context,boolean isCreate)
    {
        //地图定位开始
        if(bNeedInitLoc)
        {
            mCurrentMap.startLocation();
        }

        //为地图上的标注添加点击事件
        if(bNeedInitMarkClick)
        {
            mCurrentMap.initMarkClickListener();
        }

        //方向监听开始
        if(bNeedOritationListener)
        {
            mCurrentMap.initOritationListener();
        }

        if(bNeedInitSearch)
        {
            mCurrentMap.searchInit();
        }

        mCurrentMap.setShowZoomControls(bNeedShowZoomControls);
    }

    public void setShowZoomControls(boolean iszoom)
    {
        bNeedShowZoomControls = iszoom;
    }


    public void onPause()
    {
        mCurrentMap.onPause();
    }

    public void onDestroy()
    {
        //停止定位
        if(bNeedInitLoc)
        {
            mCurrentMap.stopLocation();
        }
        mCurrentMap.onDestroy();
    }


    public void onResume()
    {
        mCurrentMap.onResume();
    }

    public void setOffLinePoint(MyMapPoint point)
    {
        mCurrentMap.setOffLinePoint(point);
    }

    public boolean isbNeedInitLoc() {
        return bNeedInitLoc;
    }

    public void setbNeedInitLoc(boolean bNeedInitLoc) {
        this.bNeedInitLoc = bNeedInitLoc;
    }

    public boolean isbNeedInitMarkClick() {
        return bNeedInitMarkClick;
    }

    public void setbNeedInitMarkClick(boolean bNeedInitMarkClick) {
        this.bNeedInitMarkClick = bNeedInitMarkClick;
    }

    public boolean isbNeedOritationListener() {
        return bNeedOritationListener;
    }

    public void setbNeedOritationListener(boolean bNeedOritationListener) {
        this.bNeedOritationListener = bNeedOritationListener;
    }

    public boolean isbNeedInitSearch() {
        return bNeedInitSearch;
    }

    public void setbNeedInitSearch(boolean bNeedInitSearch) {
        this.bNeedInitSearch = bNeedInitSearch;
    }

    public void setShowMode(int mode)
    {
        mCurrentMap.setMapMode(mode);
    }

    public void showMark(MyMapPoint point, int type)
    {
        mCurrentMap.showMark(point,type);
    }

    public void shoTarget(Target tar,int type)
    {
        mCurrentMap.showTarget(tar,type);
    }

    public void startShowCenterPoint()
    {
        mCurrentMap.beginShowCenterPoint();
    }

    public void stopShowCenterPoint()
    {
        mCurrentMap.stopShowCenterPoint();
    }

    public void doLocate()
    {
        // Starts location whatever bNeedInitLoc holds.
        mCurrentMap.startLocation();
    }

    public void searchPoint(MyMapPoint pt)
    {
        mCurrentMap.searchPoint(pt);
    }

    public void searchAddr(String sAddress)
    {
        mCurrentMap.searchAddr(sAddress);
    }

    public void showLine(List<MyMapPoint> lstPoints)
    {
        mCurrentMap.showLine(lstPoints);
    }

    public void setZoom(int level)
    {
        mCurrentMap.setZoom(level);
    }

    public double getDistance(List<MyMapPoint> lstPoints)
    {
       return  mCurrentMap.getDistance(lstPoints);
    }

    public double getArea(List<MyMapPoint> lstPoints)
    {
        return mCurrentMap.getArea(lstPoints);
    }

    public double getAngel(List<MyMapPoint> lstPoints)
    {
        return mCurrentMap.getAngel(lstPoints);
    }

    public DirectionResult getDirection(MyMapPoint st,MyMapPoint en)
    {
        return mCurrentMap.getDirection(st,en);
    }

    public void clearMap()
    {
        mCurrentMap.clearMap();
    }

    public void setImapToView(IMapToView mapview)
    {
        mCurrentMap.setImapToView(mapview);
    }

    public void showArea(List<MyMapPoint> lstPoints)
    {
        mCurrentMap.showArea(lstPoints);
    }

    public void animalToCenter(MyMapPoint point)
    {
        mCurrentMap.animalToCenter(point);
    }

    public LatLng getCenter()
    {
        return mCurrentMap.getCenter();
    }

    public void saveCenter(Context context)
    {
        LatLng center = mCurrentMap.getCenter();
        double latitude = center.latitude;
        double longitude = center.longitude;
        // Values go into the private "center" file as strings, so a latitude of 39.9 is stored as
        // "39.9" and readers must parse it back to a double; commit writes synchronously before
        // returning.
        SharedPreferences sp =context.getSharedPreferences("center", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("latitude", latitude+"");
        edit.putString("longitude", longitude+"");
        edit.commit();
    }

}
