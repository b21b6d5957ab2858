/*
 * Runs as a bound service. A client binds, gets the instance through MsgBinder, optionally sets a
 * listener and a step, then calls startRecord and stopRecord. onCreate builds a location client
 * that asks for bd09ll fixes every second. Each usable fix goes through MyLocationListener to
 * NewLocRecv, which compares it with the last recorded point and may call addtoList. addtoList
 * appends the point, recomputes the whole path length into distence, notifies the listener and
 * shows a toast.
 */
package com.prilenix.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.MapPoint;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.MyMapPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a route as a list of points spaced at least step metres apart, using Baidu location
 * fixes. The process-wide running flag in PrileNixApplication follows start and stop.
 */
public class RouteRecordService extends Service {

    /**
     * Minimum distance in metres from the last recorded point before a new fix is recorded; the
     * default is 100.
     */
    private int step=100;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Stays 0 in this class; addtoList assigns it to each new point's type after updateValue.
     */
    private int current_coordinate_type = 0;

    private LocationManager locationManager;
    /**
     * Recorded points in order. Nothing here clears the list, and getList hands out this same
     * list.
     */
    private List<Target> mDataArrays =new ArrayList<Target>();//新增的点
    private OnListChangeListener mListener;
    /**
     * Total path length in metres, recomputed in full each time a point is added.
     */
    private double distence;

    @Override
    public void onCreate() {
        super.onCreate();
        initSDK();
    }

