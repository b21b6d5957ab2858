/*
 * Reads a saved map center from the private preferences file named "center" and moves a map to it.
 * Both coordinates are stored as strings and parsed to doubles. A fixed default pair is used when
 * nothing is stored, and gotoCenter skips the move when either coordinate is zero.
 */
package com.renvinor.hellomap;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

public class CenterManager {
	/**
	 * 从本地读取地图中心点
	 */
	public static LatLng getcenter(Context context){
    	SharedPreferences sp = context.getSharedPreferences("center",Context.MODE_PRIVATE);
    	
    	double a,b;
    	a= Double.parseDouble(sp.getString("latitude", "29.432672"));
    	b= Double.parseDouble(sp.getString("longitude", "111.134959"));
    	LatLng latlng = new LatLng(a,b);
		return latlng;
	}
	
	public static void gotoCenter(Context context, MapManager mapManager){
      	LatLng ltlng=getcenter(context.getApplicationContext());
      	if(ltlng.latitude!=0&ltlng.longitude!=0){
      		MyMapPoint point = new MyMapPoint(ltlng.latitude, ltlng.longitude);
      		mapManager.animalToCenter(point);
      	}    
	}
}
