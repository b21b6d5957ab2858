/*
 * Lets the user pick a point on a Google map, optionally showing a route and centering on one of
 * its points, and returns the chosen center. init gets the fragment's GoogleMapManager and posts
 * SwitchMapEvent.showmap on EventBus, and onDestroy posts hidemap, so the two events come in pairs
 * over the activity's life. The "postion" extra does two jobs: it labels the title and picks the
 * route point to center on. Submitting returns the map's center under "get_point" with RESULT_OK.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinor.hellomap.Googel_Map_fragment;
import com.renvinor.hellomap.GoogleMapManager;
import com.renvinor.hellomap.SwitchMapEvent;
import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectGoogleMapPointActivity extends BaseMapActivity {

	private ImageButton mLocateButton;

	private GoogleMapManager goomapmapManager;

	@Override
	protected Activity Activity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_googlepoint_map);
		init();
		// 把路线显示在地图上
		Intent intent = getIntent();
		List<Target> route = intent.getParcelableArrayListExtra("route");
		// Defaults to 0. The title suffix appears only above 0 and shows postion + 1, so index 2
		// is labelled as point 3.
		int postion = intent.getIntExtra("postion", 0);
		String later = postion > 0 ? ("(路线第" + (postion + 1) + "点)") : "";

		TextView titlebarrgitbtn = (TextView) findViewById(R.id.right_txt_btn);
		titlebarrgitbtn.setTextColor(getResources().getColor(R.color.white));
		Toast.makeText(this, "请点击右上角《确认》按钮返回", Toast.LENGTH_SHORT).show();
		initTitleBar("地图选点" + later, R.string.submit, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapPoint = goomapmapManager.getcenterpoint();
				Intent intent = new Intent();
				// With no center point the activity stays open and no result is set.
				if (mapPoint == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("get_point", mapPoint);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				AppSPUtils.tongji("谷歌地图选点", mapPoint.getStandardPoint().getDiscription(3));
                finish();

			}
		});
		List<GeneralPoint> mapPoints = new ArrayList<GeneralPoint>();
		// Only routes of three or more targets are shown. Points whose standard latitude is within
		// 0.01 of zero are dropped, and a line needs two remaining points.
		if (route != null && route.size() > 2) {
			for (Target target : route) {
				GeneralPoint point = target.getPoint();
				double latitude = point.getStandardPoint().getLatitude();
				if (Math.abs(latitude) < 0.01) {
					continue;
				}
				mapPoints.add(point);

			}
			if (mapPoints.size() >= 2) {
				goomapmapManager.showLine(mapPoints, "添加路线");
				try {
					// postion indexes the filtered list. If it is out of range the exception is
					// swallowed and the map is not moved.
					GeneralPoint generalPoint = mapPoints.get(postion);
					goomapmapManager.savemapPos(generalPoint);
					goomapmapManager.gotosavedcenter();
				} catch (Exception e) {
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void init() {
		// The fragment is looked up in the layout set in onCreate, so setContentView must run
		// before this.
		Googel_Map_fragment fragment = (Googel_Map_fragment) (getSupportFragmentManager().findFragmentById(R.id.fragment_googlemap));
		fragment.showcenterpoint();
		goomapmapManager = fragment.getMapmaganger();
		goomapmapManager.hideTitlebar();
		// Paired with the hidemap event posted in onDestroy.
		EventBus.getDefault().post(SwitchMapEvent.showmap);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().post(SwitchMapEvent.hidemap);
		super.onDestroy();
	}

}
