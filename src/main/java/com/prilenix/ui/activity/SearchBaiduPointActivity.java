/*
 * Lets the user place a point on a Baidu map in one of three ways and hands the chosen point back
 * to the calling screen. The three ways are typing an address, entering coordinates in the
 * standard system, or entering coordinates in the custom system; a target can also be picked on
 * another screen. showView switches which input panel is visible and records the mode in
 * mCurrentSearch. onClick reads that mode to decide how to parse the fields before calling
 * mapManager.searchPoint or searchAddr. The title bar's submit button returns the inherited
 * mapPoint under "get_point", or cancels when it is null.
 */
package com.prilenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchBaiduPointActivity extends BaseMapActivity implements
		OnClickListener {

	EditText mAddr;
	EditText mLongitude;
	EditText mLatitude;
	EditText mHeng;
	EditText mZong;
	Button mSearch;
	Button mTargetSearch;
	Button mBtnAddr;
	Button mBtnStandard;
	Button mBtnThird;

	View view1_1;
	View view1_2;
	View view2_1;
	View view2_2;
	View view3_1;
	View view3_2;

	private static final int SHOW_VIEW_ADDR = 0;
	private static final int SHOW_VIEW_STANDARD = 1;
	private static final int SHOW_VIEW_THIRD = 2;
	LinearLayout mLayoutAddrLayout = null;
	LinearLayout mLayoutStandardLayout = null;
	LinearLayout mLayoutThirdLayout = null;

	public boolean mWgs84Point = true;
	private final int BTN_NORMAL_BACKGROUND = R.drawable.button_on;
	private final int BTN_ACTIVE_BACKGROUND = R.drawable.bg_item_down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because initView looks up every widget by id in this
		// content view.
		setContentView(R.layout.activity_search_baidupoint);
		mapManager = new MapManager(1, 3);
		init();
		mapManager.setInflate(getLayoutInflater());
		// initView already showed the address panel; this second call replaces it, so the screen
		// opens on the custom-coordinate panel.
		showView(SHOW_VIEW_THIRD);
	}

	private void init() {
		initView();
		// Both flags are set on mapManager before mapInit runs, so they are in place when the map
		// is initialised.
		mapManager.setbNeedInitSearch(true);
		mapManager.setbNeedInitLoc(true);
		mapInit(SearchBaiduPointActivity.this);
		this.initIMapToView();

	}

	private void initView() {
		mAddr = (EditText) findViewById(R.id.et_addr);
		mLongitude = (EditText) findViewById(R.id.et_longitude);
		mLatitude = (EditText) findViewById(R.id.et_latitude);
		mHeng = (EditText) findViewById(R.id.et_heng);
		mZong = (EditText) findViewById(R.id.et_zong);

		// The hints assume each list has at least two entries. In the standard list, entry 0 names
		// the latitude field and entry 1 names the longitude field. In the custom list, entry 0
		// names heng and entry 1 names zong.
		List<String> xy = GeneralPointUtils.getStandardCoordinateSystemDimenNames();
		List<String> hz = GeneralPointUtils.getCustomCoordinateSystemDimenNames();
		if (xy != null) {
			mLongitude.setHint(xy.get(1));
			mLatitude.setHint(xy.get(0));
		}

		if (hz != null) {
			mHeng.setHint(hz.get(0));
			mZong.setHint(hz.get(1));
		}

		mSearch = (Button) findViewById(R.id.btn_search);
		mTargetSearch = (Button) findViewById(R.id.btn_target_search);
		mBtnAddr = (Button) findViewById(R.id.btn_addr);
		mBtnStandard = (Button) findViewById(R.id.btn_standard);
		mBtnThird = (Button) findViewById(R.id.btn_third);
		mBtnThird.setText(GeneralPointUtils.getCustomCoordinateSystemName());
		mBtnStandard.setText(GeneralPointUtils.getStandardCoordinateSystemName());
		mTargetSearch.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mBtnAddr.setOnClickListener(this);
		mBtnStandard.setOnClickListener(this);
		mBtnThird.setOnClickListener(this);

		/** 控制切换  */
		mLayoutAddrLayout = (LinearLayout) findViewById(R.id.ll_addr);
		mLayoutStandardLayout = (LinearLayout) findViewById(R.id.ll_standard);
		mLayoutThirdLayout = (LinearLayout) findViewById(R.id.ll_third);
		
		mMapContainer = (LinearLayout) findViewById(R.id.ll_map);

		// On submit, a null mapPoint finishes with RESULT_CANCELED. Otherwise the point is
		// returned as a Parcelable with RESULT_OK after its standard-system description is logged
		// through AppSPUtils.tongji.
		initTitleBar(R.string.point_search, R.string.submit,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						Bundle bunder = null;
						if (mapPoint == null) {
							bunder = new Bundle();
							setResult(RESULT_CANCELED, intent);
							finish();
						} else {
							bunder = new Bundle();
							bunder.putParcelable("get_point", mapPoint);
							intent.putExtras(bunder);
							AppSPUtils.tongji("百度地图搜索", mapPoint.getStandardPoint().getDiscription(3));
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});

		rootLayout = (RelativeLayout) findViewById(R.id.root);
		view1_1 = findViewById(R.id.v1_1);
		view1_2 = findViewById(R.id.v1_2);
		view2_1 = findViewById(R.id.v2_1);
		view2_2 = findViewById(R.id.v2_2);
		view3_1 = findViewById(R.id.v3_1);
		view3_2 = findViewById(R.id.v3_2);
		showView(SHOW_VIEW_ADDR);
	}

	/**
	 * Starts in address mode and is changed only by showView, so onClick always parses whichever
	 * panel is currently visible.
	 */
	private int mCurrentSearch = SHOW_VIEW_ADDR;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Address mode passes the raw text straight to the map search without any validation.
			if (SHOW_VIEW_ADDR == mCurrentSearch) {
				mapManager.searchAddr(mAddr.getText().toString());
			} else if (SHOW_VIEW_STANDARD == mCurrentSearch) {
				// Standard coordinates are parsed as float. Near 116 degrees a float step is
				// 2^-17, about 0.0000076 degrees, so finer input is rounded.
				float latitude, longitude;
				try {
					// An empty or non-numeric field makes parseFloat throw. The toast then appears
					// and nothing is searched.
					latitude = Float.parseFloat(mLatitude.getText().toString());
					longitude = Float.parseFloat(mLongitude.getText().toString());
				} catch (Exception e) {
					Toast.makeText(this, "请输入有效数..", Toast.LENGTH_LONG).show();
					return;
				}
				// The latitude/longitude pair is wrapped as a GPS point, and its Baidu-map x/y is
				// what the map search receives.
				GeneralPoint tmp = GeneralPointUtils.createGeneralPointByGpsPoint(
						latitude, longitude);

				MyMapPoint myMapPoint = new MyMapPoint(tmp.getMapPoint(MapType.Baidu).getX(),
						tmp.getMapPoint(MapType.Baidu).getY());

				mapManager.searchPoint(myMapPoint);

			} else if (SHOW_VIEW_THIRD == mCurrentSearch) {
				// The zero defaults are never used: both values are either parsed or the method
				// returns.
				double heng = 0, zong = 0;
				try {
					heng = Double.parseDouble(mHeng.getText().toString());
					zong = Double.parseDouble(mZong.getText().toString());
				} catch (Exception e) {
					Toast.makeText(this, "请输入有效数..", Toast.LENGTH_LONG).show();
					return;
				}
				// Custom-system input follows the same path as standard input, except that it is
				// parsed as double and built with createGeneralPointByCustomPoint.
				GeneralPoint tmp = GeneralPointUtils.createGeneralPointByCustomPoint(heng,zong);

				MyMapPoint myMapPoint = new MyMapPoint(tmp.getMapPoint(MapType.Baidu).getX(),
						tmp.getMapPoint(MapType.Baidu).getY());
				mapManager.searchPoint(myMapPoint);
			}
			break;
		case R.id.btn_target_search:
			// onActivityResult handles request code 1, the same value passed here.
			JumpManager.goToTargetPickupActivity(this, null, 1);
			break;
		case R.id.btn_addr:
			showView(SHOW_VIEW_ADDR);
			break;

		case R.id.btn_standard:
			showView(SHOW_VIEW_STANDARD);
			break;

		case R.id.btn_third:
			showView(SHOW_VIEW_THIRD);

			break;
		}
	}

	/**
	 * Each mode colours its own tab button, shows only its own input layout, and for its own index
	 * i shows view i_2 while hiding i_1. For every other index it shows view i_1 and hides i_2.
	 * Any flag other than the three constants leaves everything unchanged, including
	 * mCurrentSearch.
	 */
	private void showView(int flag) {
		if (flag == SHOW_VIEW_ADDR) {
			mCurrentSearch = SHOW_VIEW_ADDR;
			mBtnAddr.setTextColor(R.color.tool_line_green);
			mBtnStandard.setTextColor(R.color.offline_tv_normal_backgroubd);
			mBtnThird.setTextColor(R.color.offline_tv_normal_backgroubd);
			mLayoutAddrLayout.setVisibility(View.VISIBLE);
			mLayoutStandardLayout.setVisibility(View.GONE);
			mLayoutThirdLayout.setVisibility(View.GONE);
			view1_1.setVisibility(View.GONE);
			view1_2.setVisibility(View.VISIBLE);
			view2_1.setVisibility(View.VISIBLE);
			view2_2.setVisibility(View.GONE);
			view3_1.setVisibility(View.VISIBLE);
			view3_2.setVisibility(View.GONE);
		} else if (SHOW_VIEW_STANDARD == flag) {
			mCurrentSearch = SHOW_VIEW_STANDARD;
			mBtnStandard.setTextColor(R.color.tool_line_green);
			mBtnAddr.setTextColor(R.color.offline_tv_normal_backgroubd);
			mBtnThird.setTextColor(R.color.offline_tv_normal_backgroubd);
			mLayoutStandardLayout.setVisibility(View.VISIBLE);
			mLayoutAddrLayout.setVisibility(View.GONE);
			mLayoutThirdLayout.setVisibility(View.GONE);
			view1_1.setVisibility(View.VISIBLE);
			view1_2.setVisibility(View.GONE);
			view2_1.setVisibility(View.GONE);
			view2_2.setVisibility(View.VISIBLE);
			view3_1.setVisibility(View.VISIBLE);
			view3_2.setVisibility(View.GONE);
		} else if (SHOW_VIEW_THIRD == flag) {
			mCurrentSearch = SHOW_VIEW_THIRD;
			mBtnThird.setTextColor(R.color.tool_line_green);
			mBtnAddr.setTextColor(R.color.offline_tv_normal_backgroubd);
			mBtnStandard.setTextColor(R.color.offline_tv_normal_backgroubd);
			mLayoutThirdLayout.setVisibility(View.VISIBLE);
			mLayoutStandardLayout.setVisibility(View.GONE);
			mLayoutAddrLayout.setVisibility(View.GONE);
			view1_1.setVisibility(View.VISIBLE);
			view1_2.setVisibility(View.GONE);
			view2_1.setVisibility(View.VISIBLE);
			view2_2.setVisibility(View.GONE);
			view3_1.setVisibility(View.GONE);
			view3_2.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This only reacts to request code 1 with RESULT_OK; any other result just falls through
		// to the super call.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK) {
				List<Target> listPoint = (List<Target>) data.getExtras()
						.getSerializable("show_points");

				// An empty selection shows a toast. Of a non-empty list, only the first target is
				// used.
				if (listPoint.size() < 1) {
					Toast.makeText(this, "没有选择目标...", Toast.LENGTH_LONG).show();
					return;
				}

				GeneralPoint tmp = listPoint.get(0).getPoint();
				// A target without a point is ignored silently. Like the empty-list case, this
				// return skips the super call below.
				if (tmp == null) {
					return;
				}
				MyMapPoint myMapPoint = new MyMapPoint(tmp.getMapPoint(MapType.Baidu).getX(),
						tmp.getMapPoint(MapType.Baidu).getY());
				// The picked target is only marked with img_s; it does not go through searchPoint
				// the way typed coordinates do.
				mapManager.showMark(myMapPoint, R.drawable.img_s);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Activity Activity() {
		return this;
	}

}
