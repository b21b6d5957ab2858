/*
 * Implements IMap on the Baidu Android map SDK. It builds the MapView, feeds device location and
 * compass heading into the map's location layer, draws markers, routes, polygons and a heading
 * line, and runs geocoding searches. Results go back to the screen through IMapToView, as readout
 * strings and as points to be saved. A Handler created in mapInit runs two timed jobs: a 10 ms
 * loop that tracks the map centre while centre mode is on, and a delayed location readout after
 * each fix. Call mapInit, then createMapView, before anything else; call searchInit, setImapToView
 * and setLayoutInflate before the features that use them.
 */
package com.prilenix.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.AreaUtil;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.DimenItem;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.CommonToast;
import com.prilenix.common.utils.NetUtils;
import com.prilenix.common.utils.SettingConfig;
import com.prilenix.tools.Niyunsuan;
import com.prilenix.ui.entity.DirectionResult;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.listener.MyOrientationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaiDuMap implements IMap {

	private IMapToView mapToView;

	private final String TAG = "BaiDuMap";

	private LayoutInflater mInflater;

	/**
	 * Created in mapInit and bound to that thread's looper. Message 0 drives the centre-tracking
	 * loop; message 1 is the location readout posted 500 ms after each fix.
	 */
	Handler handler;

	@Override
	public void mapInit(Context context) {
		// The Handler is built here, not at field initialisation, so mapInit must run before any
		// fix arrives or centre mode starts; otherwise sendMessage hits a null handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 updates the centre and re-posts itself every 10 ms while mShowCenter
				// stays true. stopShowCenterPoint or onDestroy clears the flag, and the loop ends
				// on its next tick.
				if (msg.what == 0) {
					showCenterPoint();

					// 显示完成点之后，如果还是连续显示的话，则 x后再次显示
					if (mShowCenter) {
						Message newMsg = new Message();
						newMsg.what = 0;
						handler.sendMessageDelayed(newMsg, 10);
					}

				} else if (msg.what == 1) {
					// 停止点 之后，如果在更新位置，则不显示当前的位置，除非10次后
					if (mShowCenter) {
						return;
					}
					// A target-marker click sets mShowMark and resets mCount to 0. The next
					// messages only count up: mCount goes 0→1 … 10→11, so 11 readouts are
					// swallowed and the 12th shows the location again. With the 5 s scan span that
					// keeps the target text up for about a minute.
					if (mShowMark && mCount <= 10) {
						mCount++;
					} else {
						mShowMark = false;
						// The current latitude and longitude become a GeneralPoint; IMapToView
						// receives it as readout kind 1.
						GeneralPoint locationPoint = GeneralPointUtils
								.createGeneralPointByBaiduMapPoint(
										mCurrentLantitude, mCurrentLongitude);
						if (mapToView != null) {
							mapToView
									.showString(locationPoint, 1);
						}
					}
				}

				super.handleMessage(msg);
			}
		};
		mContext = context;
	}

	/**
	 * maptype 1, or maptype 3 with a network connection, gives a default online map. Every other
	 * case builds a map centred on the offline point. If no offline point was set, it uses a fixed
	 * default coordinate.
	 */
	@Override
	public View createMapView(int maptype) {
		if (maptype == 3 && NetUtils.isConnected(mContext) || maptype == 1) {
			mMapView = new MapView(mContext, new BaiduMapOptions());
		} else {
			LatLng moffLinePointCenter;
			if (mOffLinePoint == null) {
				moffLinePointCenter = new LatLng(39.910844, 116.413629);
			} else {
				// MyMapPoint X is latitude and Y is longitude throughout this class, matching the
				// LatLng(x, y) argument order.
				moffLinePointCenter = new LatLng(mOffLinePoint.getX(),
						mOffLinePoint.getY());
			}
			mMapView = new MapView(mContext, new BaiduMapOptions()
					.mapStatus(new MapStatus.Builder().target(
							moffLinePointCenter).build()));
			CommonToast.showToastShort(mContext, "网络未连接，加载离线地图...");
		}
		this.mBaiduMap = mMapView.getMap();
		// Satellite imagery is chosen only when connected, whichever branch built the view;
		// setMapType can change it later.
		if (NetUtils.isConnected(mContext)) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		}
		return mMapView;
	}

	/**
	 * The LocationClient is created once and reused across start/stop cycles. It asks for GPS,
	 * bd09ll coordinates and a fix every 5000 ms.
	 */
	@Override
	public boolean startLocation() {
		mBaiduMap.setMyLocationEnabled(true);
		if (mLocClient == null) {
			mLocClient = new LocationClient(mContext);
			mLocClient.registerLocationListener(myListener);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setPriority(1);
			option.setScanSpan(5 * 1000);
			option.disableCache(false);
			mLocClient.setLocOption(option);
		}
		// Resetting isFirstLoc makes the first fix after every start pan the map to the device
		// position.
		isFirstLoc = true;
		mPreLocationData = null;
		mLocClient.start();
		return true;
	}

	/**
	 * Requires a prior startLocation, since mLocClient is only created there.
	 */
	@Override
	public boolean stopLocation() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		return true;
	}

	/**
	 * Only 1 (normal) and 2 (satellite) are handled; any other value leaves the current map type
	 * in place.
	 */
	@Override
	public void setMapType(int type) {
		if (type == 1) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		} else if (type == 2) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		}
	}
	
	@Override
	public void setShowZoomControls(boolean show){
		mMapView.showZoomControls(show);
	}

	/**
	 * Centres the map on the point at zoom 18 and drops a marker. The marker is saved through
	 * TargetPointToBeSave and tagged type 2 so a click shows the point's readout.
	 */
	@Override
	public void showMark(MyMapPoint point, int rsId) {

		LatLng ll = new LatLng(point.getX(), point.getY());
		
		
		MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(18)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		Marker addOverMarker = addOverMarker(ll,
				BitmapDescriptorFactory.fromResource(rsId), true);
		// The bundle keys are the contract with mMarkerClickLIstener: bundle_type picks the branch
		// there, and bundle_info carries the Serializable payload.
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_type", 2);
		bundle.putSerializable("bundle_info", point);
		addOverMarker.setExtraInfo(bundle);
	}

	/**
	 * Same as showMark, but the marker is tagged type 1 with the whole Target. It is not passed to
	 * TargetPointToBeSave, because issave is false.
	 */
	@Override
	public void showTarget(Target target, int rsId) {

		GeneralPoint point = target.getPoint();
		LatLng ll = new LatLng(point.getMapPoint(MapType.Baidu).getX(),
				point.getMapPoint(MapType.Baidu).getY());

		
		MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(18)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		Marker addOverMarker = addOverMarker(ll,
				BitmapDescriptorFactory.fromResource(rsId), false);
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_type", 1);
		bundle.putSerializable("bundle_info", target);
		addOverMarker.setExtraInfo(bundle);
	}

	/**
	 * Adds a marker overlay at ll and returns it so callers can attach extra info. When issave is
	 * true and a view is attached, the position is first reported as a point to be saved.
	 */
	private Marker addOverMarker(LatLng ll, BitmapDescriptor bitmap,
			boolean issave) {
		GeneralPoint locationPoint = GeneralPointUtils
				.createGeneralPointByBaiduMapPoint(ll.latitude, ll.longitude);
		if (mapToView != null && issave) {
			mapToView.TargetPointToBeSave(locationPoint);
		}
		OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		return marker;
	}

	/**
	 * Marker clicks do nothing until this is called. It needs the map built by createMapView.
	 */
	public void initMarkClickListener() {
		mBaiduMap.setOnMarkerClickListener(mMarkerClickLIstener);
	}

	/**
	 * Returns true in every branch, so the SDK treats each marker click as consumed. Markers
	 * without extra info, such as the centre marker, are ignored.
	 */
	BaiduMap.OnMarkerClickListener mMarkerClickLIstener = new BaiduMap.OnMarkerClickListener() {
		public boolean onMarkerClick(Marker marker) {
			if (marker == null || marker.getExtraInfo() == null) {
				return true;
			}
			// 标记的类型：1 为目标，2 为地图点
			int type = marker.getExtraInfo().getInt("bundle_type");
			if (type == 1) {
				Target target = (Target) marker.getExtraInfo()
						.getSerializable("bundle_info");
				if (target == null) {
					return true;
				}
				GeneralPoint point = target.getPoint();
				if (point == null) {
					return true;
				}
				// The readout assumes the target's point has at least two custom dimension items:
				// the first two values are printed as a coordinate pair.
				List<DimenItem> customPointDimenItems = point
						.getCustomPointDimenItems();
				mapToView.showString(target.name + "  " + target.type + "    ("
						+ customPointDimenItems.get(0).dimenValue + ","
						+ customPointDimenItems.get(1).dimenValue + ")",
						2);

				// Starts the hold described in the Handler, so the next location readouts do not
				// overwrite this target text at once.
				mCount = 0;
				mShowMark = true;
			} else if (type == 2) {
				// Type 2 markers carry a MyMapPoint, which is converted to a GeneralPoint and
				// shown as readout kind 3.
				MyMapPoint targetMapPoint = (MyMapPoint) marker.getExtraInfo()
						.getSerializable("bundle_info");
				GeneralPoint targetPoint = GeneralPointUtils
						.createGeneralPointByBaiduMapPoint(
								targetMapPoint.getX(), targetMapPoint.getY());
				mapToView.showString(targetPoint, 3);

			}

			return true;
		}
	};

	/**
	 * Shows strInfo in a bubble 47 px above ll. A click on the bubble hides it only when type is
	 * 1; other types stay until replaced.
	 */
	void showPop(String strInfo, LatLng ll, final int type) {
		TextView locationTv = new TextView(mContext);
		locationTv.setBackgroundResource(R.drawable.location_tips);
		locationTv.setPadding(30, 20, 30, 50);
		locationTv.setText(strInfo);
		final InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(locationTv), ll, -47,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						if (type == 1) {
							mBaiduMap.hideInfoWindow();
						}
					}
				});

		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * The centre loop is stopped and pending messages removed before the map is destroyed, because
	 * handler callbacks use mBaiduMap and mapToView. Nulling mMapView makes later location
	 * callbacks return early.
	 */
	@Override
	public void onDestroy() {

		mShowCenter = false;
		handler.removeCallbacksAndMessages(null);
		if (myOrientationListener != null) {
			myOrientationListener.stop();
		}

		if (mLocClient != null) {
			mLocClient.stop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
		}

		mMapView.onDestroy();
		mMapView = null;
		if (mSearch != null) {
			mSearch.destroy();
		}
		// The centre bitmap is a field made at construction and is not rebuilt, so this object
		// cannot show the centre marker again after onDestroy.
		mBitmapCenter.recycle();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the location layer with the current compass heading, stores the
		 * position and accuracy for the orientation callback, and schedules readout message 1. The
		 * map pans only on the first fix after startLocation.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Both coordinates at Double.MIN_VALUE is taken as "no fix", so the map keeps its last
			// position. The fields are only overwritten after this check.
			if (locData.latitude == Double.MIN_VALUE
					&& locData.longitude == Double.MIN_VALUE) {
				return;
			}

			// The stored coordinates and accuracy are the ones that initOritationListener and
			// showLine_yanchangxian reuse between fixes.
			mCurrentLantitude = locData.latitude;
			mCurrentLongitude = locData.longitude;

			mCurrentAccracy = location.getRadius();

			mBaiduMap.setMyLocationData(locData);
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.navi_map_gps_locked);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(config);

			mPreLocationData = locData;

			// Posted with a 500 ms delay, so the readout follows the layer update. The Handler may
			// swallow it while centre mode or a target hold is active.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessageDelayed(msg, 500);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Each compass change rebuilds the location layer from the last stored position and accuracy
	 * with the new heading. In mode 3 it also redraws the heading line, so that line follows the
	 * device as it turns.
	 */
	@Override
	public void initOritationListener() {

		LatLng target = mBaiduMap.getMapStatus().target;

		myOrientationListener = new MyOrientationListener(mContext, this);

		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(double x) {
						// The heading is truncated to whole degrees: 123.9 becomes 123.
						mXDirection = (int) x;

						// 构造定位数据
						Log.i("direction", " mXDirection = " + mXDirection);

						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();

						mBaiduMap.setMyLocationData(locData);

						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.navi_map_gps_locked);
						MyLocationConfiguration config = new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker);
						mBaiduMap.setMyLocationConfigeration(config);

						if (mShowYanchangxian) {
							showLine_yanchangxian();
						}
					}
				});
		myOrientationListener.start();
	}

	/**
	 * Read only by createMapView when it builds an offline map, so set it before that call.
	 */
	@Override
	public void setOffLinePoint(MyMapPoint offLinePoint) {
		this.mOffLinePoint = offLinePoint;
	}

	/**
	 * 1 is normal, 2 is compass, 3 is normal plus the heading line, which is drawn at once. Other
	 * values keep the previous mode, but the configuration is still reapplied.
	 */
	@Override
	public void setMapMode(int mode) {

		if (mode == 1) {
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mShowYanchangxian = false;
		} else if (mode == 2) {
			mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
			mShowYanchangxian = false;
		} else if (mode == 3) {
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mShowYanchangxian = true;
			showLine_yanchangxian();
		}

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
	}

	Timer timer = null;
	TimerTask task = null;

	/**
	 * Enters centre mode. A marker with the centre bitmap is placed at the map centre, zoomed to
	 * the stored zoom, and the 10 ms loop is started. The marker is created only if none exists,
	 * so repeated calls reuse it.
	 */
	@Override
	public void beginShowCenterPoint() {
		LatLng target = mBaiduMap.getMapStatus().target;

		// Clearing mPreCenter forces the next showCenterPoint to report the centre even if the map
		// has not moved.
		mPreCenter = null;
		mShowCenter = true;

		if (mMarkerA == null) {
			mMarkerA = addOverMarker(target, mBitmapCenter, true);
			
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.zoomTo(AppSPUtils.getPointMapviewZoom()));
		}

		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);

		showCenterPoint();
	}

	/**
	 * Compares the current map centre with the last reported one. Only on a change does it push
	 * the readout, report the point for saving and move the centre marker. That keeps the 10 ms
	 * loop cheap while the map is still.
	 */
	private void showCenterPoint() {
		if (mBaiduMap == null) {
			return;
		}
		if (mBaiduMap.getMapStatus() == null) {
			return;
		}
		LatLng target = mBaiduMap.getMapStatus().target;

		// The readout and marker update when the centre moves. A null mPreCenter forces an update.
		if (mPreCenter == null
				|| mPreCenter.longitude != target.longitude || mPreCenter.latitude != target.latitude) {
			GeneralPoint point = GeneralPointUtils
					.createGeneralPointByBaiduMapPoint(target.latitude,
							target.longitude);
			// mPreCenter is not updated on this early return, so the same centre is retried on the
			// next tick.
			if (!point.isValid() || mMarkerA == null) {
				return;
			}
			mapToView.showString(point, 0);
			mPreCenter = target;
			mapToView.TargetPointToBeSave(point);
			mMarkerA.setPosition(target);
		}
	}

	@Override
	public LatLng getCenter() {
		return mBaiduMap.getMapStatus().target;
	}

	/**
	 * clear removes every overlay, not only the centre marker. Nulling mMarkerA lets
	 * beginShowCenterPoint create a new one.
	 */
	@Override
	public void stopShowCenterPoint() {
		mShowCenter = false;
		mMarkerA = null;
		mPreCenter = null;
		mBaiduMap.clear();
	}

	/**
	 * Needs searchInit first. The result arrives in onGetReverseGeoCodeResult.
	 */
	@Override
	public void searchPoint(MyMapPoint point) {
		LatLng ll = new LatLng(point.getX(), point.getY());
		// 创建反地理编码的检索对象，设置回调，并通过调用对象的reverseGeoCode方法来发起请求
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}

	/**
	 * The city is everything before the first 市: for "甲市乙路" the city is "甲" and the full string is
	 * the address. Input without 市 is rejected with a toast.
	 */
	@Override
	public void searchAddr(String addr) {
		int indexOf = addr.indexOf("市");
		if (indexOf < 0) {
			showToast("地址中请包含市...");
			return;
		}

		mSearch.geocode(new GeoCodeOption().city(addr.substring(0, indexOf))
				.address(addr));
	}

	/**
	 * Needs setLayoutInflate first, because the toast layout is inflated through mInflater.
	 */
	private void showToast(String strInfo) {
		View toastRoot = mInflater.inflate(R.layout.map_toast, null);
		Toast toast = new Toast(mContext);
		toast.setView(toastRoot);
		TextView info = (TextView) toastRoot.findViewById(R.id.tv_info);
		info.setText(strInfo);
		toast.show();
	}

	@Override
	public void searchInit() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(mSearchListener);
	}

	/**
	 * Draws the route as a red polyline. Each vertex gets a 1-based number label, and the first
	 * vertex also gets the total distance in whole metres. The list must hold at least one point,
	 * because get(0) is used. With one point getDistance returns -1, and the label shows that
	 * value.
	 */
	@Override
	public void showLine(List<MyMapPoint> mapPointArray) {
		List<LatLng> draw = new ArrayList<LatLng>();

		double drawDistance = getDistance(mapPointArray);

		for (int i = 0; i < mapPointArray.size(); i++) {
			LatLng posotion = new LatLng(mapPointArray.get(i).getX(),
					mapPointArray.get(i).getY());
			draw.add(posotion);

			if (i == 0) {
				TextOptions mTextOptions = new TextOptions()
						.text("距离：" + (int) drawDistance + "米");
				mTextOptions.position(posotion);
				mTextOptions.fontColor(0xAA000000);
				mTextOptions.fontSize(30);
				mTextOptions.align(4, 8);
				mBaiduMap.addOverlay(mTextOptions);
			}

			TextOptions mTextOptions = new TextOptions().text("" + (i + 1));
			mTextOptions.position(posotion);
			mTextOptions.fontColor(0xAA0000AA);
			mTextOptions.fontSize(60);
			mTextOptions.align(4, 16);
			mBaiduMap.addOverlay(mTextOptions);
		}
		animalToCenter(mapPointArray.get(0));

		// 添加路线（地图）
		OverlayOptions mOverlayOptions = new PolylineOptions()
				.width(ROUTE_LINE_WIDTH).color(0xAAFF0000).points(draw);
		mBaiduMap.addOverlay(mOverlayOptions);

		// 改变地图状态
		animalToCenter(mapPointArray.get(0));
	}

	/**
	 * Draws a line from the current position along the heading, less a configured offset, with a
	 * configured length. The end point comes from Niyunsuan in custom coordinates and is converted
	 * back to a Baidu point. The previous line is removed first, so only one exists at a time.
	 */
	public void showLine_yanchangxian() {
		List<LatLng> draw = new ArrayList<LatLng>();

		draw.add(new LatLng(mCurrentLantitude, mCurrentLongitude)); // 当前位置为开始点

		GeneralPoint point = GeneralPointUtils
				.createGeneralPointByBaiduMapPoint(mCurrentLantitude,
						mCurrentLongitude);
		SettingConfig.getCipianjiaoDistanceConfig();
		point.getCustomPointDimenItems();
		Niyunsuan niyunsuan = new Niyunsuan(point.getCustomPoint()
				.getFirstDimenValue(), point.getCustomPoint()
				.getSecondDimenValue(), SettingConfig
				.getYanchangxianDistanceConfig(mContext.getApplicationContext()),
				mXDirection - SettingConfig.getCipianjiaoDistanceConfig(),
				Niyunsuan.Fangxiang_Du);

		GeneralPoint endPoint = GeneralPointUtils
				.createGeneralPointByCustomPoint(
						niyunsuan.getZhongdianhengzuobiao(),
						niyunsuan.getZhongdianzongzuobiao());
		draw.add(new LatLng(endPoint.getMapPoint(MapType.Baidu).getX(),
				endPoint.getMapPoint(MapType.Baidu).getY()));

		// 添加路线（地图）
		OverlayOptions mOverlayOptions = new PolylineOptions()
				.width(YANGCHANGXIAN_LINE_WIDTH).color(0xAAFF0000).points(draw);

		if (mYanchangxianOverLayou != null) {
			mYanchangxianOverLayou.remove();
		}
		mYanchangxianOverLayou = mBaiduMap.addOverlay(mOverlayOptions);

	}

	@Override
	public void setZoom(int zoom) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
	}

	/**
	 * A null point keeps the stored position, and a direction of -1 keeps the stored heading. For
	 * example, (null, 90.7) only turns the heading to 90.
	 */
	@Override
	public void updatePositionAndDirection(MyMapPoint point, double direction) {
		if (point != null) {
			mCurrentLantitude = point.getX();
			mCurrentLongitude = point.getY();
		}
		if (direction != -1) {
			mXDirection = (int) direction;
		}

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(mCurrentAccracy)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(mXDirection).latitude(mCurrentLantitude)
				.longitude(mCurrentLongitude).build();

		mBaiduMap.setMyLocationData(locData);

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
	}

	/**
	 * Sums the straight distances between consecutive points: for A, B, C the result is d(A,B) +
	 * d(B,C). Fewer than two points gives -1.
	 */
	@Override
	public double getDistance(List<MyMapPoint> mapPointArray) {
		int size = mapPointArray.size();
		if (size < 2) {
			return -1;
		}

		double distance = 0;
		for (int i = 1; i < size; i++) {
			distance += DistanceUtil.getDistance(new LatLng(mapPointArray
					.get(i - 1).getX(), mapPointArray.get(i - 1).getY()),
					new LatLng(mapPointArray.get(i).getX(), mapPointArray.get(i)
							.getY()));
		}

		return distance;
	}

	/**
	 * Accepts exactly two points and passes them to AreaUtil.calculateArea; any other count gives
	 * -1.
	 */
	@Override
	public double getArea(List<MyMapPoint> mapPointArray) {
		int size = mapPointArray.size();
		if (size != 2) {
			return -1;
		}
		double area = 0;
		for (int i = 1; i < size; i++) {
			area += (AreaUtil.calculateArea(new LatLng(mapPointArray.get(i - 1)
					.getX(), mapPointArray.get(i - 1).getY()), new LatLng(
					mapPointArray.get(i).getX(), mapPointArray.get(i).getY())));
		}
		return area;
	}

	@Override
	public DirectionResult getDirection(MyMapPoint start, MyMapPoint end) {
		// AngelMeasure works on a plane: a degree of longitude is cos(latitude) of one of latitude.
		double k = Math.cos(Math.toRadians((start.getX() + end.getX()) / 2));
		AngelMeasure am = new AngelMeasure(start.getX(), start.getY() * k,
				end.getX(), end.getY() * k);
		return new DirectionResult(am.fangweidu, am.fangweimiwei);
	}

	@Override
	public void clearMap() {
		mBaiduMap.clear();
	}

	@Override
	public void setImapToView(IMapToView mImaptoview) {
		this.mapToView = mImaptoview;
	}

	/**
	 * Fills the points as a polygon with a green 5 px outline and a translucent white fill. The
	 * polygon is not closed or checked here.
	 */
	@Override
	public void showArea(List<MyMapPoint> mapPointArray) {

		List<LatLng> mRectPoint = new ArrayList<LatLng>();
		for (int i = 0; i < mapPointArray.size(); i++) {
			mRectPoint.add(new LatLng(mapPointArray.get(i).getX(),
					mapPointArray.get(i).getY()));
		}

		OverlayOptions ooPolygon = new PolygonOptions().points(mRectPoint)
				.stroke(new Stroke(5, mContext.getResources().getColor(R.color.tool_line_green)))
				.fillColor(0xAAFFFFFF);

		mBaiduMap.addOverlay(ooPolygon);
	}

	/**
	 * Pans without changing zoom. The null check lets this run before createMapView.
	 */
	@Override
	public void animalToCenter(MyMapPoint point) {
		LatLng ll = new LatLng(point.getX(), point.getY());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

		if (mBaiduMap != null)
			mBaiduMap.animateMapStatus(u);
	}

	@Override
	public void setLayoutInflate(LayoutInflater inflater) {
		this.mInflater = inflater;
	}

	@Override
	public double getAngel(List<MyMapPoint> mapPointArray) {
		return 0.0;
	}

	/**
	 * Both callbacks toast a failure and return when there is no result or an error. On success
	 * they clear the map, mark and save the found point, and centre on it.
	 */
	OnGetGeoCoderResultListener mSearchListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未能找到结果");
				return;
			}

			// clear also removes the centre marker and heading line overlays.
			mBaiduMap.clear();
			addOverMarker(result.getLocation(),
					BitmapDescriptorFactory.fromResource(R.drawable.img_s),
					true);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude,
					result.getLocation().longitude);
			showToast(strInfo);
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未能找到结果");
				return;
			}

			mBaiduMap.clear();
			addOverMarker(result.getLocation(),
					BitmapDescriptorFactory.fromResource(R.drawable.img_s),
					true);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			// The reverse result's address is shown only when it is not empty.
			if (!result.getAddress().equalsIgnoreCase("")) {
				showToast(result.getAddress());
			}
		}
	};

	private BaiduMap mBaiduMap;

	GeoCoder mSearch = null;

	private MapView mMapView;

	private float mCurrentAccracy;

	/**
	 * Null means createMapView falls back to its fixed default centre.
	 */
	private MyMapPoint mOffLinePoint;

	/**
	 * Latitude and longitude in bd09ll, written by location fixes and updatePositionAndDirection.
	 * They are read by the orientation callback, the heading line and the readout.
	 */
	private double mCurrentLantitude;

	private double mCurrentLongitude;

	private int mCurSearchIndex = 1;

	private Context mContext;

	LocationClient mLocClient = null;

	public MyLocationListenner myListener = new MyLocationListenner();

	private MyOrientationListener myOrientationListener;

	private int mXDirection;

	private final int YANGCHANGXIAN_LINE_WIDTH = 4;

	private boolean mShowYanchangxian = false;

	private final int ROUTE_LINE_WIDTH = 8;

	private Overlay mYanchangxianOverLayou = null;

	/**
	 * Counts readouts swallowed during a target hold; see the Handler.
	 */
	private int mCount = 0;

	/**
	 * Set by a target-marker click and cleared by the Handler once the hold ends.
	 */
	private boolean mShowMark = false;

	/**
	 * Keeps the 10 ms centre loop running. While it is true, location readouts are suppressed.
	 */
	private boolean mShowCenter = false;

	// 初始化图标
	BitmapDescriptor mCurrentMarker = null;

	// 是否首次定位
	boolean isFirstLoc = true;

	private MyLocationData mPreLocationData = null;

	/**
	 * The last centre that showCenterPoint reported; null forces the next report.
	 */
	private LatLng mPreCenter;

	/**
	 * Created with the object and recycled in onDestroy.
	 */
	BitmapDescriptor mBitmapCenter = BitmapDescriptorFactory
			.fromResource(R.drawable.img_c);

	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * The centre-mode marker. It is null outside centre mode and also stays null if clear runs
	 * during it.
	 */
	private Marker mMarkerA = null;

	private int zIndex = 9;

}