    @Override
    public void onDestroy() {
        // Drops the listener and stops the client, so a destroyed service no longer keeps GPS on.
        if (mLocationClient != null)
        {
            // Removes the listener before stopping, so no callback reaches a service that is being
            // destroyed.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        // The flag is cleared even if recording was never started.
        PrileNixApplication.setRecordServiseRunningState(false);
        super.onDestroy();
    }
    /**
     * 新增轨迹点时的回调接口
     * */
    public interface OnListChangeListener
    {
        void onNewPointAdded(Target newTarget);
    }

    public class MsgBinder extends Binder
    // 定义内部类，继承Binder
    {
        public RouteRecordService getService()
        {
            // 获取RouteRecordService对象
            return RouteRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new MsgBinder();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Clears the callback so fixes recorded after the client unbinds are not delivered to it;
        // the inherited onUnbind returns false, so onRebind is not called on a later bind.
        setListener(null);
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    public void setStep(int step)
    {
        this.step=step;
    }
    /**
     * 设置回调接口
     * @param mListener 回调接口
     */
    public void setListener(OnListChangeListener mListener)
    {
        this.mListener = mListener;
    }
    /**
     * 获取行动轨迹数据
     * @return 行动轨迹集合
     */
    public List<Target> getList()
    {
        return mDataArrays;
    }
    /**
     * 行动轨迹是否正在记录
     * @return 轨迹状态
     */
    public boolean isStartRecord()
    {
        // Recording state comes from the location client itself, not from the application-wide
        // flag.
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            return true;
        }
        return false;
    }
    /**
     * 开启轨迹记录
     */
    public void startRecord()
    {
        if (mLocationClient != null)
        {
            // Fixes arrive through myListener, which initSDK registered; the running flag is set
            // only when the client exists.
            mLocationClient.start();
            PrileNixApplication.setRecordServiseRunningState(true);
        }
    }
    /**
     * 停止轨迹记录
     */
    public void stopRecord()
    {
        if (mLocationClient != null)
        {
            mLocationClient.stop();
            PrileNixApplication.setRecordServiseRunningState(false);
        }
    }
    /**
     * 位置服务设置
     */
    private void initLocation()
    {
        LocationClientOption option = new LocationClientOption();

        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        // With a one-second interval and the default 100-metre step, most fixes are compared and
        // dropped; only those at least step metres from the last point are kept.
        option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(false);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(false);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要

        // Options are applied in initSDK before any start, so the first fix already uses them.
        mLocationClient.setLocOption(option);
    }

    /**
     * 数据初始化
     */
    private void initSDK()
    {
        //定位注册
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        initLocation();

        //获取系统服务，本地定位GPS
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 添加一个新的轨迹点，并重新计算轨迹距离
     * @param lgt 经度
     * @param lat 纬度
     * @param type 坐标类型
     */
    private void addtoList(Double lgt, Double lat, int type)
    {
        Target target = new Target();
        // The arguments come in as longitude then latitude, but updateValue receives latitude
        // first.
        target.updateValue(lat, lgt, 0.0, type);
        target.setType(current_coordinate_type);
        mDataArrays.add(target);
        List<MyMapPoint> lstPoints = new ArrayList<MyMapPoint>();
        // With one or two recorded points, lstPoints stays empty and distence is 0. From the third
        // point on, every point is copied again and the whole path is summed, so each addition
        // costs time in proportion to the number of points.
        if(mDataArrays.size()>2){
            for (Target target2 : mDataArrays)
            {
                MapPoint mapPoint = target2.getPoint().getMapPoint(MapType.Baidu);
                //坐标为0则跳过该点
                if (Math.abs(mapPoint.getX())<0.01)
                {
                    continue;
                }
                MyMapPoint mapPoint4 =new  MyMapPoint(mapPoint.getX(), mapPoint.getY());
                lstPoints.add(mapPoint4);
            }
        }
        distence=getDistance(lstPoints);

        // The listener is called on each added point, before the toast.
        if(this.mListener!=null)
            this.mListener.onNewPointAdded(target);
        // The toast shows whole metres and stays silent while the length is under 1 metre.
        if((int)distence>0){
            Toast.makeText(getApplicationContext(), "轨迹距离："+(int)distence, Toast.LENGTH_SHORT).show();
        }

    }

    public int getdistence(){
        return (int)distence;
    }
    private double getDistance(List<MyMapPoint> lstPoints)
    {
        double dis = 0;

        // Fewer than two points give no segment, so the length is 0.
        if (lstPoints.size() < 2)
        {
            return 0;
        }

        int size = lstPoints.size();

        for (int i = 1; i < size; i++)
        {
            MyMapPoint prev = lstPoints.get(i - 1);
            MyMapPoint next = lstPoints.get(i);

            // x is read as latitude and y as longitude. For example, points (30.0, 120.0),
            // (30.0009, 120.0) and (30.0018, 120.0) give two segments of about 100 m each, summed
            // to about 200 m.
            LatLng p1 = new LatLng(prev.getX(), prev.getY());
            LatLng p2 = new LatLng(next.getX(), next.getY());
            double dis2 = DistanceUtil.getDistance(p1, p2);
            dis = dis + dis2;
        }

        return dis;
    }

    /**
     * 处理新的定位结果，与上一个点的距离达到步长时记录
     * @param location 来自SDK的返回的百度坐标系位置数据
     */
    private void NewLocRecv(BDLocation location)
    {
        Log.d("Route", "Latitude: " + location.getLatitude());
        Log.d("Route", "Longitude: " + location.getLongitude());
        Log.d("Route", "Radius: " + location.getRadius());
        //每隔step米保存一次
        LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
        // The first fix is always recorded. Later fixes are measured against the last recorded
        // point, not the last fix. With step 100, fixes at 60 m and 120 m from that point are
        // skipped and then recorded, and the 120 m fix becomes the new reference.
        if(mDataArrays.size()>0){
            Target target=mDataArrays.get(mDataArrays.size()-1);
            LatLng latLng2 =new LatLng(target.point.getMapPoint(MapType.Baidu).getX(), target.point.getMapPoint(MapType.Baidu).getY());
            double distance = DistanceUtil.getDistance(latLng1,latLng2);
            if (distance >= this.step) {
                // Type 2 is passed for every fix, whatever its source.
                addtoList(location.getLongitude(), location.getLatitude(), 2);
            }
            Log.d("Route", "disntance: " + distance);
        }
        else{
            addtoList(location.getLongitude(), location.getLatitude(), 2);
        }


    }

    /**
     * 对定位返回的坐标按定位类型分类处理
     */
    private class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // GPS, network and offline fixes are recorded the same way, while failure types and
            // any unlisted type are ignored, so a bad fix never moves the path.
            int locType = location.getLocType();
            switch (locType)
            {
                case BDLocation.TypeGpsLocation:
                {
                    NewLocRecv(location);
                    break;
                }

                case BDLocation.TypeNetWorkLocation:
                {
                    NewLocRecv(location);
                    break;
                }

                case BDLocation.TypeOffLineLocation:
                {
                    NewLocRecv(location);
                    break;
                }

                case BDLocation.TypeOffLineLocationFail:
                {
                    break;
                }

                case BDLocation.TypeOffLineLocationNetworkFail:
                {
                    break;
                }

                case BDLocation.TypeServerError:
                {
                    break;
                }

                default:
                {
                    break;
                }
            }
        }


    }
}
