/*
 * Declares what a map back end supplies to the rest of the app: lifecycle hooks for pause, resume
 * and destroy, view creation and display settings, centering and position-with-direction updates,
 * and drawing of marks, targets, lines and areas. It also covers starting and stopping location,
 * point and address search, and area, angle, distance and direction results over MyMapPoint lists.
 * Implementations report back through the IMapToView given to setImapToView.
 */
package com.prilenix.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.prilenix.ui.entity.DirectionResult;
import com.prilenix.ui.entity.Target;

import java.util.List;

public interface IMap {

	void mapInit(Context context);

	void onPause();

	void onResume();

	void onDestroy();

	void setMapType(int type);

	void setLayoutInflate(LayoutInflater inflate);

	void setShowZoomControls(boolean show);

	void setZoom(int value);

	void setMapMode(int mode);

	View createMapView(int mode);

	void setImapToView(IMapToView imapToView);

	LatLng getCenter();

	void beginShowCenterPoint();

	void stopShowCenterPoint();

	public void animalToCenter(MyMapPoint center);
	
	public void updatePositionAndDirection(MyMapPoint point,double direction) ;

	public void searchInit();

	public void showMark(MyMapPoint point, int type);

	public void showTarget(Target target, int requestCode);

	public void showLine(List<MyMapPoint> tar_points);

	public void showArea(List<MyMapPoint> tar_points);

	public void clearMap();

	/**
	 * These return a boolean instead of void, so callers can check the outcome.
	 */
	public boolean startLocation();

	public boolean stopLocation();

	public void searchPoint(MyMapPoint point);

	public void searchAddr(String addr);

	public double getArea(List<MyMapPoint> tar_points);

	public double getAngel(List<MyMapPoint> temppoints);

	public double getDistance(List<MyMapPoint> temppoints);

	
	public void setOffLinePoint(MyMapPoint point);

	public DirectionResult getDirection(MyMapPoint startPoint, MyMapPoint endPoint);


	public void initOritationListener();

	public void initMarkClickListener();

}
