/*
 * Drives turn-by-turn navigation through two engines kept side by side, TBT for driving and WTBT
 * for walking and riding. The field engine points at whichever one the last route or mode call
 * chose, and engineType decides which engine receives location fixes and answers list queries.
 * Driving routes are fetched by RouteRequestTask on a new thread and come back through
 * RouteMessageHandler, which pushes the bytes into TBT; walking routes are requested from WTBT
 * directly. Callers use getInstance, initEngine, a route request, selectRoute or createRoutes,
 * then startNavi; destroy tears everything down and clears the singleton.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.IGpsCallback;
import com.amap.api.navi.ITBTControl;
import com.amap.api.navi.TBTEngine;
import com.amap.api.navi.model.AMapNaviCamera;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviGuide;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.TrafficStatus;
import com.autonavi.tbt.Camera;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.NaviGuideItem;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.wtbt.IFrameForWTBT;
import com.autonavi.wtbt.WTBT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class TbtControlImpl implements IGpsCallback, ITBTControl {
	TBT tbt;
	private WTBT wtbt;
	IFrameForTBT frameForTbt;
	private IFrameForWTBT frameForWtbt;
	private GpsManager gpsManager;
	private static TbtControlImpl instance;
	private TBTEngine engine;
	/**
	 * Waypoints of the last driving request; buildNaviPath copies them into the path and sizes
	 * wayPointIndex from them.
	 */
	private List<NaviLatLng> wayPoints;
	Context context;
	private NaviPath currentPath;
	private int naviType = -1; // 导航状态，真实导航或模拟导航
	private List<AMapTrafficStatus> trafficStatuses = new ArrayList<AMapTrafficStatus>(); // 实时路况
	/**
	 * -1 until a route or mode call; 0 after calculateDriveRoute, setDetectedMode or
	 * startAimlessMode; 1 after a walk or ride request. Location forwarding and the list getters
	 * branch on it.
	 */
	private int engineType = -1;
	/**
	 * End point of the last route request; RouteRequestTask reads it on its worker thread and
	 * buildNaviPath stores it as the path end.
	 */
	NaviLatLng destination;
	/**
	 * Written by RouteRequestTask before it posts its result and read by the handler to pick route
	 * ids.
	 */
	int routeStrategy = 0;
	private Thread authThread;
	/**
	 * Last position from setCarLocation with both values positive; zero means none yet, and
	 * calculateWalkRoute(destination) then skips its distance check.
	 */
	private double carLongitude = 0.0d;
	private double carLatitude = 0.0d;
	private List<AMapNaviGuide> naviGuides = new ArrayList<AMapNaviGuide>();
	private List<AMapNaviCamera> cameras = new ArrayList<AMapNaviCamera>();
	private boolean gpsReady = false;
	/**
	 * Set by the four-argument calculateDriveRoute from the strategy.
	 */
	private boolean multipleRoutesEnabled = false;
	private HashMap<Integer, AMapNaviPath> multiplePaths;
	/**
	 * While true, the walk calls skip their 100000 distance limit; setRide changes it only when
	 * WTBT exists.
	 */
	private boolean rideMode = true;
	String carProvince = "";
	String carNumber = "";

	/**
	 * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * first calls getInstance; that thread needs a Looper or construction throws.
	 */
	final RouteMessageHandler handler;

	/**
	 * Creates both engines and their frames and registers for GPS callbacks; the engines are only
	 * initialised in initEngine.
	 */
	private TbtControlImpl(Context context) {
		this.context = context;

		NaviLogger.log();

		tbt = new TBT();
		wtbt = new WTBT();
		frameForTbt = new TbtFrameImpl(this.context, this);
		frameForWtbt = new WtbtFrameImpl(this.context, this);

		gpsManager = GpsManager.getInstance(this.context);
		gpsManager.addCallback(this);

		handler = new RouteMessageHandler();
	}

	/**
	 * The context of the first call is kept; later context arguments are ignored until destroy
	 * clears the instance.
	 */
	public static synchronized ITBTControl getInstance(Context context) {
		if (instance == null) {
			instance = new TbtControlImpl(context);
		}
		return instance;
	}

	@Override
	public final IFrameForTBT getFrameForTBT() {
		return this.frameForTbt;
	}

	@Override
	public final IFrameForWTBT getFrameForWTBT() {
		return this.frameForWtbt;
	}

	@Override
	public final boolean isCalculateMultipleRoutes() {
		return this.multipleRoutesEnabled;
	}

	@Override
	public final void setIsCalculateMultipleRoutes(boolean enabled) {
		this.multipleRoutesEnabled = enabled;
	}

	@Override
	public final boolean isGpsReady() {
		return this.gpsReady;
	}

	@Override
	public final HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated() {
		return this.multiplePaths;
	}

	@Override
	public final int getEngineType() {
		return this.engineType;
	}

	@Override
	public final void initEngine() {
		try {
			// Authentication runs on its own thread; failing to start it is logged and
			// initialisation continues.
			this.authThread = new AuthThread(this);
			this.authThread.setName("AuthThread");
			this.authThread.start();
		} catch (Throwable e2) {
			NaviUtils.logException(e2);
			ErrorLogger.log(e2, "TBTControl", "initAuth()");
		}
		TbtAuthHelper.init(this.context);

		// A destroyed instance has a null context and stops here.
		if (this.context == null) {
			return;
		}

		if (this.tbt == null) {
			this.tbt = new TBT();
		}
		if (this.wtbt == null) {
			this.wtbt = new WTBT();
		}

		if (this.frameForTbt == null) {
			this.frameForTbt = new TbtFrameImpl(this.context, this);
		}
		if (this.frameForWtbt == null) {
			this.frameForWtbt = new WtbtFrameImpl(this.context, this);
		}

		// Driving is the default engine until a walk request switches it.
		this.engine = this.tbt;

		String deviceId = NaviUtils.getDeviceId(this.context);

		int pResultCode = this.wtbt
				.init(this.frameForWtbt, Environment.getExternalStorageDirectory().getPath() + "/navigation",
						"YOUR_USER_ID", "0", deviceId);
		int pResultCode2 = this.wtbt.setParam("userid", "YOUR_USER_ID");
		int pResultCode3 = this.wtbt.setParam("userpwd", "YOUR_USER_PASSWORD");

		// WTBT is initialised first; a zero from any of its three calls reports failure before TBT
		// is touched.
		if (pResultCode == 0 || pResultCode2 == 0 || pResultCode3 == 0) {
			this.frameForTbt.initFailure();
			return;
		}

		pResultCode = this.tbt
				.init(this.frameForTbt, Environment.getExternalStorageDirectory().getPath() + "/navigation",
						"YOUR_USER_ID", "0", deviceId);

		pResultCode2 = this.tbt.setParam("userid", "YOUR_USER_ID");
		pResultCode3 = this.tbt.setParam("userpwd", "YOUR_USER_PASSWORD");

		// Stays 0 when no API key is found, so an empty key also ends in initFailure below.
		int result = 0;
		String apiKey = NaviUtils.getApiKey(context);
		if (!TextUtils.isEmpty(apiKey)) {
			result = this.tbt.setParam("apisdkkey", apiKey);
			MapsInitializer.setApiKey(apiKey);
		}

		if (pResultCode == 0 || pResultCode2 == 0 || pResultCode3 == 0 || result == 0) {
			this.frameForTbt.initFailure();
			return;
		}

		this.frameForTbt.initSuccess();

		if (this.tbt != null) {
			this.tbt.closeTrafficPanel();
			this.tbt.openTrafficRadio(); // 打开交通广播功能
			this.tbt.openTMC(); // 打开实时路况
			this.tbt.openCamera();
			this.tbt.setCrossDisplayMode(NaviConfig.crossDisplayMode);
			this.tbt.setTMCRerouteStrategy(1); // 设置TMC策略
		}

		// GPS starts only after both engines have initialised successfully.
		startGPS();
	}

	@Override
	public final void createRoutes(int[] routeIds) {
		if (this.engine != null) {
			this.multiplePaths = new HashMap<Integer, AMapNaviPath>();
			for (int i = 0; i < routeIds.length; i++) {
				int pResultCode = this.engine.selectRoute(routeIds[i]);
				if (pResultCode != -1) {
					this.multiplePaths.put(routeIds[i], buildNaviPath().amapNaviPath);
				}
			}
		}
	}

	@Override
	public final synchronized void destroy() {
		try {
			TbtReleaser.release();

			// Dropping queued messages keeps a pending route result from reaching handleMessage
			// after tbt is nulled below.
			if (this.handler != null) {
				this.handler.removeCallbacksAndMessages(null);
			}

			if (this.tbt != null) {
				this.tbt.destroy();
				this.tbt = null;
			}

			if (this.wtbt != null) {
				this.wtbt.destroy();
				this.wtbt = null;
			}

			if (this.gpsManager != null) {
				this.gpsManager.stopGps();
				this.gpsManager.release();
				this.gpsManager = null;
			}

			if (this.frameForTbt != null) {
				this.frameForTbt.destroy();
				this.frameForTbt = null;
			}

			if (this.frameForWtbt != null) {
				this.frameForWtbt.destroy();
				this.frameForWtbt = null;
			}

			if (trafficStatuses != null) {
				trafficStatuses.clear();
				trafficStatuses = null;
			}

			if (cameras != null) {
				cameras.clear();
				cameras = null;
			}

			if (naviGuides != null) {
				naviGuides.clear();
				naviGuides = null;
			}

			if (wayPoints != null) {
				wayPoints.clear();
				wayPoints = null;
			}

			if (multiplePaths != null) {
				multiplePaths.clear();
				multiplePaths = null;
			}

			currentPath = null;
			engine = null;
			authThread = null;
			context = null;
			// Clearing the singleton lets the next getInstance build a fresh controller.
			instance = null;

		} catch (Throwable e) {
			e.printStackTrace();
			ErrorLogger.log(e, "TBTControl", "destroy()");
		}
	}

	@Override
	public final boolean startNavi(int type) {
		if (this.engine == null) {
			return false;
		}
		boolean isStartSuccess = false;
		if (type == 1) {// 真实导航
			startGPS();
			isStartSuccess = this.engine.startGPSNavi() == 1;
			if (!isStartSuccess) {
				return false;
			}

			if (this.frameForTbt != null) {
				this.frameForTbt.onStartNavi(type);
			}
		}
		if (type == 2) {// 模拟导航
			isStartSuccess = this.engine.startEmulatorNavi() == 1;
			if (!isStartSuccess) {
				return false;
			}
			if (this.frameForTbt != null) {
				this.frameForTbt.onStartNavi(type);
			}
		}

		this.naviType = type;
		return true;
	}

	@Override
	public final int getNaviType() {
		return this.naviType;
	}

	@Override
	public final void pauseNavi() {
		if (this.engine != null) {
			this.engine.pauseNavi();
		}
	}

	@Override
	public final void stopNavi() {
		// GPS is stopped here as well; resumeNavi does not restart it.
		if (this.engine != null) {
			this.engine.stopNavi();
			stopGPS();
		}
	}

	@Override
	public final void resumeNavi() {
		if (this.engine != null) {
			this.engine.resumeNavi();
		}
	}

	@Override
	public final void refreshTrafficStatuses() {
		if (this.engine != null) {
			this.engine.manualRefreshTMC();
		}
	}

	@Override
	public final boolean readNaviInfo() {
		if (this.engine != null) {
			return this.engine.playNaviManual() == 1;
		}
		return false;
	}

	@Override
	public final boolean readTrafficInfo(int direction) {
		if (this.engine != null) {
			return this.engine.playTrafficRadioManual(direction) == 1;
		}
		return false;
	}

	@Override
	public final boolean calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints,
			List<NaviLatLng> wayPoints, int strategy) {
		if (this.tbt == null || startPoints == null || startPoints.size() <= 0 || endPoints == null
				|| endPoints.size() <= 0) {
			return false;
		}
		// Strategy 10 or above turns multiple routes on; 9 or below turns them off.
		if (9 < strategy) {
			this.multipleRoutesEnabled = true;
		} else {
			this.multipleRoutesEnabled = false;
		}
		this.wayPoints = wayPoints;
		this.engineType = 0;
		this.engine = this.tbt;
		this.destination = endPoints.get(0);
		new Thread(new RouteRequestTask(this, startPoints, wayPoints, strategy)).start();
		return true;
	}

	@Override
	public final void setCarNumber(String province, String carNumber) {
		if (TextUtils.isEmpty(province) && TextUtils.isEmpty(carNumber)) {
			this.carProvince = "";
			this.carNumber = "";
		} else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(carNumber)) {
			this.carProvince = province;
			this.carNumber = carNumber;
		}
	}

	@Override
	public final boolean calculateDriveRoute(List<NaviLatLng> toPoints, List<NaviLatLng> wayPoints, int strategyId) {
		ArrayList<NaviLatLng> fromList = new ArrayList<NaviLatLng>();
		NaviLatLng lastPoint = NaviUtils.lastLocation;
		if (lastPoint != null) {
			if (lastPoint.getLatitude() <= 0.0D || lastPoint.getLongitude() <= 0.0D) {
				return false;
			}
			fromList.add(new NaviLatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
			return calculateDriveRoute(fromList, toPoints, wayPoints, strategyId);
		}
		return false;
	}

	@Override
	public final void setCarLocation(int locationType, double longitude, double latitude) {
		if ((longitude > 0.0D) && (latitude > 0.0D)) {
			this.carLongitude = longitude;
			this.carLatitude = latitude;
		}
		if ((this.tbt != null) && (this.engineType == 0)) {
			NaviLogger.log();
			this.tbt.setCarLocation(locationType, longitude, latitude);
		}
		if ((this.wtbt != null) && (this.engineType == 1)) {
			NaviLogger.log();
			this.wtbt.setCarLocation(locationType, longitude, latitude);
		}
	}

	@Override
	public final boolean reCalculateRoute(int strategy) {
		int[] idArray = RouteIdUtil.getRouteIds(strategy);
		if (this.engine != null) {
			return this.engine.reroute(idArray[0], idArray[1]) == 1;
		}
		return false;
	}

	@Override
	public final boolean calculateWalkRoute(NaviLatLng startPoint, NaviLatLng endPoint) {
		if (this.wtbt == null || startPoint == null || endPoint == null) {
			return false;
		}
		int distance = NaviUtils.calculateDistance(startPoint, endPoint);
		if ((!this.rideMode) && distance > 100000) {
			return false;
		}
		this.engineType = 1;
		this.engine = this.wtbt;

		double[] startPointCoor = { 0, 0 };
		double[] endPointCoor = { 0, 0 };

		startPointCoor[0] = startPoint.getLongitude();
		startPointCoor[1] = startPoint.getLatitude();

		endPointCoor[0] = endPoint.getLongitude();
		endPointCoor[1] = endPoint.getLatitude();

		this.destination = endPoint;

		return wtbt.requestRouteWithStart(0, 0, 1, startPointCoor, 1, endPointCoor, 0, null) == 1;
	}

	@Override
	public final boolean calculateWalkRoute(NaviLatLng destination) {
		// The switch to WTBT happens before the null check, so a null destination still leaves
		// walking selected.
		this.engineType = 1;
		this.engine = this.wtbt;

		if (destination != null) {
			if ((this.carLongitude != 0.0D) && (this.carLatitude != 0.0D)) {
				int distance = NaviUtils.calculateDistance(new NaviLatLng(this.carLatitude, this.carLongitude),
						destination);
				if ((!this.rideMode) && distance > 100000) {
					return false;
				}
			}
			double[] coor = { 0.0D, 0.0D };
			coor[0] = destination.getLongitude();
			coor[1] = destination.getLatitude();
			this.destination = destination;
			return this.wtbt.requestRoute(0, 0, 1, coor, 0, null) == 1;
		}
		return false;
	}

	@Override
	public final boolean calculateRideRoute(NaviLatLng startPoint, NaviLatLng endPoint) {
		return calculateWalkRoute(startPoint, endPoint);
	}

	@Override
	public final boolean calculateRideRoute(NaviLatLng destination) {
		return calculateWalkRoute(destination);
	}

	@Override
	public final List<AMapTrafficStatus> getTrafficStatuses(int start, int end) {
		if ((this.engineType == 0) && (this.tbt != null)) {
			TmcBarItem[] tmcs = this.tbt.createTmcBar(start, end);
			if ((tmcs != null) && (tmcs.length > 0)) {
				this.trafficStatuses.clear();
				for (int i = 0; i < tmcs.length; i++) {
					TrafficStatus trafficStatus = new TrafficStatus(tmcs[i]);
					this.trafficStatuses.add(trafficStatus.trafficStatus);
				}
				return this.trafficStatuses;
			}
		}
		return null;
	}

	@Override
	public final AMapNaviPath getCurrentChosenNaviPath() {
		if (this.currentPath != null) {
			return this.currentPath.amapNaviPath;
		}
		return null;
	}

	@Override
	public final List<AMapNaviGuide> getNaviGuideList() {
		if ((this.engineType == 0) && (this.tbt != null)) {
			NaviGuideItem[] naviGuides = this.tbt.getNaviGuideList();
			if ((naviGuides != null) && (naviGuides.length > 0)) {
				this.naviGuides.clear();
				for (int i = 0; i < naviGuides.length; i++) {
					NaviGuide naviGuide = new NaviGuide(naviGuides[i]);
					this.naviGuides.add(naviGuide.aMapNaviGuide);
				}
				return this.naviGuides;
			}
		}
		if ((this.engineType == 1) && (this.wtbt != null)) {
			com.autonavi.wtbt.NaviGuideItem[] arrayOfNaviGuideItem = this.wtbt.getNaviGuideList();
			if ((arrayOfNaviGuideItem != null) && (arrayOfNaviGuideItem.length > 0)) {
				this.naviGuides.clear();
				for (int i = 0; i < arrayOfNaviGuideItem.length; i++) {
					NaviGuide naviGuide = new NaviGuide(arrayOfNaviGuideItem[i]);
					this.naviGuides.add(naviGuide.aMapNaviGuide);
				}
				return this.naviGuides;
			}
		}
		return null;
	}

	@Override
	public final List<AMapNaviCamera> getCameras() {
		// The list is cleared before fetching, so an empty camera result leaves it empty and null
		// is returned.
		if ((this.engineType == 0) && (this.tbt != null) && (this.cameras != null)) {
			this.cameras.clear();
			Camera[] cameras = this.tbt.getAllCamera();
			if ((cameras != null) && (cameras.length > 0)) {
				for (int i = 0; i < cameras.length; i++) {
					AMapNaviCamera camera = new AMapNaviCamera(cameras[i]);
					this.cameras.add(camera);
				}
				return this.cameras;
			}
		}
		return null;
	}

	@Override
	public final TBT getTBT() {
		return this.tbt;
	}

	@Override
	public final void setEmulatorNaviSpeed(int narrowSpeed) {
		if (this.engine != null) {
			this.engine.setEmulatorSpeed(narrowSpeed);
		}
	}

	@Override
	public final void setTimeForOneWord(int millSecond) {
		if (this.tbt != null) {
			this.tbt.setTimeForOneWord(millSecond);
		}
		if (this.wtbt != null) {
			this.wtbt.setTimeForOneWord(millSecond);
		}
	}

	@Override
	public final void addAMapNaviListener(AMapNaviListener aMapNaviListener) {
		// Registered with both frames, so the listener gets callbacks from whichever engine is
		// running.
		if (this.frameForTbt != null) {
			String str = "TbtControl-->addAMapNaviListener()" + aMapNaviListener.hashCode();
			NaviLogger.log();
			this.frameForTbt.addAMapNaviListener(aMapNaviListener);
		}

		if (this.frameForWtbt != null) {
			this.frameForWtbt.addAMapNaviListener(aMapNaviListener);
		}
	}

	@Override
	public final void removeNaviListener(AMapNaviListener aMapNaviListener) {
		if (this.frameForTbt != null) {
			String str = "TbtControl-->removeNaviListener()" + aMapNaviListener.hashCode();
			NaviLogger.log();
			this.frameForTbt.removeAMapNaviListener(aMapNaviListener);
		}

		if (this.frameForWtbt != null) {
			this.frameForWtbt.removeAMapNaviListener(aMapNaviListener);
		}
	}

	@Override
	public final void startGPS() {
		if (this.gpsManager != null) {
			this.gpsManager.startGps();
		}
	}

	@Override
	public final void startGPS(long interval, int gpsStatus) {
		if (this.gpsManager != null) {
			this.gpsManager.startGps(interval);
		}
	}

	@Override
	public final void stopGPS() {
		if (this.gpsManager != null) {
			this.gpsManager.stopGps();
		}
	}

	@Override
	public final int selectRoute(int routeId) {
		if (this.engine != null) {
			int selectRouteResult = this.engine.selectRoute(routeId);
			if (selectRouteResult != -1) {
				buildNaviPath();
			}
			return selectRouteResult;
		}
		return -1;
	}

	@Override
	public final int[] getAllRouteID() {
		if (this.engine != null) {
			return this.engine.getAllRouteID();
		}
		return null;
	}

	/**
	 * Rebuilds currentPath from the route selected in engine: totals, steps with their links, a
	 * flat list of link points, a bounding box and centre, the toll sum and waypoint positions.
	 */
	private NaviPath buildNaviPath() {
		double linkMaxLat = Double.MIN_VALUE;
		double linkMinLat = Double.MAX_VALUE;

		double linkMaxLon = Double.MIN_VALUE;
		double linkMinLon = Double.MAX_VALUE;
		int tollCost = 0;

		this.currentPath = new NaviPath();
		this.currentPath.setAllLength(this.engine.getRouteLength());
		this.currentPath.setAllTime(this.engine.getRouteTime());
		this.currentPath.setStepsCount(this.engine.getSegNum());

		this.currentPath.setEndPoint(this.destination);

		this.currentPath.setWayPoint(this.wayPoints);

		// An engine strategy of 5 is stored as 3; any other value is copied.
		if (this.engine.getRouteStrategy() == 5) {
			this.currentPath.setStrategy(3);
		} else {
			this.currentPath.setStrategy(this.engine.getRouteStrategy());
		}
		int segNum = this.engine.getSegNum();

		List<AMapNaviStep> steps = new ArrayList<AMapNaviStep>();
		List<NaviLatLng> allPoints = new ArrayList<NaviLatLng>();
		if (this.currentPath.getWayPoint() != null) {
			int wayPointCount = this.currentPath.getWayPoint().size();
			this.currentPath.amapNaviPath.wayPointIndex = new int[wayPointCount];
		}

		// Starts at -1 so the first point gets index 0. If step 0 holds 5 link points its indexes
		// run 0 to 4 and step 1 starts at 5; a step with no points ends one below its start.
		int linkTotalCount = -1;
		int pointIdx = 0;
		for (int i = 0; i < segNum; i++) {
			AMapNaviStep step = new AMapNaviStep();

			step.setChargeLength(this.engine.getSegChargeLength(i));

			tollCost += this.engine.getSegTollCost(i);
			step.setTime(this.engine.getSegTime(i)); // 设置每个步骤所用时间

			double[] coor = this.engine.getSegCoor(i);
			List<NaviLatLng> stepCoords = new ArrayList<NaviLatLng>();
			if (coor != null) {
				// Coordinate arrays alternate longitude and latitude, so [116.4, 39.9, 116.5,
				// 39.8] yields (39.9, 116.4) and (39.8, 116.5); a trailing odd element is ignored.
				for (int j = 0; j < coor.length - 1; j += 2) {
					NaviLatLng point = new NaviLatLng(coor[j + 1], coor[j]);
					stepCoords.add(point);
				}
			}
			step.setCoords(stepCoords);

			int stepLength = this.engine.getSegLength(i);
			step.setLength(stepLength);

			List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();
			int segLinkNum = this.engine.getSegLinkNum(i);
			step.setStartIndex(linkTotalCount + 1);
			for (int k = 0; k < segLinkNum; k++) {
				AMapNaviLink aMapNaviLink = new AMapNaviLink();
				aMapNaviLink.setLength(this.engine.getLinkLength(i, k));

				aMapNaviLink.setTime(this.engine.getLinkTime(i, k));

				aMapNaviLink.setRoadClass(this.engine.getLinkRoadClass(i, k));

				aMapNaviLink.setRoadType(this.engine.getLinkFormWay(i, k));

				aMapNaviLink.setRoadName(this.engine.getLinkRoadName(i, k));

				aMapNaviLink.setTrafficLights(this.engine.haveTrafficLights(i, k) == 1);

				double[] linkCoor = this.engine.getLinkCoor(i, k);

				List<NaviLatLng> linkPoints = new ArrayList<NaviLatLng>();

				// Only link points feed allPoints and the bounding box; the step-level coordinates
				// above stay on the step.
				for (int m = 0; m < linkCoor.length - 1; m += 2) {
					double lat = linkCoor[(m + 1)];
					double lon = linkCoor[m];

					if (linkMaxLat < lat) {
						linkMaxLat = lat;
					}

					if (linkMaxLon < lon) {
						linkMaxLon = lon;
					}

					if (linkMinLat > lat) {
						linkMinLat = lat;
					}

					if (linkMinLon > lon) {
						linkMinLon = lon;
					}

					NaviLatLng point = new NaviLatLng(lat, lon);

					linkPoints.add(point);
					allPoints.add(point);
					linkTotalCount++;
				}
				aMapNaviLink.setCoords(linkPoints);

				links.add(aMapNaviLink);
			}
			step.setEndIndex(linkTotalCount);

			// For driving, each segment whose assist action is 35 records its last point index as
			// the next waypoint position, in order; otherwise the waypoints are dropped from the
			// path.
			if (this.currentPath.getWayPoint() != null && this.engineType == 0) {
				if (this.tbt.getSegNaviAction(i).m_AssitAction == 35) {
					this.currentPath.amapNaviPath.wayPointIndex[pointIdx] = linkTotalCount;
					pointIdx++;
				}
			} else {
				this.currentPath.setWayPoint(null);
			}

			step.setLinks(links);
			steps.add(step);
		}

		this.currentPath.getMaxCoordForPath().setLatitude(linkMaxLat);
		this.currentPath.getMaxCoordForPath().setLongitude(linkMaxLon);

		this.currentPath.getMinCoordForPath().setLatitude(linkMinLat);
		this.currentPath.getMinCoordForPath().setLongitude(linkMinLon);

		this.currentPath.setTollCost(tollCost);

		this.currentPath.setListStep(steps);

		// The start point is the first link point, not the requested origin, and stays unset when
		// the route has no points.
		if (allPoints.size() > 0) {
			NaviLatLng firstPoint = allPoints.get(0);
			this.currentPath.setStartPoint(firstPoint);
		}

		this.currentPath.setList(allPoints);

		NaviLatLng center = NaviUtils.getCenterPoint(currentPath.getMinCoordForPath().getLatitude(), currentPath
				.getMinCoordForPath().getLongitude(), currentPath.getMaxCoordForPath().getLatitude(), currentPath
				.getMaxCoordForPath().getLongitude());

		// A failure building the bounds is logged, and the centre is still set below.
		try {

			LatLng minLatLng = new LatLng(currentPath.getMinCoordForPath().getLatitude(), currentPath
					.getMinCoordForPath().getLongitude());
			LatLng maxLatlng = new LatLng(currentPath.getMaxCoordForPath().getLatitude(), currentPath
					.getMaxCoordForPath().getLongitude());
			LatLngBounds bounds = new LatLngBounds(minLatLng, maxLatlng);
			currentPath.setBounds(bounds);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorLogger.log(e, "TBTControl", "initNaviPath()");
		}
		currentPath.setCenter(center);

		return this.currentPath;
	}

	@Override
	public final void setGpsInfo(int locationType, Location location) {
		gpsReady = true;
		Calendar now = Calendar.getInstance(Locale.CHINA);
		now.setTimeInMillis(location.getTime());
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DATE);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		if (engineType == 0) {
			NaviLogger.log();
			tbt.setGPSInfo(locationType, location.getLongitude(), location.getLatitude(), location.getSpeed() * 3.6, location.getBearing(),
					year, month, day, hour, minute, second, 1, location.getAccuracy(), -1, -1, -1);
		}
		// WTBT receives fixes only during GPS navigation (naviType 1); TBT receives them whenever
		// driving is selected.
		if ((engineType == 1) && (naviType == 1)) {
			NaviLogger.log();
			wtbt.setGPSInfo(locationType, (int) location.getAccuracy(), 0.0, location.getLongitude(), location.getLatitude(),
					location.getSpeed() * 3.6, location.getBearing(), year, month, day, hour, minute, second);
		}
	}

	@Override
	public final void setReCalculateRouteForYaw(boolean enable) {
		NaviConfig.reCalculateRouteForYaw = enable;
	}

	@Override
	public final void setReCalculateRouteForTrafficJam(boolean enable) {
		NaviConfig.reCalculateRouteForTrafficJam = enable;
	}

	@Override
	public final void routeDestroy() {
		this.currentPath = null;
	}

	@Override
	public final void setTrafficStatusUpdateEnabled(boolean enable) {
		if (tbt != null) {
			if (enable) {
				tbt.openTMC();
			} else {
				tbt.closeTMC();
			}
		}
	}

	@Override
	public final void setTrafficInfoUpdateEnabled(boolean enable) {
		if (tbt != null) {
			if (enable) {
				tbt.openTrafficRadio();
			} else {
				tbt.closeTrafficRadio();
			}
		}
	}

	@Override
	public final void setCameraInfoUpdateEnabled(boolean enabled) {
		if (tbt != null) {
			if (enabled) {
				tbt.openCamera();
			} else {
				tbt.closeCamera();
			}
		}
	}

	@Override
	public final int switchNaviRoute(int i, int j) {
		if (tbt != null) {
			return tbt.switchNaviRoute(i, j);
		}
		return -1;
	}

	@Override
	public final NaviInfo getNaviInfo() {
		if (frameForTbt != null) {
			return frameForTbt.getNaviInfo();
		}
		return null;
	}

	@Override
	public final void setDetectedMode(int detectedMode) {
		engineType = 0;
		engine = tbt;
		if (engine != null) {
			tbt.setDetectedMode(detectedMode);
		}
		startGPS();
	}

	@Override
	public final boolean setBroadcastMode(int mode) {
		if (engine != null) {
			return engine.setParam("guidemode", Integer.toString(mode)) == 1;
		}
		return false;
	}

	@Override
	public final void switchParallelRoad() {
		if (tbt != null) {
			tbt.switchParallelRoad();
		}
	}

	@Override
	public final void startAimlessMode(int mode) {
		engineType = 0;
		engine = tbt;
		if (engine != null) {
			tbt.setParam("cruise", "1");
			tbt.setDetectedMode(mode);
		}
		startGPS();
	}

	@Override
	public final void stopAimlessMode() {
		if (tbt != null) {
			tbt.setParam("cruise", "0");
		}
	}

	@Override
	public final WTBT getWtbt() {
		return wtbt;
	}

	@Override
	public final void setRide(boolean ride) {
		if (wtbt != null) {
			rideMode = ride;
			wtbt.setCyclingNavi(ride);
		}
	}

	@Override
	public final AMapNaviStaticInfo getNaviStatics() {
		if (engineType == 0) {
			return new AMapNaviStaticInfo(this.tbt.getNaviStaticInfo());
		}
		if (engineType == 1) {
			return new AMapNaviStaticInfo(this.wtbt.getNaviStaticInfo());
		}
		return null;
	}

	@Override
	public final void onLocationChanged(int locationType, Location location) {
		setCarLocation(locationType, location.getLongitude(), location.getLatitude());
		setGpsInfo(locationType, location);
	}

	@Override
	public final void onGpsStarted() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled("gps");
		if (gpsEnabled) {
			frameForTbt.onGpsOpenStatus(true);
		} else {
			frameForTbt.onGpsOpenStatus(false);
		}
	}

	/**
	 * Runs on its Looper thread and turns message 3 from RouteRequestTask into a route pushed into
	 * TBT.
	 */
	final class RouteMessageHandler extends Handler {
		private TbtControlImpl tbtControl;

		RouteMessageHandler() {
			this.tbtControl = TbtControlImpl.this;
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				try {
					// Null bytes mean the request failed or threw, reported as state 2.
					if (msg.obj == null) {
						this.tbtControl.frameForTbt.setRouteRequestState(2);
						return;
					}
					byte[] routeBytes = (byte[]) msg.obj;
					// The strategy saved by the task picks the two route ids; pushRouteData
					// returning 1 gives state 1 and anything else -1. An exception here is printed
					// and no state is reported.
					int[] idArray = RouteIdUtil.getRouteIds(this.tbtControl.routeStrategy);
					int result = this.tbtControl.tbt.pushRouteData(idArray[0], idArray[1], 3, routeBytes,
							routeBytes.length);
					if (result == 1) {
						this.tbtControl.frameForTbt.setRouteRequestState(1);
						return;
					}
					this.tbtControl.frameForTbt.setRouteRequestState(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
