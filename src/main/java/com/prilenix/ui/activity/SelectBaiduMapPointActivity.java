/*
 * Lets the user pick a point on a Baidu map, optionally over a route passed in by the caller, and
 * returns it as a parcelable result. The MapManager is created before init, because init starts
 * the center-point display on it. init finds the views, sets up the map and starts the
 * center-point display, and every exit path stops that display first. Submitting saves the center
 * and returns mapPoint under "get_point".
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvinor.hellomap.CenterManager;
import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.MapPoint;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>百度地图选点
 */
public class SelectBaiduMapPointActivity extends BaseMapActivity {

	private ImageButton mLocateButton;

	@Override
	protected Activity Activity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_point_map);

		initTitleBar(R.string.select_point, R.string.submit, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The center is saved before mapPoint is checked; with a null mapPoint the
				// activity stays open and the display keeps running.
				mapManager.saveCenter(getApplicationContext());

				Intent intent = new Intent();
				if (mapPoint == null) {
					return;
				}
				mapManager.stopShowCenterPoint();
				Bundle bundle = new Bundle();
				bundle.putParcelable("get_point", mapPoint);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				AppSPUtils.tongji("百度地图选点", mapPoint.getStandardPoint().getDiscription(3));
				finish();

			}
		});

		// Must exist before init(), which calls startShowCenterPoint on it.
		mapManager = new MapManager(1, 3);

		init();

		// 把路线显示在地图上
		Intent intent = getIntent();
		List<Target> route = intent.getParcelableArrayListExtra("route");
		List<MyMapPoint> mapPoints = new ArrayList<MyMapPoint>();
		// A route is only drawn when it has at least three targets. Points whose Baidu x is within
		// 0.01 of zero are skipped, and a line needs two remaining points.
		if (route != null && route.size() > 2) {
			for (Target target : route) {
				MapPoint bPoint = target.getPoint().getMapPoint(MapType.Baidu);
				if (Math.abs(bPoint.getX()) < 0.01) {
					continue;
				}
				mapPoints.add(new MyMapPoint(bPoint.getX(), bPoint.getY()));

			}
			if (mapPoints.size() >= 2) {
				mapManager.showLine(mapPoints);
			}
		}
		// Runs after any route is drawn.
		CenterManager.gotoCenter(getApplicationContext(), mapManager);
	}

	@Override
	public void onBackPressed() {
		// Stops the center-point display before the activity closes, as the submit button does.
		mapManager.stopShowCenterPoint();
		super.onBackPressed();
	}

	/**
	 * Order matters: the views must be found before mapInit, and the map must be set up before the
	 * center-point display starts.
	 */
	private void init() {
		intiView();
		mapInit(this);
		initIMapToView();
		mapManager.startShowCenterPoint();
	}

	private void intiView() {
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		mMapContainer = (LinearLayout) findViewById(R.id.ll_map);
		mPointResult = (TextView) findViewById(R.id.tv_result);

		mLocateButton = (ImageButton) this.findViewById(R.id.iv_locate);
		mLocateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The locate button asks the map manager to locate the device.
				mapManager.doLocate();
			}
		});

	}

}
