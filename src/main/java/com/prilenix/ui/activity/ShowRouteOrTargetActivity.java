/*
 * Previews either routes or targets from the intent on a Google map fragment. intiView takes the
 * fragment's GoogleMapManager, then showRouteOrTarget reads "show_type": 0 draws each route in the
 * "show_points" list as a line, and 1 draws each target in that list as a point. The title bar is
 * rewritten for every item handled, so it ends up naming the last one.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.renvinor.hellomap.Googel_Map_fragment;
import com.renvinor.hellomap.GoogleMapManager;
import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

public class ShowRouteOrTargetActivity extends BaseMapActivity{
	private GoogleMapManager googlemapManager;
	private int zIndex = 9;
	private Googel_Map_fragment mFragment;
	
	
	BitmapDescriptor bdS = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_st);
	BitmapDescriptor bdE = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_en);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_route);
		initTitleBar(R.string.preview);

		init();
		showRouteOrTarget();
	}

	private void init() {
		intiView();
	}

	@SuppressWarnings("unchecked")
	private void showRouteOrTarget() {
		Intent intent = getIntent();
		if (null == intent) {
			return;
		}
		Bundle b = intent.getExtras();

		// Any type other than 0 or 1 leaves the map unchanged.
		int type = b.getInt("show_type");// 线路或目标点

		if (type == 0) {// 绘制线路
			/********************************* 绘制多根线路 ********************************/
			List<Route> array = (List<Route>) b.getSerializable("show_points");
			List<GeneralPoint> SourcePoints = new ArrayList<GeneralPoint>();
			int routesize = array.size();
			 // Old route lines are cleared once, before the loop, so all routes from this list
			 // stay drawn together.
			 googlemapManager.clearRoute();
			for (int i = 0; i < routesize; i++) {
				Route route = array.get(i);
				initTitleBar("路线：" + route.getName());
				if (null == route) {
					return;
				}
				// A null or empty item list ends the whole method, so later routes in the list are
				// not drawn.
				if (route.getItems() == null || route.getItems().isEmpty()) {
					return;
				}
				// A route with only one item is skipped and the loop goes on to the next route.
				if (route.getItems().size()==1) {
					continue;
				}
				
				
				
				// The same list is reused for every route, so it is cleared first and each line
				// gets only its own points; points are read up to getTotal().
				SourcePoints.clear();
				for (int j = 0; j < route.getTotal(); j++) {
					SourcePoints.add(((Target)route.getItems().get(j)).point);
				}
				googlemapManager.showLine(SourcePoints, route.getName());
			}
		} else if (type == 1) {// 目标点
			///////////////////////// 显示一个，或者多个 /////////////////////////
			List<Target> array = (List<Target>) b.getSerializable("show_points");
			// An empty list shows a toast and draws nothing; a duration of 1 equals
			// Toast.LENGTH_LONG.
			if (array.size() < 1) {
				Toast.makeText(this, "没有选择目标...", 1).show();
				return;
			}

			int targetsize = array.size();
			 googlemapManager.cleartarget();
			for (int i = 0; i < targetsize; i++) {
				Target target = array.get(i);
				initTitleBar("目标：" + target.name +"  "+target.type);
				// A target without a point ends the loop, so the targets after it are not shown.
				if (null == target.getPoint()) {
					return;
				}
				googlemapManager.showtargetpoint(array.get(i));
			}
		}
	}

	private void intiView() {
		// The manager comes from the fragment declared in the layout, so setContentView must run
		// before intiView.
		mFragment = (Googel_Map_fragment) getSupportFragmentManager().findFragmentById(R.id.ll_map);
		googlemapManager = mFragment.getMapmaganger();
		googlemapManager.hideTitlebar();
	}

	@Override
	protected Activity Activity() {
		return this;
	}
}
