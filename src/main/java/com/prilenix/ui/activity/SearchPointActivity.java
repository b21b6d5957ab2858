/*
 * Lets the user move a Google map to a point found in one of three ways (a geocoded address,
 * standard latitude and longitude, or custom x/y coordinates) and then returns the map's center
 * point to the caller. The map fragment's GoogleMapManager is fetched once in init. showView
 * stores the active input tab in mCurrentSearch, and the search button's handler reads it to
 * decide how to parse the input. Each successful search ends the same way: savemapPos stores the
 * point and gotosavedcenter moves the map to it. A picked target also arrives this way, through
 * onActivityResult under request code 1.
 */
package com.prilenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renvinor.hellomap.Googel_Map_fragment;
import com.renvinor.hellomap.GoogleMapManager;
import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class SearchPointActivity extends BaseMapActivity implements OnClickListener {

	EditText mAddr;
	EditText mLongitude;
	private EditText mlongitude_fen;
	private EditText mlongitude_miao;
	EditText mLatitude;
	private EditText mlatitude_fen;
	private EditText mlatitude_miao;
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

	/**
	 * 布局
	 */
	LinearLayout mLayoutAddrLayout = null;
	LinearLayout mLayoutStandardLayout = null;
	LinearLayout mLayoutThirdLayout = null;
	public boolean mWgs84Point = true;

	private static final int SHOW_VIEW_ADDR = 0;
	private static final int SHOW_VIEW_STANDARD = 1;
	private static final int SHOW_VIEW_THIRD = 2;
	private final int BTN_NORMAL_BACKGROUND = R.drawable.button_on;
	private final int BTN_ACTIVE_BACKGROUND = R.drawable.bg_item_down;
	/**
	 * Set only by showView, so it always holds one of the three SHOW_VIEW_ constants; the search
	 * button branches on it.
	 */
	private int mCurrentSearch = SHOW_VIEW_ADDR;

	/**
	 * Standard-point display style, read once in initView. 0 shows degrees only, 1 adds minutes
	 * and 2 adds minutes and seconds; the same value picks the parsing branch in onClick.
	 */
	private int xianshifangshi;

	private GoogleMapManager goomapmapManager;

	/**
	 * Overrides the base class hook by returning this activity.
	 */
	@Override
	protected Activity Activity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_point);
		init();
		// initView has already shown the address tab; this call replaces it, so the screen opens
		// on the custom-coordinate tab.
		showView(SHOW_VIEW_THIRD);
	}

	private void init() {
		initView();
		// Needs the layout set first, because the fragment is looked up in it; the manager taken
		// here serves every search and the submit button.
		Googel_Map_fragment fragment = (Googel_Map_fragment) (getSupportFragmentManager().findFragmentById(R.id.fragment_googlemap));
		fragment.showcenterpoint();
		goomapmapManager = fragment.getMapmaganger();
		goomapmapManager.hideTitlebar();
	}

	private void initView() {
		mAddr = (EditText) findViewById(R.id.et_addr);
		mLongitude = (EditText) findViewById(R.id.et_longitude);
		mlongitude_fen = (EditText) findViewById(R.id.et_longitude_fen);
		mlongitude_miao = (EditText) findViewById(R.id.et_longitude_miao);
		mLatitude = (EditText) findViewById(R.id.et_latitude);
		mlatitude_fen = (EditText) findViewById(R.id.et_latitude_fen);
		mlatitude_miao = (EditText) findViewById(R.id.et_latitude_miao);

		xianshifangshi = CoordinateConfig.getSettingStandardPointDisplayStyle();
		// A style other than 0, 1 or 2 leaves the layout's own visibilities, and the standard
		// search then matches no case and does nothing.
		switch (xianshifangshi) {
		case 0:
			mLongitude.setVisibility(View.VISIBLE);
			mlongitude_fen.setVisibility(View.GONE);
			mlongitude_miao.setVisibility(View.GONE);

			mLatitude.setVisibility(View.VISIBLE);
			mlatitude_fen.setVisibility(View.GONE);
			mlatitude_miao.setVisibility(View.GONE);
			break;
		case 1:
			mLongitude.setVisibility(View.VISIBLE);
			mlongitude_fen.setVisibility(View.VISIBLE);
			mlongitude_miao.setVisibility(View.GONE);

			mLatitude.setVisibility(View.VISIBLE);
			mlatitude_fen.setVisibility(View.VISIBLE);
			mlatitude_miao.setVisibility(View.GONE);
			break;
		case 2:
			mLongitude.setVisibility(View.VISIBLE);
			mlongitude_fen.setVisibility(View.VISIBLE);
			mlongitude_miao.setVisibility(View.VISIBLE);

			mLatitude.setVisibility(View.VISIBLE);
			mlatitude_fen.setVisibility(View.VISIBLE);
			mlatitude_miao.setVisibility(View.VISIBLE);

		}
		mHeng = (EditText) findViewById(R.id.et_heng);
		mZong = (EditText) findViewById(R.id.et_zong);

		GeneralPointUtils.getStandardCoordinateSystemDimenNames();
		List<String> dimenNames = GeneralPointUtils.getCustomCoordinateSystemDimenNames();
		// Only the first two names are used as hints, so a non-null list must hold at least two
		// entries.
		if (dimenNames != null) {
			mHeng.setHint(dimenNames.get(0));
			mZong.setHint(dimenNames.get(1));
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

		mLayoutAddrLayout = (LinearLayout) findViewById(R.id.ll_addr);
		mLayoutStandardLayout = (LinearLayout) findViewById(R.id.ll_standard);
		mLayoutThirdLayout = (LinearLayout) findViewById(R.id.ll_third);

		mMapContainer = (LinearLayout) findViewById(R.id.ll_map);

		// The submit button returns the map's current center as the "get_point" parcelable with
		// RESULT_OK and logs it with tongji before finishing.
		initTitleBar(R.string.point_search, R.string.submit, new OnClickListener() {
			@Override
			public void onClick(View v) {

				mapPoint = goomapmapManager.getcenterpoint();
				Intent intent = new Intent();
				// With no center point it returns without setting a result, so the activity stays
				// open.
				if (mapPoint == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("get_point", mapPoint);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				AppSPUtils.tongji("谷歌地图搜索", mapPoint.getStandardPoint().getDiscription(3));
				finish();
			}
		});

		rootLayout = (RelativeLayout) findViewById(R.id.root);

		// Each tab has a pair of indicator views that showView toggles against each other.
		view1_1 = (View) findViewById(R.id.v1_1);
		view1_2 = (View) findViewById(R.id.v1_2);

		view2_1 = (View) findViewById(R.id.v2_1);
		view2_2 = (View) findViewById(R.id.v2_2);

		view3_1 = (View) findViewById(R.id.v3_1);
		view3_2 = (View) findViewById(R.id.v3_2);

		// Must come after the buttons, layouts and indicator views are found, since showView
		// touches all of them.
		showView(SHOW_VIEW_ADDR);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addr:
			showView(SHOW_VIEW_ADDR);
			break;
		case R.id.btn_standard:
			showView(SHOW_VIEW_STANDARD);
			break;
		case R.id.btn_third:
			showView(SHOW_VIEW_THIRD);
			break;
		case R.id.btn_target_search:
			// Request code 1 must match the check in onActivityResult, where the picked target is
			// handled.
			JumpManager.goToTargetPickupActivity(this, null, 1);
			break;
		case R.id.btn_search:

			if (SHOW_VIEW_ADDR == mCurrentSearch) {

				String addr = mAddr.getText().toString();
				// An empty address stops here with a prompt and no request is sent.
				if (addr.length() <= 0) {
					Toast.makeText(getApplication(), "请输入地址！", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new request queue is created on every address search.
				RequestQueue mQueue = Volley.newRequestQueue(this);

				// Method 0 is Volley's GET; the address is URI-encoded into the query, and a JSON
				// reply is asked for.
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, getString(R.string.baidu_geocoder_url) + "?address=" + Uri.encode(addr) + "&output=json&ak=YOUR_BAIDU_AK", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("TAGsuccess", response.toString());
						try {
							// result.location is read before status is checked. A non-zero status
							// reply without these fields therefore throws JSONException and shows
							// the failure toast rather than the bad-address toast.
							JSONObject json = response.getJSONObject("result");
							JSONObject location = json.getJSONObject("location");
							double lat = location.getDouble("lat");
							double lng = location.getDouble("lng");
							int status = response.getInt("status");
							if (status == 0) {
								// The geocoder's lat/lng are turned into a GeneralPoint by the
								// manager's Baidu conversion before the map is centered.
								GeneralPoint generalPoint = goomapmapManager.getGeneralPointfrombaidu(lat, lng);
								goomapmapManager.savemapPos(generalPoint);
								goomapmapManager.gotosavedcenter();
								Toast.makeText(getApplication(), "搜索成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplication(), "查询地址不正确，请重新输入", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplication(), "搜索失败！", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures land here and show the error message; the map
						// stays where it is.
						Log.i("TAGerror", error.getMessage(), error);
						Toast.makeText(getApplication(), "服务器错误：" + error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				mQueue.add(jsonObjectRequest);
			} else if (SHOW_VIEW_STANDARD == mCurrentSearch) {
				double dValue1;
				double dValue2;
				GeneralPoint gp;
				// Any parse failure in any branch, including an empty field, is caught below; it
				// shows the invalid-number toast and leaves the map unmoved.
				try {
					switch (xianshifangshi) {
					case 0:
						// Latitude is parsed first because createGeneralPointByGpsPoint takes
						// latitude, then longitude.
						dValue2 = Float.parseFloat(mLatitude.getText().toString());
						dValue1 = Float.parseFloat(mLongitude.getText().toString());
						gp = GeneralPointUtils.createGeneralPointByGpsPoint(dValue2, dValue1);
						goomapmapManager.savemapPos(gp);
						goomapmapManager.gotosavedcenter();
						break;
					case 1:
						dValue2 = Double.parseDouble(mLatitude.getText().toString());
						dValue1 = Double.parseDouble(mLongitude.getText().toString());
						double dValue5 = Double.parseDouble(mlatitude_fen.getText().toString());
						double dValue6 = Double.parseDouble(mlongitude_fen.getText().toString());
						// Degrees plus minutes / 60: 39° 30' gives 39.5. Minutes take the sign
						// of the degrees, so -39° 30' gives -39.5; negative minutes stay negative,
						// as the app shows -39.5 as -39° -30'.
						gp = GeneralPointUtils.createGeneralPointByGpsPoint(dValue2 + Math.copySign(dValue5 / 60.0, dValue5 < 0 ? -1 : dValue2), dValue1 + Math.copySign(dValue6 / 60.0, dValue6 < 0 ? -1 : dValue1));
						goomapmapManager.savemapPos(gp);
						goomapmapManager.gotosavedcenter();
						break;
					case 2:
						// 度、分、秒换算成十进制度
						dValue2 = Double.parseDouble(mLatitude.getText().toString());
						dValue1 = Double.parseDouble(mLongitude.getText().toString());
						dValue5 = Double.parseDouble(mlatitude_fen.getText().toString());
						dValue6 = Double.parseDouble(mlongitude_fen.getText().toString());
						double dValue7 = Double.parseDouble(mlatitude_miao.getText().toString());
						double dValue8 = Double.parseDouble(mlongitude_miao.getText().toString());
						// Seconds / 3600: 39° 30' 36" gives 39 + 0.5 + 0.01 = 39.51; minutes and
						// seconds take the sign of the degrees as above.
						double latMs = dValue5 / 60.0 + dValue7 / 3600.0, lngMs = dValue6 / 60.0 + dValue8 / 3600.0;
						// Degrees typed as "-0" parse to -0.0, so copySign still makes the
						// fraction negative: -0° 30' 36" gives -0.51. Likewise -39° 30' 36" gives
						// -39 - 0.51 = -39.51.
						gp = GeneralPointUtils.createGeneralPointByGpsPoint(dValue2 + Math.copySign(latMs, latMs < 0 ? -1 : dValue2), dValue1 + Math.copySign(lngMs, lngMs < 0 ? -1 : dValue1));
						goomapmapManager.savemapPos(gp);
						goomapmapManager.gotosavedcenter();
						break;
					}

				} catch (Exception e) {
					Toast.makeText(this, "请输入有效数..", Toast.LENGTH_LONG).show();
					return;
				}
			} else if (SHOW_VIEW_THIRD == mCurrentSearch) {
				// Both fields must parse; x comes from mHeng and y from mZong, and either failure
				// stops before the map is touched.
				double x = 0;
				double y = 0;
				try {
					x = Double.parseDouble(mHeng.getText().toString());
					y = Double.parseDouble(mZong.getText().toString());
				} catch (Exception e) {
					Toast.makeText(this, "请输入有效数..", Toast.LENGTH_LONG).show();
					return;
				}

				GeneralPoint gp = GeneralPointUtils.createGeneralPointByCustomPoint(x, y);
				goomapmapManager.savemapPos(gp);
				goomapmapManager.gotosavedcenter();
			}
			break;
		}
	}

	/**
	 * Switches the visible input tab. It sets mCurrentSearch, colors the chosen button active and
	 * the other two normal, and shows only that tab's layout.
	 */
	private void showView(int view) {
		int active = getResources().getColor(R.color.tool_line_green);
		int normal = getResources().getColor(R.color.offline_tv_normal_backgroubd);
		if (SHOW_VIEW_ADDR == view) {
			mCurrentSearch = SHOW_VIEW_ADDR;
			mBtnAddr.setTextColor(active);
			mBtnStandard.setTextColor(normal);
			mBtnThird.setTextColor(normal);

			mLayoutAddrLayout.setVisibility(View.VISIBLE);
			mLayoutStandardLayout.setVisibility(View.GONE);
			mLayoutThirdLayout.setVisibility(View.GONE);

			// For the active tab its _1 indicator is hidden and its _2 shown; the other two tabs
			// get the reverse.
			view1_1.setVisibility(View.GONE);
			view1_2.setVisibility(View.VISIBLE);

			view2_1.setVisibility(View.VISIBLE);
			view2_2.setVisibility(View.GONE);

			view3_1.setVisibility(View.VISIBLE);
			view3_2.setVisibility(View.GONE);
		} else if (SHOW_VIEW_STANDARD == view) {
			mCurrentSearch = SHOW_VIEW_STANDARD;
			mBtnStandard.setTextColor(active);
			mBtnAddr.setTextColor(normal);
			mBtnThird.setTextColor(normal);

			mLayoutStandardLayout.setVisibility(View.VISIBLE);
			mLayoutAddrLayout.setVisibility(View.GONE);
			mLayoutThirdLayout.setVisibility(View.GONE);

			view1_1.setVisibility(View.VISIBLE);
			view1_2.setVisibility(View.GONE);

			view2_1.setVisibility(View.GONE);
			view2_2.setVisibility(View.VISIBLE);

			view3_1.setVisibility(View.VISIBLE);
			view3_2.setVisibility(View.GONE);
		} else if (SHOW_VIEW_THIRD == view) {
			mCurrentSearch = SHOW_VIEW_THIRD;
			mBtnThird.setTextColor(active);
			mBtnAddr.setTextColor(normal);
			mBtnStandard.setTextColor(normal);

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

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the target picker started with request code 1, and only when it returned
		// RESULT_OK.
		if (1 == requestCode && resultCode == RESULT_OK) {
			// 选择目标点
			Bundle bundle = data.getExtras();
			List<Target> mList = (List<Target>) bundle.getSerializable("show_points");
			// An empty selection shows a prompt and leaves the map as it is.
			if (mList.size() < 1) {
				Toast.makeText(this, "没有选择目标...", Toast.LENGTH_LONG).show();
				return;
			}

			// Only the first selected target is used; a target without a point is ignored.
			GeneralPoint point = mList.get(0).getPoint();
			if (point == null) {
				return;
			}
			goomapmapManager.savemapPos(point);
			goomapmapManager.gotosavedcenter();
		}
		// Called for every request code, whether or not this activity handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
