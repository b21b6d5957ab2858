/*
 * Converts between Baidu map coordinates and StandardPoint latitude/longitude. A MapPoint holds
 * latitude in X and longitude in Y. The GPS-to-Baidu direction uses the Baidu SDK
 * CoordinateConverter. The reverse direction undoes the Baidu shift locally and passes the
 * intermediate result to HuoxingToGpsConvertAlgorithm.convert_jingque.
 */
package com.prilenix.common.coordinate.algorithm;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.prilenix.common.coordinate.algorithm.base.IMapConvertAlgorithm;
import com.prilenix.common.coordinate.point.MapPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

public class BaiduMapConvertAlgorithm implements IMapConvertAlgorithm{

	@Override
	public boolean convertToStandardPoint(MapPoint mapPoint,StandardPoint standardPoint) {
		boolean result = false;
		// Only the map point is checked; a null standardPoint throws here.
		if (mapPoint != null){
			LatLng point = baiduToGps(new LatLng(mapPoint.getX(), mapPoint.getY()));
			standardPoint.setParams(point.latitude, point.longitude);
			result = true;
		}
		
		return result;
	}
	
	public LatLng convertToStandardPoint(double latitude, double longitude){
		// Latitudes at or below -100 or longitudes at or below -200 return null; anything above is
		// converted with no further range check.
		if ((latitude > -100) & (longitude > -200)){
			return baiduToGps(new LatLng(latitude, longitude));
		}
		return null;
	}

	private LatLng baiduToGps(LatLng point) {
		// 52.35987755982988 = PI * 3000 / 180
		double x = point.longitude - 0.0065, y = point.latitude - 0.006;
		// Works in polar form: z and theta are the radius and angle of the shifted point, each
		// given a small periodic correction, and turning them back gives the intermediate
		// longitude and latitude.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
		double gd_lng = z * Math.cos(theta);
		double gd_lat = z * Math.sin(theta);

		return HuoxingToGpsConvertAlgorithm.convert_jingque(gd_lat, gd_lng);
	}
	
	public LatLng gpsToBaidu(LatLng point){
		CoordinateConverter converter = new CoordinateConverter();
		LatLng sourceLatLng = new LatLng(point.latitude, point.longitude); 
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	@Override
	public boolean convertToMapPoint(StandardPoint standardPoint,MapPoint mapPoint) {
		boolean result = false;
		if (standardPoint != null){
			LatLng sourceLatLng = new LatLng(standardPoint.getLatitude(), standardPoint.getLongitude());
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(sourceLatLng);
			LatLng desLatLng = converter.convert();
			// Uses the same X-latitude, Y-longitude layout that convertToStandardPoint reads.
			mapPoint.setX(desLatLng.latitude);
			mapPoint.setY(desLatLng.longitude);
			result = true;
		}
		
		return result;
	}

}
