/*
 * Static helpers for map coordinate shifts and for passing a target to an installed third-party
 * map app for a driving route. The Baidu and Gaode entry points first require membership from
 * AppSPUtils.readIshuiyuan and an installed package found by isInstalled; otherwise they show a
 * toast and return. They then convert the target's standard point and start the app, through
 * BaiduMapRoutePlan or a URI intent. BD2GCJ, which GCJ2BD mirrors, converts the location used by
 * the Tencent path.
 */
package com.prilenix.ui.fragment;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.prilenix.common.coordinate.algorithm.BaiduMapConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.HuoxingToGpsConvertAlgorithm;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;

import java.util.List;

public class NavUtil {
	
	public static LatLng BD2GCJ(LatLng baidu) {
		double gg_lon;
		double gg_lat;
		double xPi;

		xPi = Math.PI;
		//将经度进行偏移
		gg_lon = baidu.longitude - 0.0065;
		//将纬度进行偏移
		gg_lat = baidu.latitude - 0.006;

	    // The shifted point's polar radius and angle are each adjusted by a small sin or cos term,
	    // then turned back into longitude and latitude.
	    double xx_pi = sqrt(gg_lon * gg_lon + gg_lat * gg_lat) - 0.00002
                * sin(gg_lat * xPi);
		double theta = atan2(gg_lat, gg_lon) - 0.000003 * cos(gg_lon * xPi);
		gg_lon = xx_pi * cos(theta);
		gg_lat = xx_pi * sin(theta);

		return new LatLng(gg_lat, gg_lon);
	}

	/**
	 * Runs the BD2GCJ steps in reverse order: the polar terms are added instead of subtracted, and
	 * the fixed offsets are added at the end.
	 */
	public static LatLng GCJ2BD(LatLng gcj) {
		double bb_lon = 0;
		double bb_lat = 0;
		double x_pi = Math.PI;
		double gg_lon = gcj.longitude;
		double gg_lat = gcj.latitude;
		double xx_pi = sqrt(gg_lon * gg_lon + gg_lat * gg_lat) + sin(gg_lat * x_pi) * 0.00002;
		double theta = atan2(gg_lat, gg_lon) + cos(gg_lon * x_pi) * 0.000003;
		bb_lon = xx_pi * cos(theta) + 0.0065;
		bb_lat = xx_pi * sin(theta) + 0.006;
		return new LatLng(bb_lat,bb_lon);
	}
	
	
	/**
	 * Scans every installed package for an exact name match, with flags 0 asking for no extra
	 * info; a null list counts as not installed.
	 */
	private static boolean isInstalled(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> mPackageInfos = packageManager.getInstalledPackages(0);
		if(mPackageInfos != null) {
			for(int i = 0; i < mPackageInfos.size(); i++) {
				String pName = mPackageInfos.get(i).packageName;
				if(pName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static void goToBaiduMap(Target item, final Context context, String name) {
		//判断是否是会员..
		 if(!AppSPUtils.readIshuiyuan()) {
			 Toast.makeText(context, "只有会员才能操作！", Toast.LENGTH_SHORT).show();
			 return;
		 }
		//判断是否安装了百度地图...
	    if(!isInstalled("com.baidu.BaiduMap", context)) {
	    	 Toast.makeText(context, "请先安装百度地图客户端", Toast.LENGTH_SHORT).show();
	    	
	    	 return;
	    }
		//获取目标..然后经过百度偏移...接着导航....
	    	GeneralPoint gp=item.getPoint();
		 // The target's standard latitude and longitude go through gpsToBaidu before becoming the
		 // route end point.
		 LatLng latlng1 = new LatLng(gp.getStandardPoint().getLatitude(),gp.getStandardPoint().getLongitude());
	    BaiduMapConvertAlgorithm ga = new BaiduMapConvertAlgorithm();
	    latlng1 = ga.gpsToBaidu(latlng1);
		 // The start point is a fixed pair parsed from constant strings, not a live location.
		 double lat = Double.parseDouble("44");
		 double lng = Double.parseDouble("114");
		 
	    LatLng ll = new LatLng(lat,lng);
	    RouteParaOption para = new RouteParaOption().startPoint(ll).endPoint(latlng1).startName("我的位置").endName(name+"位置");
        // If opening the driving route fails, the exception is caught, logged and shown as a toast
        // with its message.
        try {
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, context);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
		
	}
	
	public static void goToGaodeMap(Target item, final Context context, String name) {
		if(!AppSPUtils.readIshuiyuan()) {
			 Toast.makeText(context, "只有会员才能操作！", Toast.LENGTH_SHORT).show();
			 return;
		 }
		//判断是否安装了高德地图...
	    if(!isInstalled("com.autonavi.minimap", context)) {
	    	Toast.makeText(context, "请先安装高德地图客户端", Toast.LENGTH_SHORT).show();
	    	
	    	 return;
	    }
		//获取目标...然后经过高德偏移..接着导航...
	    	GeneralPoint gp=item.getPoint();
		 // gcj_encrypt converts the standard point, and its latitude and longitude fill dlat and
		 // dlon.
		 LatLng latlngGCJ02 =  HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp.getStandardPoint().getLatitude(),gp.getStandardPoint().getLongitude());
	         
		 // The source fields sid, slat and slon are left empty, and name is appended to the fixed
		 // suffix for dname.
		 String uri = "amapuri://route/plan/?sid=&slat=&slon=&sname=我的位置&did=&dlat="
				 +latlngGCJ02.latitude+"&dlon="+latlngGCJ02.longitude+"&dname="+name+"位置&dev=0&t=0";
	     Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	     // setPackage makes the intent resolve only to the package checked above.
	     intent.setPackage("com.autonavi.minimap");
	     context.startActivity(intent);
	}
	
	/*
	 * 腾讯地图路径规划
	 */
	private static void goToTencentMap(BDLocation location, Context context) {
		
		// Returns silently when the package is missing, with no toast, unlike the other two paths.
		if(!isInstalled("com.tencent.map", context)) {
			return;
		}
		
		LatLng mapLatln = new LatLng(location.getLatitude(), location.getLongitude());
		// The location's coordinates go through BD2GCJ; the result fills tocoord as
		// latitude,longitude, and the location's address fills to.
		LatLng android_latLng = BD2GCJ(mapLatln);

		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("qqmap://").append("map/routeplan?")
		.append("type=drive").append("&").append("tocoord=").append(android_latLng.latitude)
		.append(",").append(android_latLng.longitude).append("&").append(
				"to=" + location.getAddress()
		);

		Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(mStringBuffer.toString()));
		context.startActivity(intent);
	}
}
