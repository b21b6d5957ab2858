/*
 * Shows a map for an offline point handed over in the intent. onCreate builds a MapManager and,
 * when the "offline_point" extra is present, gives it that point's Baidu-type x and y. Only then
 * does init bind the map container and call the base class's mapInit.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

public class ShowOfflineMapActivity extends BaseMapActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_offline_map);
		initTitleBar(R.string.offline_city);
		mapManager = new MapManager(1, 2);
		
		Intent poiInt = getIntent();
		GeneralPoint offlinePoint = poiInt.getParcelableExtra("offline_point");
		if(offlinePoint!=null)
			mapManager.setOffLinePoint(new MyMapPoint(offlinePoint.getMapPoint(MapType.Baidu).getX(),offlinePoint.getMapPoint(MapType.Baidu).getY()));
		
		// mapManager and its offline point are already set at this call, so they are in place when
		// mapInit runs.
		init();
	}

	private void init() {
		intiView();
		mapInit(this);
	}

	private void intiView() {
		mMapContainer = (LinearLayout)findViewById(R.id.ll_map);
	}
	@Override
	protected Activity Activity() {
		return this;
	}
}
