/*
 * Builds and drives two stacked raster map views that show the device position, a heading line, a
 * coordinate grid, targets, routes and recorded track points, with every overlay mirrored on both
 * views. creatView inflates the layout and configures both views, starts one orientation/location
 * listener per view, creates the shared marker, text and geometry layers, and registers this
 * object for track-point broadcasts. Points come in as GPS GeneralPoints, are shifted with
 * gcj_encrypt and projected with view 0's base projection before drawing; the reverse path uses
 * toWgs84 and then convert_jingque. The listeners and public methods share fields such as
 * xiandiweizhi, target, the label texts and the reassignable mapView pointer. startcircle has to
 * run before location callbacks move the accuracy circles, and onDestroy, stopcircle and
 * unregisterReceiver release the listeners, timers and receiver.
 */
package com.renvinor.hellomap;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renvinor.MapView;
import com.renvinor.components.Bounds;
import com.renvinor.components.Components;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.BillBoard;
import com.renvinor.geometry.Line;
import com.renvinor.geometry.Marker;
import com.renvinor.geometry.NMLModel;
import com.renvinor.geometry.Text;
import com.renvinor.layers.Layer;
import com.renvinor.log.Log;
import com.renvinor.projections.EPSG3857;
import com.renvinor.projections.Projection;
import com.renvinor.rasterdatasources.HTTPRasterDataSource;
import com.renvinor.rasterlayers.RasterLayer;
import com.renvinor.style.LineStyle;
import com.renvinor.style.MarkerStyle;
import com.renvinor.style.ModelStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.style.TextStyle;
import com.renvinor.ui.DefaultLabel;
import com.renvinor.utils.OrientationManager;
import com.renvinor.utils.UnscaledBitmapLoader;
import com.renvinor.vectorlayers.GeometryLayer;
import com.renvinor.vectorlayers.MarkerLayer;
import com.renvinor.vectorlayers.NMLModelLayer;
import com.renvinor.vectorlayers.TextLayer;
import com.dorsano.R;
import com.dorsano.recordroute.WeizhiDB;
import com.dorsano.recordroute.WeizhiModel;
import com.prilenix.common.coordinate.algorithm.BaiduMapConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.HuoxingToGpsConvertAlgorithm;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.dialog.CommonDialog;
import com.prilenix.common.im.TimeUtils;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.SettingConfig;
import com.prilenix.tools.Niyunsuan;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.contact.HaoyouModel;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.IOSDialogFragment;
import com.prilenix.ui.fragment.NavUtil;
import com.prilenix.ui.map.AngelMeasure;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BroadcastReceiver so that creatView can register this instance for the track-recording
 * action; onReceive then adds sampled track nodes to both maps.
 */
public class GoogleMapManager extends BroadcastReceiver {
    private MapView mapView;
    private Timer locationTimer;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * GPS-based GeneralPoint of the own position. It is the first vertex of the heading line and
     * of the observer-to-target line in showguanmuline, and the save and navigation buttons pass
     * it on as the second Target.
     */
    private GeneralPoint xiandiweizhi_GeneralPOINT;
    private Projection proj;
    private MyLocationCircle locationCircle, locationCircle1, locationCircle2;
    private StyleSet<TextStyle> textStyleblue, textStylefangxiang, textStylered;
    ImageView iv;// 保存中心点按钮
    private ImageView ivdaohang;//导航按钮
    private boolean isreminded;
    private DefaultLabel label1, label2, labelwo;
    Context context;
    Activity activity;
    private View viewtitlebar;
    /**
     * One route geometry layer per map view, indexed like mapViewGroup. showLine attaches each one
     * to its view when a route is first shown.
     */
    private GeometryLayer[] gridLayerroute = new GeometryLayer[2];
    private NMLModel[] locationMarkerModel = new NMLModel[2];
    private NMLModelLayer locationMarkerLayer[] = new NMLModelLayer[2];// 光圈
    /**
     * Only one of the two views is visible at a time. Each holds its own copy of every overlay, so
     * changemap can switch the base map without redrawing.
     */
    private MapView[] mapViewGroup = new MapView[2];// 两个地图，切换显示
    private GeometryLayer gridLayer, gridLayer1, gridLayer2, locationLayer,
            locationLayer1, locationLayer2, gridLayerfangxiang1,
            gridLayerfangxiang2, gridLayerguanmu1, gridLayerguanmu2, gridLayerpaomu1,
            gridLayerpaomu2;
    private MarkerLayer markerLayertarget1, markerLayertarget2, markerLayerstartpoint1,
            markerLayerstartpoint2, markerLayerend1, markerLayerend2;
    private TextLayer textLayer1, textLayer2, textLayer3, textLayer4, textLayerfangxiang1,
            textLayerfangxiang2, textLayerguanmu1, textLayerguanmu2, textLayerpaomu1,
            textLayerpaomu2,
            textLayertarget1,
            textLayertarget2;
    /**
     * changemap flips this between 2 and 1. Any other value makes changemap do nothing.
     */
    private int maptype = 2;// 2：显示第一个地图 1：显示第二个地图
    /**
     * xPos holds a latitude and yPos a longitude. Every fromWgs84 call in this class passes
     * longitude first, so the calls pass (yPos, xPos). creatView and gotosavedcenter overwrite
     * both with the converted saved center.
     */
    private double xPos = 40.1961715066;//默认坐标
    private double yPos = 117.9523979549;
    /**
     * Own position in view 0's projected coordinates. Marker-creating methods build their markers
     * here before moving them, and doLocate centres both views on it. Until a fix arrives it holds
     * the saved center.
     */
    MapPos xiandiweizhi;//现地位置
    RasterLayer mapLayer[] = new RasterLayer[2];// 地图图片layer
    private OrientationManager[] mOrientationManager = new OrientationManager[2];//方向传感器管理器
    private OrientationManager.OnChangedListener[] orientationlistener = new OrientationManager.OnChangedListener[2];//方向改变事件
    private LineStyle lineStyleMinor;//方里网线条风格
    private StyleSet<LineStyle> lineStyleMinorSet;//方里网线条风格集合
    private StyleSet<TextStyle> textStyleGeneral, textStyleMinor;//文字风格集合
    private String textfangxiang = "";//方向信息
    private String textzuobiao = "";//坐标信息
    private String textdingweijingdu = "";//定位精度信息
    Thread threadshowposition;
    /**
     * volatile because onDestroy writes it while the polling thread started by
     * startShowCenterPoint reads it.
     */
    private volatile boolean isdestroyed = false;//界面销毁后停止刷新中心点
    private Marker mark1, mark2;//我在地图上的位置
    private Target target;//被定位的目标的目标点
    private double latitudeLocation;//我的纬度
    private double longitudeLocation;//我的经度
    /**
     * Time in milliseconds of the last accepted heading update. Both orientation listeners read
     * and write this one field through isfangiangtimehao.
     */
    private long timefangxianglast = 0;//上次刷新方向的时间
    /**
     * Length in metres of the heading line. It is read once from SettingConfig in creatView.
     */
    private int distenceycx;
    public boolean isshowmap = true;// 控制刷新
    int compasstag = 0;//tag=1定位模式，就是始终以现地北方为上，0是地图模式，就是按照地图的情况
    /**
     * Grid origin, rounded down to 1000, at which drawFangliwang last drew. Setting it to 0/0
     * makes the next call redraw, because any real origin then lies more than 10000 away.
     */
    private int Xjilu, Yjilu;//上次绘制方里网的中心
    public boolean isyidongditu = false;//判断是否位移过地图。
    private Timer locationTimer1;//定位有关的控件，计时器
    private Timer locationTimer2;//定位有关的控件，计时器

    /**
     * Must be called before any other method, because every view, layer, style and listener is
     * assigned here. Step order: convert the saved center, configure both views and start their
     * sensors, call initTextLayer and dopreLocate, add the buttons and overlay layers, then
     * register the receiver. Returns the inflated root view.
     */
    public View creatView(LayoutInflater inflater, final Activity activity) {
        // Resets the grid memory so the first drawFangliwang call after a new view always draws.
        Xjilu = 0;Yjilu = 0;
        View fraggmapment = inflater.inflate(R.layout.fragment_googlemap, null);
        // context and activity are the same object. Later code uses context for resources and
        // preferences, and activity for dialogs, toasts and navigation.
        this.context = activity;this.activity = activity;
        RelativeLayout rl = (RelativeLayout) fraggmapment.findViewById(R.id.rootlayout);
        TextView titlename = (TextView) fraggmapment.findViewById(R.id.titlebar_name);
        titlename.setText("地图");
        Button btnturnback = (Button) fraggmapment.findViewById(R.id.titlebar_return);
        btnturnback.setVisibility(View.GONE);
        Log.enableAll();
        Log.setTag("google map");
        //百度坐标转火星坐标，定位成功之后再更新
        LatLng ss = CenterManager.getcenter(context);
        // Turns the saved center into the coordinate frame the tiles use, as the comment above
        // says. Later the product with sin(theta) lands in xPos (latitude) and the product with
        // cos(theta) lands in yPos (longitude).
        double x = ss.longitude - 0.0065, y = ss.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) -
                0.00002 * Math.sin(y * 3000 * java.lang.Math.PI / 180);
        double theta = Math.atan2(y, x) -
                0.000003 * Math.cos(x * 3000 * java.lang.Math.PI / 180);
        xPos = z * Math.sin(theta);
        yPos = z * Math.cos(theta);
        mapViewGroup[0] = (MapView) fraggmapment.findViewById(R.id.ll_map1);
        mapViewGroup[1] = (MapView) fraggmapment.findViewById(R.id.ll_map2);
        viewtitlebar = fraggmapment.findViewById(R.id.titlebargoolemap);
        // Each pass fully configures one view, including its own OrientationManager and listener.
        // When the loop ends, mapView points at the last view handled.
        for (int i = 0; i < mapViewGroup.length; i++) {
            //定义render 处理纹理
            mapViewGroup[i].setComponents(new Components());
            // Tile URL templates come from app preferences, with built-in defaults. The data
            // source fills the {x}, {y} and {zoom} placeholders for each tile request.
            String wpUrl1 = AppSPUtils.getValueFromPrefrences("wpUrl1", "https://webst01.is.autonavi.com/appmaptile?style=6&x={x}&y={y}&z={zoom}");
            String wpUrl2 = AppSPUtils.getValueFromPrefrences("wpUrl2", "https://webrd01.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x={x}&y={y}&z={zoom}");
            //三个地图的定义
            HTTPRasterDataSource dataSource1 = new HTTPRasterDataSource(new EPSG3857(), 0, 18, wpUrl1);
            RasterLayer lay1 = new RasterLayer(dataSource1, 0);//高德卫星
            HTTPRasterDataSource dataSource2 = new HTTPRasterDataSource(new EPSG3857(), 0, 18, wpUrl2);
            RasterLayer lay2 = new RasterLayer(dataSource2, 0);//高德地图
            HTTPRasterDataSource dataSource3 = new HTTPRasterDataSource(new EPSG3857(), 2, 18, "http://mt2.google.cn/vt/lyrs=t,m&hl=zh-CN&gl=cn&x={x}&y={y}&z={zoom}");
            RasterLayer lay3 = new RasterLayer(dataSource3, 0);//谷歌地图
            // View 0 takes the first source and view 1 the second. The base layer is the only
            // setting that differs between the two views.
            if (i == 0) mapLayer[i] = lay1;//卫星地图
            if (i == 1) mapLayer[i] = lay2;//高德地图
            mapViewGroup[i].getLayers().setBaseLayer(mapLayer[i]);
            // xiandiweizhi starts at the converted saved center. xiandiweizhi_GeneralPOINT on the
            // next line is built from the values in ss as read.
            xiandiweizhi = mapViewGroup[i].getLayers().getBaseLayer().getProjection().fromWgs84(yPos, xPos);//把现地经纬度变为mappos
            xiandiweizhi_GeneralPOINT = GeneralPointUtils.createGeneralPointByGpsPoint(ss.latitude, ss.longitude);
            mapViewGroup[i].setFocusPoint(mapViewGroup[i].getLayers().getBaseLayer().getProjection().fromWgs84(yPos, xPos));
            mapViewGroup[i].setMapRotation(0f);
            mapViewGroup[i].setZoom(16);
            mapViewGroup[i].setTilt(90);
            mapViewGroup[i].getOptions().setPreloading(true);
            mapViewGroup[i].getOptions().setSeamlessHorizontalPan(true);
            mapViewGroup[i].getOptions().setTileFading(true);
            mapViewGroup[i].getOptions().setKineticPanning(true);
            mapViewGroup[i].getOptions().setDoubleClickZoomIn(true);
            mapViewGroup[i].getOptions().setDualClickZoomOut(true);
            mapViewGroup[i].getOptions().setKineticRotation(true);
            mapViewGroup[i].getOptions().setBackgroundPlaneDrawMode(2);
            mapViewGroup[i].getOptions().setBackgroundPlaneBitmap(
                    UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.background_plane));
            mapViewGroup[i].getOptions().setClearColor(Color.WHITE);
            // Cache sizes are in bytes: 40 MiB of texture memory, 8 MiB compressed, and a 100 MiB
            // persistent cache stored under "mapcache" in the app's database directory.
            mapViewGroup[i].getOptions().setTextureMemoryCacheSize(40 * 1024 * 1024);
            mapViewGroup[i].getOptions().setCompressedMemoryCacheSize(8 * 1024 * 1024);
            mapViewGroup[i].getOptions().setPersistentCachePath(context.getDatabasePath("mapcache").getPath());
            mapViewGroup[i].getOptions().setPersistentCacheSize(100 * 1024 * 1024);
            // 中心点标记图层
            Bitmap pointMarker1 = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_c);
            MarkerStyle markerStyle1 = MarkerStyle.builder().setBitmap(pointMarker1).setSize(0.5f).setColor(Color.WHITE).build();
            DefaultLabel centerLabel = new DefaultLabel("当前观察点！");
            MapPos location1 = lay1.getProjection().fromWgs84(yPos, xPos);
            MarkerLayer centerMarkerLayer = new MarkerLayer(lay1.getProjection());
            Marker marker1 = new Marker(location1, centerLabel, markerStyle1, null);
            mapViewGroup[i].getLayers().addLayer(centerMarkerLayer);
            //显示现地定位光圈，定义一个标记风格
            ModelStyle modelStyle = ModelStyle.builder().build();
            StyleSet<com.renvinor.style.ModelStyle> modDeselectedStyleSet = new StyleSet<>(modelStyle);
            locationMarkerLayer[i] = new NMLModelLayer(new EPSG3857());// 光圈
            //定义方向传感器
            SensorManager sensorManager = (SensorManager) activity
                    .getSystemService(Context.SENSOR_SERVICE);
            LocationManager lclocationManager = (LocationManager) activity
                    .getSystemService(Context.LOCATION_SERVICE);
            //处理方向传感器
            mOrientationManager[i] = new OrientationManager(sensorManager,
                    lclocationManager);
            mapView = mapViewGroup[i];
            distenceycx = SettingConfig.getYanchangxianDistanceConfig(context.getApplicationContext());
            // The listener is stored in orientationlistener so that onDestroy can detach it again.
            mOrientationManager[i].addOnChangedListener(orientationlistener[i] = new OrientationManager.OnChangedListener() {
                @Override
                public void onOrientationChanged(
                        OrientationManager orientationManager) {
                    if (!isshowmap) {
                        return;
                    } // 用户不在定位地图界面，不需要刷新
                    // The throttle check is skipped for location and accuracy changes, which
                    // always run in full while the map is shown.
                    if (!isfangiangtimehao()) {
                        return;
                    }//时间间隔太近，不需要刷新
                    //用户在地图页面，继续刷新地图线条
                    Location mylocation = orientationManager.getLocation();// 用户位置
                    // getLocation may have no fix yet. Any exception while reading it, such as a
                    // null location, falls back to the default position and ends this update
                    // without drawing.
                    try {
                        latitudeLocation = mylocation.getLatitude();
                        longitudeLocation = mylocation.getLongitude();
                    } catch (Exception e) {
                        latitudeLocation = xPos;
                        longitudeLocation = yPos;
                        return;
                    }// 没有定位也不用刷新
                    //获得现地位置
                    LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(latitudeLocation, longitudeLocation);
                    xiandiweizhi = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
                    xiandiweizhi_GeneralPOINT = GeneralPointUtils.createGeneralPointByGpsPoint(latitudeLocation, longitudeLocation);
                    //获得方向
                    float direction = orientationManager.getHeading();// 用户方向
                    //加上磁偏角
                    float cipianjiao = SettingConfig.getCipianjiaoDistanceConfig();
                    // Sensor heading plus the offset from getCipianjiaoDistanceConfig. For
                    // example, a heading of 80 with an offset of 6 gives 86 degrees, which is used
                    // both for drawing and for the label.
                    direction = direction + cipianjiao;
                    //显示方向线
                    double x = xiandiweizhi_GeneralPOINT.getCustomPoint().getFirstDimenValue(), y = xiandiweizhi_GeneralPOINT.getCustomPoint().getSecondDimenValue();
                    // Niyunsuan receives the start in custom-point coordinates, the configured
                    // length and the direction in degrees. Its end point becomes the second vertex
                    // of the heading line.
                    Niyunsuan lc = new Niyunsuan(x, y, distenceycx, direction, Niyunsuan.Fangxiang_Du);
                    double firstDimenValue = lc.getZhongdianhengzuobiao(), secondDimenValue = lc.getZhongdianzongzuobiao();
                    GeneralPoint end = GeneralPointUtils.createGeneralPointByCustomPoint(firstDimenValue, secondDimenValue);
                    List<GeneralPoint> gp = new ArrayList<>();
                    gp.add(xiandiweizhi_GeneralPOINT);
                    gp.add(end);
                    // The last figure is direction*100/6 truncated to int. For example, 90 degrees
                    // gives 1500. The text is kept in textfangxiang so the other callbacks can
                    // reuse it in the combined label.
                    textfangxiang = "方向线(磁偏角：" + (cipianjiao) + "度  长度:" + distenceycx + "米  坐标方位角:" + (direction) + "度  " + (int) (100 * direction / 6f) + "密位）";
                    showfangxiangLine(gp, textfangxiang);
                    //显示现地位置标识
                    labelwo = new DefaultLabel(textzuobiao + textdingweijingdu + textfangxiang);
                    // The two markers belong to different layers, so both are moved to the same
                    // projected position.
                    mark1.setMapPos(xiandiweizhi);
                    mark2.setMapPos(xiandiweizhi);
                    //地图模式旋转方向
                    switch (compasstag) {
                        // Mode 0 leaves the map rotation alone and counter-rotates the markers. A
                        // view rotated by 30 gets its marker set to 330.
                        case 0:
                            //地图模式,只需要让标记和文字隔着屏幕的旋转而旋转就可以了，这样看起来就不变了
                            float a = mapViewGroup[0].getMapRotation();
                            float b = mapViewGroup[1].getMapRotation();
                            mark1.setRotation(360f - a);
                            mark2.setRotation(360f - b);
                            break;
                        case 1://定位模式，给地图设置为真北方与屏幕上方一致
                            // Mode 1 example: a direction of 90 rotates both maps to 270 and the
                            // markers to 90, so the heading points to the top of the screen.
                            mapViewGroup[0].setMapRotation(360f - direction);
                            mapViewGroup[1].setMapRotation(360f - direction);
                            mark1.setRotation(direction);
                            mark2.setRotation(direction);
                            break;
                    }
                }

                // 距上次刷新不足100毫秒时不刷新
                private Boolean isfangiangtimehao() {
                    // Returns false if less than 100 ms have passed since the last accepted call,
                    // and records the time only when it returns true. For example, with the last
                    // value 1000, a call at 1080 is rejected and a call at 1100 is accepted and
                    // stored.
                    long now = System.currentTimeMillis();
                    if (now - timefangxianglast < 100) {
                        return false;
                    }
                    timefangxianglast = now;
                    return true;
                }

                // Runs on every position change. It refreshes the coordinate text and the marker
                // labels and positions, re-centres the maps in mode 1, and moves the accuracy
                // circles.
                @Override
                public void onLocationChanged(
                        OrientationManager orientationManager) {
                    if (!isshowmap) {
                        return;
                    } // 用户不在定位地图界面，不需要刷新
                    // Same fallback as in onOrientationChanged: with no readable fix, the defaults
                    // are stored and nothing is drawn.
                    Location mylocation = orientationManager.getLocation();// 用户位置
                    try {
                        latitudeLocation = mylocation.getLatitude();
                        longitudeLocation = mylocation.getLongitude();
                    } catch (Exception e) {
                        latitudeLocation = xPos;
                        longitudeLocation = yPos;
                        return;
                    }// 没有定位也不用刷新
                    //保存现地位置
                    LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(latitudeLocation, longitudeLocation);
                    xiandiweizhi = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
                    xiandiweizhi_GeneralPOINT = GeneralPointUtils.createGeneralPointByGpsPoint(latitudeLocation, longitudeLocation);
                    //显示现地坐标和文字更新,显示用的方向标
                    GeneralPoint ss = GeneralPointUtils.createGeneralPointByGpsPoint(latitudeLocation, longitudeLocation);
                    // Custom-point coordinates are truncated to whole units before display.
                    int x = (int) ss.getCustomPoint().getFirstDimenValue();//计算横坐标
                    int y = (int) ss.getCustomPoint().getSecondDimenValue();//计算纵坐标
                    // Only the last five digits are shown. For example, 4431234 becomes 31234, and
                    // 401234 becomes 1234, which the "00000" pattern prints as "01234".
                    int xzuobiao = x % 100000;
                    int yzuobiao = y % 100000;
                    DecimalFormat df = new DecimalFormat("00000");
                    textzuobiao = "我:坐标(" + df.format(xzuobiao) + " ，" + df.format(yzuobiao) + ")  ";
                    labelwo = new DefaultLabel(textzuobiao + textdingweijingdu + textfangxiang);
                    // Each marker gets its own label object, replacing the single label the two
                    // markers share after dopreLocate.
                    label1 = new DefaultLabel("指北针坐标：( " + df.format(xzuobiao) + " ，" + df.format(yzuobiao) + " )");
                    label2 = new DefaultLabel("指北针坐标：( " + df.format(xzuobiao) + " ，" + df.format(yzuobiao) + " )");
                    mark1.setLabel(label1);
                    mark2.setLabel(label2);
                    mark1.setMapPos(xiandiweizhi);
                    mark2.setMapPos(xiandiweizhi);
                    //地图显示模式,刷新地图
                    switch (compasstag) {
                        case 0://地图模式,地图中心相当于位移一样，不用管
                            break;
                        // Only mode 1 follows the position. In mode 0 the user pans freely and the
                        // map is not moved.
                        case 1://定位模式
                            mapViewGroup[0].setFocusPoint(xiandiweizhi);
                            mapViewGroup[1].setFocusPoint(xiandiweizhi);
                            break;
                    }
                    //显示位置圈圈
                    Projection projection = mapViewGroup[0].getLayers().getBaseLayer().getProjection();
                    // locationCircle1 and locationCircle2 are created in startcircle, so this code
                    // needs startcircle to have run first. Both circles are fed view 0's
                    // projection.
                    locationCircle1.setLocation(projection, mylocation, sss);
                    locationCircle1.setVisible(true);
                    locationCircle2.setLocation(projection, mylocation, sss);
                    locationCircle2.setVisible(true);
                }

                // Updates the accuracy circles and the accuracy part of the combined label. With
                // no readable fix, it returns before touching anything.
                @Override
                public void onAccuracyChanged(
                        OrientationManager orientationManager) {
                    if (!isshowmap) {
                        return;
                    } // 用户不在定位地图界面，不需要刷新
                    Location currentLocation = orientationManager.getLocation();// 用户位置
                    Log.debug("new location: " + currentLocation);

                    // The value assigned in the catch block is never drawn, because that branch
                    // returns straight after it.
                    LatLng sss;
                    try {
                        sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(
                                currentLocation.getLatitude(),
                                currentLocation.getLongitude());
                    } catch (Exception e) {
                        LatLng latlon = HuoxingToGpsConvertAlgorithm.gcj_encrypt(
                                xPos, yPos);
                        sss = latlon;
                        return;
                    }// 没有定位也不用刷新
                    Projection projection = mapViewGroup[0].getLayers()
                            .getBaseLayer().getProjection();
                    // 构建可动态变化半径的扩散圆
                    locationCircle1.setLocation(projection,
                            currentLocation, sss);
                    locationCircle1.setVisible(true);
                    locationCircle2.setLocation(projection,
                            currentLocation, sss);
                    locationCircle2.setVisible(true);
                    // Location.getAccuracy is in metres, which the label states.
                    float accuracy = currentLocation.getAccuracy();

                    textdingweijingdu = "定位精度(" + accuracy + "米)  ";
                    labelwo = new DefaultLabel(textzuobiao + textdingweijingdu + textfangxiang);
                }

            });
            // 调用start方法以响应传感器的变化
            try {
                // start may throw when location services are off. remindUserOpenGps shows its
                // dialog at most once, even if both loop passes fail.
                mOrientationManager[i].start();
            } catch (Exception e) {
                remindUserOpenGps();
            }
        }
        // 预定位
        initTextLayer();
        // initTextLayer must run before the listeners draw, since showfangxiangLine writes to its
        // text layers and styles. dopreLocate creates mark1 and mark2, which every callback moves.
        dopreLocate();
        //保存按钮
        RelativeLayout.LayoutParams save =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Save button: aligned right and centred vertically with a 10 px right margin; its 70 px
        // top padding pushes the image down.
        save.setMargins(0, 0, 10, 0);
        save.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        save.addRule(RelativeLayout.CENTER_VERTICAL);
        //导航按钮
        RelativeLayout.LayoutParams parammm =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Navigation button: aligned to the bottom-right, 150 px above the bottom edge.
        parammm.setMargins(0, 0, 10, 150);
        parammm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parammm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Hidden until showrecordbutton makes both buttons visible together.
        iv = new ImageView(activity);
        iv.setImageResource(R.drawable.img_save_point);
        iv.setVisibility(View.GONE);
        iv.setPadding(0, 70, 0, 0);
        rl.addView(iv, save);
        // Takes the focus point of whichever view is visible and opens the single-target screen
        // with that point and the own position.
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mapViewGroup[0].getVisibility() == View.VISIBLE) {
                    mapView = mapViewGroup[0];
                } else {
                    mapView = mapViewGroup[1];
                }
                MapPos me = mapView.getFocusPoint();
                //转化真实点
                MapPos actucentermp = mapView.getLayers().getBaseLayer().getProjection().toWgs84(me.x, me.y);

                // Reverse conversion: the focus is projected back to lat/lng, and convert_jingque
                // removes the tile-frame shift to recover GPS coordinates, in (latitude,
                // longitude) order.
                LatLng llp = HuoxingToGpsConvertAlgorithm.convert_jingque(actucentermp.y, actucentermp.x);// 原来地图的Gps坐标
                GeneralPoint p = GeneralPointUtils.createGeneralPointByGpsPoint(llp.latitude, llp.longitude);
                if (p != null) {
                    Bundle param = new Bundle();
                    Target a = new Target();
                    a.setPoint(p);
                    Target b = new Target();
                    b.setPoint(xiandiweizhi_GeneralPOINT);
                    param.putSerializable("get_target", a);
                    param.putSerializable("get_xiandiweizhi", b);
                    // The bundle keys "get_target" and "get_xiandiweizhi" have to match what the
                    // opened screen reads.
                    JumpManager.goToSignleTargetActivity(activity, param);
                }
            }
        });

        //导航按钮
        ivdaohang = new ImageView(activity);
        // The navigation button reads the centre point the same way as the save button, then
        // offers four actions in a bottom dialog.
        ivdaohang.setImageResource(R.drawable.daohang);
        ivdaohang.setVisibility(View.GONE);
        ivdaohang.setPadding(0, 70, 0, 0);
        rl.addView(ivdaohang, parammm);
        ivdaohang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mapViewGroup[0].getVisibility() == View.VISIBLE) {
                    mapView = mapViewGroup[0];
                } else {
                    mapView = mapViewGroup[1];
                }
                MapPos me = mapView.getFocusPoint();
                //转化真实点
                MapPos actucentermp = mapView.getLayers().getBaseLayer().getProjection().toWgs84(me.x, me.y);
                LatLng llp = HuoxingToGpsConvertAlgorithm.convert_jingque(actucentermp.y, actucentermp.x);// 原来地图的Gps坐标
                GeneralPoint p = GeneralPointUtils.createGeneralPointByGpsPoint(llp.latitude, llp.longitude);
                if (p != null) {
                    Target a = new Target();
                    a.setPoint(p);
                    Target b = new Target();
                    b.setPoint(xiandiweizhi_GeneralPOINT);
                    IOSDialogFragment fragmentDialog = null;
                    // The choices are indexed 0 to 3 in the order listed, matching the which
                    // values checked below.
                    fragmentDialog = IOSDialogFragment.newInstance(new String[]{"百度导航", "高德导航", "微信分享", "QQ  分享"},
                            new IOSDialogFragment.ButtomDialogListener() {
                                @Override
                                public void onClick(int which) {
                                    // Each branch records a usage event with the target's name,
                                    // type and a three-decimal description before handing the
                                    // target on.
                                    if (which == 0) {
                                        AppSPUtils.tongji("C点百度导航", a.name + "  " + a.type + "  " + a.getPoint().getStandardPointDiscription(3));
                                        NavUtil.goToBaiduMap(a, activity, "C点");
                                    }
                                    if (which == 1) {
                                        AppSPUtils.tongji("C点高德导航", a.name + "  " + a.type + "  " + a.getPoint().getStandardPointDiscription(3));
                                        NavUtil.goToGaodeMap(a, activity, "C点");
                                    }
                                    if (which == 2) {
                                        // The share branches overwrite the target's name and type
                                        // first, so the shared message and the logged text carry
                                        // these values.
                                        a.name = "C点位置";
                                        a.type = "呼号" + UserManager.getInstance().getAccount() + "用户给您分享";
                                        AppSPUtils.tongji("C点微信分享", a.name + "  " + a.type + "  " + a.getPoint().getStandardPointDiscription(3));
                                        TargetManager.wxShare(a, activity);// 微信分享一个目标
                                    }
                                    if (which == 3) {
                                        a.name = "C点位置";
                                        a.type = "呼号" + UserManager.getInstance().getAccount() + "用户给您分享";
                                        AppSPUtils.tongji("C点QQ分享", a.name + "  " + a.type + "  " + a.getPoint().getStandardPointDiscription(3));
                                        TargetManager.getInstance().getIqqshare().qqshare(a);// QQ分享一个目标
                                    }
                                }
                            });
                    // The dialog is created anew on every click, so this check only guards against
                    // a fragment that is already attached.
                    if (!fragmentDialog.isAdded()) {
                        fragmentDialog.show(activity.getFragmentManager(), "buttom_dialog");
                    } // 显示
                }
            }
        });
        // 显示网格线
        gridLayer1 =
                new GeometryLayer(
                        mapView.getLayers().getBaseLayer().getProjection());
        gridLayer2 =
                new GeometryLayer(
                        mapView.getLayers().getBaseLayer().getProjection());
        // The grid layers were built with mapView's projection, which initTextLayer had just set
        // to view 0.
        mapViewGroup[0].getComponents().layers.addLayer(gridLayer1);
        mapViewGroup[1].getComponents().layers.addLayer(gridLayer2);
        showTitlebar();// 显示标题
        // Grid lines are semi-transparent black with width 0.03, and setZoomStyle(13, ...) limits
        // them to zoom 13 and above.
        lineStyleMinor = LineStyle.builder().setColor(Color.argb(150, 0, 0, 0)).setWidth(0.03f).build();
        lineStyleMinorSet = new StyleSet<>();
        lineStyleMinorSet.setZoomStyle(13, lineStyleMinor);//缩放级别13以上才显示
        // Heading-line, observer-target and the other target-line layers each come in pairs, one
        // per view, and are attached right away.
        gridLayerfangxiang1 = new GeometryLayer(mapLayer[0].getProjection());
        gridLayerfangxiang2 = new GeometryLayer(mapLayer[1].getProjection());
        mapViewGroup[0].getComponents().layers.addLayer(gridLayerfangxiang1);
        mapViewGroup[1].getComponents().layers.addLayer(gridLayerfangxiang2);
        gridLayerguanmu1 = new GeometryLayer(mapLayer[0].getProjection());
        gridLayerguanmu2 = new GeometryLayer(mapLayer[1].getProjection());
        mapViewGroup[0].getComponents().layers.addLayer(gridLayerguanmu1);
        mapViewGroup[1].getComponents().layers.addLayer(gridLayerguanmu2);
        gridLayerpaomu1 = new GeometryLayer(mapLayer[0].getProjection());
        gridLayerpaomu2 = new GeometryLayer(mapLayer[1].getProjection());
        mapViewGroup[0].getComponents().layers.addLayer(gridLayerpaomu1);
        mapViewGroup[1].getComponents().layers.addLayer(gridLayerpaomu2);
        //目标物标记层
        markerLayertarget1 = new MarkerLayer(mapLayer[0].getProjection());
        // The target marker and text layers are created here but attached to the views only when a
        // target or its text is first shown.
        markerLayertarget2 = new MarkerLayer(mapLayer[1].getProjection());
        textLayertarget1 = new TextLayer(mapViewGroup[0].getComponents().layers
                .getBaseProjection());
        textLayertarget2 = new TextLayer(mapViewGroup[1].getComponents().layers
                .getBaseProjection());
        //路线图
        gridLayerroute[0] = new GeometryLayer(mapLayer[0].getProjection());
        // Route layers are attached in showLine, and the start and end marker layers in
        // creatstartpoint and createndpoint.
        gridLayerroute[1] = new GeometryLayer(mapLayer[1].getProjection());
        //路线的起点和终点
        markerLayerstartpoint1 = new MarkerLayer(mapLayer[0].getProjection());
        markerLayerstartpoint2 = new MarkerLayer(mapLayer[1].getProjection());
        markerLayerend1 = new MarkerLayer(mapLayer[0].getProjection());
        markerLayerend2 = new MarkerLayer(mapLayer[1].getProjection());

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach onReceive.
        intentFilter.addAction("com.dorsano.jiluguiji");
        // From API 33 the export flag is passed. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
        return fraggmapment;
    }

    /**
     * Replaces the heading line on both views: both line layers and both text layers are cleared
     * first, so only the latest line remains. The list holds GPS GeneralPoints, usually the own
     * position and the computed end point.
     */
    public void showfangxiangLine(List<GeneralPoint> list, String str) {
        gridLayerfangxiang1.clear();
        gridLayerfangxiang2.clear();
        textLayerfangxiang1.clear();
        textLayerfangxiang2.clear();
        LineStyle lineStyle =
                LineStyle.builder()
                        .setLineJoinMode(2).build();
        StyleSet<com.renvinor.style.LineStyle> lineStyleSet = new StyleSet<>(lineStyle);
        LineStyle lineStyle3 =
                LineStyle.builder().setColor(Color.RED)
                        .setLineJoinMode(2).build();
        StyleSet<LineStyle> lineStyleSet3 = new StyleSet<>(lineStyle3);
        LineStyle lineStyle2 =
                LineStyle.builder().setColor(Color.argb(150, 0, 255, 0)).setWidth(0.03f).build();
        // The drawn style is semi-transparent green, width 0.03, from zoom 5 up; lineStyleSet and
        // lineStyleSet3 are built but not passed to the lines.
        StyleSet<LineStyle> lineStylemark = new StyleSet<>();
        lineStylemark.setZoomStyle(5, lineStyle2);
        DefaultLabel label1 = new DefaultLabel(str);
        List<MapPos> poslist = new ArrayList<>();
        // Each point is shifted into the tile frame and projected with view 0's projection. The
        // same positions are then reused for view 1.
        for (GeneralPoint gp : list) {
            LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude());
            MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
            poslist.add(location);
        }
        // Separate Line and Text objects are created for each view's layer, sharing one position
        // list.
        StyleSet<TextStyle> textStyle = this.textStylefangxiang;
        Line geometry2 = new Line(poslist, label1, lineStylemark, null);
        Line geometry22 = new Line(poslist, label1, lineStylemark, null);
        gridLayerfangxiang1.add(geometry2);
        gridLayerfangxiang2.add(geometry22);
        addTextfangxiangxian(poslist, str, textStyle);// 方位线的文字

    }
    //地图切换
    public void changemap() {
        // Shows the hidden view and copies focus, rotation, zoom and tilt into it from the view
        // being hidden, so the switch keeps the same camera. For example, with maptype 2, view 1
        // is shown and maptype becomes 1.
        switch (maptype) {
            case 1:
                maptype = 2;
                mapViewGroup[0].setVisibility(View.VISIBLE);
                mapViewGroup[1].setVisibility(View.GONE);
                mapViewGroup[0].setFocusPoint(mapViewGroup[1].getFocusPoint());
                mapViewGroup[0].setMapRotation(mapViewGroup[1].getMapRotation());
                mapViewGroup[0].setZoom(mapViewGroup[1].getZoom());
                mapViewGroup[0].setTilt(mapViewGroup[1].getTilt());
                break;
            case 2:
                maptype = 1;
                mapViewGroup[1].setVisibility(View.VISIBLE);
                mapViewGroup[0].setVisibility(View.GONE);
                mapViewGroup[1].setFocusPoint(mapViewGroup[0].getFocusPoint());
                mapViewGroup[1].setMapRotation(mapViewGroup[0].getMapRotation());
                mapViewGroup[1].setZoom(mapViewGroup[0].getZoom());
                mapViewGroup[1].setTilt(mapViewGroup[0].getTilt());
                break;
        }
    }
    //切换方向标
    public void changecompass() {
        // Mode 0 to 1 only changes the flag and lets the orientation callback rotate the maps.
        // Mode 1 to 0 also resets both maps to rotation 0, undoing the heading rotation.
        switch (compasstag) {
            case 0:
                Toast.makeText(activity, "运动模式：地图北与现地北方一致！", Toast.LENGTH_SHORT).show();
                compasstag = 1;
                break;
            case 1:
                Toast.makeText(activity, "地图模式：地图北与屏幕上方一致！", Toast.LENGTH_SHORT).show();
                mapViewGroup[0].setMapRotation(0f);
                mapViewGroup[1].setMapRotation(0f);
                compasstag = 0;
                break;
        }
    }
    //定位一次
    public void doLocate() {
        // Centres on the last stored own position, which is still the saved center if no fix has
        // arrived.
        mapViewGroup[0].setFocusPoint(xiandiweizhi);
        mapViewGroup[1].setFocusPoint(xiandiweizhi);
    }

    /**
     * Creates the own-position markers on both views and asks LocationManager for updates from
     * every enabled provider, using the interval and distance saved in preferences.
     */
    public void dopreLocate() {
        // 显示现地位置标记
        Bitmap pointMarker =
                UnscaledBitmapLoader.decodeResource(context.getResources(),
                        R.drawable.jiant2);
        MarkerStyle markerStyle =
                MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f)
                        .setColor(Color.WHITE).build();
        DefaultLabel label = new DefaultLabel("现地位置");
        MarkerLayer markerLayermark1 = new MarkerLayer(mapLayer[0].getProjection());
        MarkerLayer markerLayermark2 = new MarkerLayer(mapLayer[1].getProjection());
        // Both markers start at the same position and share one label and style. onLocationChanged
        // later gives each marker its own label.
        mark1 = new Marker(xiandiweizhi, label, markerStyle, null);
        mark2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayermark1.add(mark1);
        markerLayermark2.add(mark2);
        mapViewGroup[0].getLayers().addLayer(markerLayermark1);
        mapViewGroup[1].getLayers().addLayer(markerLayermark2);

        // This listener is the one that stopcircle and onDestroy remove from LocationManager.
        locationListener =
                new LocationListener() {
                    // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                    public void onStatusChanged(String provider, int status,
                                                Bundle extras) {
                    }

                    // Provider被enable时触发此函数，比如GPS被打开
                    public void onProviderEnabled(String provider) {
                    }

                    // Provider被disable时触发此函数，比如GPS被关闭
                    public void onProviderDisabled(String provider) {
                    }

                    // 当坐标改变时触发此函数
                    public void onLocationChanged(Location location1) {
                        if (!isshowmap) {
                            return;
                        }
                        LatLng sss;
                        try {
                            sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(
                                    location1.getLatitude(),
                                    location1.getLongitude());
                        } catch (Exception e) {
                            return;
                        }// 没有定位也不用刷新

                        GeneralPoint ss = GeneralPointUtils.createGeneralPointByGpsPoint(location1.getLatitude(), location1.getLongitude());
                        int x = (int) ss.getCustomPoint().getFirstDimenValue();// 计算横坐标
                        int y = (int) ss.getCustomPoint().getSecondDimenValue();// 计算纵坐标
                        int xzuobiao = x % 100000;
                        int yzuobiao = y % 100000;
                        DecimalFormat df = new DecimalFormat("00000");
                    }

                };
        locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        // With no enabled provider, the user is told to check permissions and the loop below
        // registers nothing.
        if (locationManager.getProviders(true).size() == 0) {
            Toast.makeText(activity, "没有GPS定位权限，请检查权限", Toast.LENGTH_LONG).show();
        }
        for (String provider : locationManager.getProviders(true)) {
            Log.debug("adding location provider " + provider);
            SharedPreferences preferences =
                    activity.getSharedPreferences(
                            "locationrefresh_distance_time",
                            Context.MODE_PRIVATE);
            // Interval in milliseconds and minimum distance in metres, with defaults of 1000 and 5
            // when the preference file has no value.
            int time = preferences.getInt("time", 1000);
            int distance = preferences.getInt("distance", 5);
            // If neither location permission is granted, the whole method returns at the first
            // provider, so no provider gets registered.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The provider calls locationListener with at least time ms between updates and
            // distance metres of movement.
            locationManager.requestLocationUpdates(provider, time, distance,
                    locationListener);
        }
    }

    //显示中心点
    public void startShowCenterPoint() {
        //标记中心点
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_c);
        // Adds a centre marker to each view and starts a thread that moves the markers to each
        // view's focus point every 100 ms until onDestroy sets isdestroyed.
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        DefaultLabel label = new DefaultLabel("现地位置");
        MapPos location = mapLayer[0].getProjection().fromWgs84(yPos, xPos);
        MapPos location1 = mapLayer[1].getProjection().fromWgs84(yPos, xPos);
        MarkerLayer centerMarkerLayer1 = new MarkerLayer(mapLayer[0].getProjection());
        MarkerLayer centerMarkerLayer2 = new MarkerLayer(mapLayer[1].getProjection());
        final Marker marker1 = new Marker(location, label, markerStyle, null);
        final Marker marker2 = new Marker(location1, label, markerStyle, null);
        centerMarkerLayer1.add(marker1);
        centerMarkerLayer2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(centerMarkerLayer1);
        mapViewGroup[1].getLayers().addLayer(centerMarkerLayer2);
        // The loop checks isdestroyed only after each sleep, so it stops within about one period
        // after onDestroy.
        Thread th = new Thread() {
            public void run() {
                // The loop runs until onDestroy is called. An interrupt is printed and ends the
                // loop.
                do {
                    try {
                        MapPos pos = mapViewGroup[0].getFocusPoint();
                        MapPos pos2 = mapViewGroup[0].getLayers().getBaseLayer().getProjection().toWgs84(pos.x, pos.y);
                        Log.debug("pos.x = " + pos2.x + ",pos.y = " + pos2.y + ",pos.z = " + pos2.z);
                        marker1.setMapPos(pos);
                        MapPos pos3 = mapViewGroup[1].getFocusPoint();
                        MapPos pos4 = mapViewGroup[1].getLayers().getBaseLayer().getProjection().toWgs84(pos.x, pos.y);
                        Log.debug("pos.x = " + pos4.x + ",pos.y = " + pos4.y + ",pos.z = " + pos4.z);
                        marker2.setMapPos(pos3);
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                } while (!isdestroyed);
            }
        };
        // The thread is not kept in any field; isdestroyed and an interrupt are the only ways it
        // ends.
        th.start();
    }

    //地图上创建搜索坐标点
    public void creatsearchpoint(GeneralPoint markpoint) {
        // Places a search marker on new marker layers for both views, centres and saves the map on
        // it, and draws the observer-target line and the line from the current target. Each call
        // adds another pair of layers.
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_s);
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        DefaultLabel label = new DefaultLabel("搜索位置:" + markpoint.getCustomPointDiscription(2));
        MarkerLayer markerLayermark1 = new MarkerLayer(mapLayer[0].getProjection());
        MarkerLayer markerLayermark2 = new MarkerLayer(mapLayer[1].getProjection());
        // Markers are built at the own position and moved to the search point once it has been
        // projected.
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayermark1.add(marker1);
        markerLayermark2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayermark1);
        mapViewGroup[1].getLayers().addLayer(markerLayermark2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(markpoint.getStandardPoint().getLatitude(), markpoint.getStandardPoint().getLongitude());
        // Search point: GPS, then shifted, then projected with view 0's projection, the same path
        // as every other overlay.
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
        // Saving makes this point the center that gotosavedcenter and the next creatView start
        // from.
        savemapPos(location);
        //显示观目线
        showguanmuline(markpoint);
        //显示炮目线
        showpaomuline(markpoint);
    }

    //地图上创建被定位的目标点
    public void showtargetpoint(Target a) {
        //创建
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_m);
        // Shows a target marker with name, two-decimal coordinates and description, centres and
        // saves the map on it, adds the type as bold text, and draws the observer-target line.
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        // Stored as this.target, which showpaomuline later uses as the start of its line.
        target = a;
        DefaultLabel label = new DefaultLabel(a.getName() + ":" + a.getPoint().getCustomPointDiscription(2) + "  " + "\n" + a.desc);
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        // Markers go into the shared target layers, which cleartarget empties. Repeated calls add
        // more markers there rather than replacing earlier ones.
        markerLayertarget1.add(marker1);
        markerLayertarget2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayertarget1);
        mapViewGroup[1].getLayers().addLayer(markerLayertarget2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(a.getPoint().getStandardPoint().getLatitude(), a.getPoint().getStandardPoint().getLongitude());
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        // Saved as the center before both views are focused on it.
        savemapPos(location);
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
        addTargetText(location, a.type);
        //显示观目线
        showguanmuline(a.getPoint());
    }

    //地图上创建被定位的目标点（好友）
    public void showtargetpoint_haoyou(Target a, HaoyouModel hm) {
        //创建
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_m);
        // Same flow as showtargetpoint, but the marker label uses the friend's name and the time
        // converted by TimeUtils.utc2Local, and the bold text shows the friend's name.
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        target = a;
        // a.time is passed to utc2Local as stored, so it must be in the form that method expects.
        DefaultLabel label = new DefaultLabel(hm.getName() + ":" + a.getPoint().getCustomPointDiscription(2) + "  " + "\n" + "时间：" + TimeUtils.utc2Local(a.time));
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayertarget1.add(marker1);
        markerLayertarget2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayertarget1);
        mapViewGroup[1].getLayers().addLayer(markerLayertarget2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(a.getPoint().getStandardPoint().getLatitude(), a.getPoint().getStandardPoint().getLongitude());
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        savemapPos(location);
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
        addTargetText(location, hm.getName());
        //显示观目线
        showguanmuline(a.getPoint());
    }

    //地图上创建被定位的目标点（轨迹）
    public void showtargetpoint_guiji(Target a) {
        //创建
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_m);
        // Same flow as showtargetpoint, but the label starts with the type and shows the converted
        // time, and the bold text is the target's name.
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        target = a;
        DefaultLabel label = new DefaultLabel(a.type + ":" + a.getPoint().getCustomPointDiscription(2) + "  " + "\n" + "时间：" + TimeUtils.utc2Local(a.time));
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayertarget1.add(marker1);
        markerLayertarget2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayertarget1);
        mapViewGroup[1].getLayers().addLayer(markerLayertarget2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(a.getPoint().getStandardPoint().getLatitude(), a.getPoint().getStandardPoint().getLongitude());
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        savemapPos(location);
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
        addTargetText(location, a.getName());
        //显示观目线
        showguanmuline(a.getPoint());
    }

    //地图上创建轨迹节点
    public void showGuijiPoint(Target a) {
        //创建
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.route_dian);
        // Track-node variant: a smaller 0.18 icon, no center saving and no observer-target line.
        // It still updates this.target and re-centres both views on each node.
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.18f).setColor(Color.WHITE).build();
        // Because every node replaces this.target, after drawing a route the last node drawn
        // becomes the start of showpaomuline's line.
        target = a;
        DefaultLabel label = new DefaultLabel(a.getName() + ":" + a.getPoint().getCustomPointDiscription(2) + "  " + "\n" + a.desc);
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayertarget1.add(marker1);
        markerLayertarget2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayertarget1);
        mapViewGroup[1].getLayers().addLayer(markerLayertarget2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(a.getPoint().getStandardPoint().getLatitude(), a.getPoint().getStandardPoint().getLongitude());
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        // When called in a loop, the views end up centred on the last node drawn.
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
        addTargetText(location, a.type);
    }

    // 显示一条路线
    public void showLine(List<GeneralPoint> list, String titlename) {
        // Needs a non-empty list, since it reads the first and last elements. The end marker is
        // placed before the start marker, and the route nodes then move the focus again.
        createndpoint(list.get(list.size() - 1));//终点
        creatstartpoint(list.get(0));//起点
        // For a single point getDistance returns -1, so the label shows -1 m.
        int distance = (int) getDistance(list);
        for (int i = 0; i < 2; i++) {
            mapView = mapViewGroup[i];
            mapView.getComponents().layers.addLayer(gridLayerroute[i]);
            LineStyle lineStyle = LineStyle.builder().setLineJoinMode(2).build();
            StyleSet<com.renvinor.style.LineStyle> lineStyleSet = new StyleSet<>(lineStyle);
            LineStyle lineStyle3 = LineStyle.builder().setColor(Color.RED).setLineJoinMode(2).build();
            StyleSet<LineStyle> lineStyleSet3 = new StyleSet<>(lineStyle3);
            LineStyle lineStyle2 = LineStyle.builder().setColor(Color.RED).setWidth(0.05f).build();
            StyleSet<LineStyle> lineStylemark = new StyleSet<>();
            lineStylemark.setZoomStyle(12, lineStyle2);
            String a = titlename + "---距离：" + distance + " m --- 面积：" + RouteManager.calArea(list) + " m²";
            DefaultLabel label1 = new DefaultLabel(a);
            List<MapPos> poslist = new ArrayList<>();
            // Keeps at most about 40 vertices. For example, 100 points give a step of 3, so
            // indices 0, 3, ..., 99 (34 points) are drawn; fewer than 40 points give a step of 1.
            int i1 = list.size() / 40 + 1;
            for (int j = 0; j < list.size(); j = j + i1) {
                GeneralPoint gp = list.get(j);
                LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude());
                MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
                poslist.add(location);
            }
            StyleSet<TextStyle> textStyle = this.textStyleMinor;
            Line geometry2 = new Line(poslist, label1, lineStylemark, null);
            gridLayerroute[i].add(geometry2);
            // Route labels go into textLayer1 and textLayer2, which clearRoute empties. addText
            // fills both, so it runs once for the two maps.
            if (i == 0) {
                addText(poslist, a, textStyle);// 路线的文字
            }
        }
        // 路线上的节点
        int i1 = list.size() / 40 + 1;
        // Nodes are thinned with the same step as the line. Each node label shows the distance
        // from the raw point just before it; for example, j = 3 gives "第4点(L34:…米)", measured from
        // point 2 to point 3.
        for (int j = 0; j < list.size(); j = j + i1) {
            GeneralPoint gp = list.get(j);
            Target sst = new Target();
            sst.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude()));
            double disttance;
            if (j == 0) {
                disttance = 0;
            } else {
                LatLng ll1 = new LatLng(list.get(j - 1).getStandardPoint().getLatitude(), list.get(j - 1).getStandardPoint().getLongitude());
                LatLng ll2 = new LatLng(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude());
                disttance = distance(ll1, ll2);
            }
            // The number after L is j and j+1 written together, with no separator between them.
            sst.setName("第" + (j + 1) + "点(L" + j + (j + 1) + ":" + (int) disttance + "米)");
            showGuijiPoint(sst);
        }
    }

    // 显示一条路线的全部节点
    public void showLine1(List<GeneralPoint> list, String titlename) {
        // Draws start and end markers and a node for every point, with no route line or area
        // label. Needs at least one point.
        createndpoint(list.get(list.size() - 1));
        creatstartpoint(list.get(0));
        List<MapPos> poslist = new ArrayList<>();
        // poslist is filled but not passed to any layer.
        for (int j = 0; j < list.size(); j = j + 1) {
            GeneralPoint gp = list.get(j);
            LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude());
            MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
            poslist.add(location);
            Target sst = new Target();
            sst.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude()));
            double disttance;
            if (j == 0) {
                disttance = 0;
            } else {
                LatLng ll1 = new LatLng(list.get(j - 1).getStandardPoint().getLatitude(), list.get(j - 1).getStandardPoint().getLongitude());
                LatLng ll2 = new LatLng(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude());
                disttance = distance(ll1, ll2);
            }
            sst.setName("第" + (j + 1) + "点(L" + j + (j + 1) + ":" + (int) disttance + "米)");
            showGuijiPoint(sst);
        }
    }

    //地图上创建路线起点
    public void creatstartpoint(GeneralPoint markpoint) {
        // Adds a start marker with two-decimal coordinates to both views and centres on it,
        // without saving the center.
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_start);
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        DefaultLabel label = new DefaultLabel("起点:" + markpoint.getCustomPointDiscription(2));
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayerstartpoint1.add(marker1);
        markerLayerstartpoint2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayerstartpoint1);
        mapViewGroup[1].getLayers().addLayer(markerLayerstartpoint2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(markpoint.getStandardPoint().getLatitude(), markpoint.getStandardPoint().getLongitude());
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        // showLine calls this after createndpoint, so the start point is the last center set
        // before the nodes are drawn.
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
    }

    //地图上创建路线终点
    public void createndpoint(GeneralPoint markpoint) {
        // Like creatstartpoint but with the end icon, and it also saves the end point as the
        // center.
        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(context.getResources(), R.drawable.img_end);
        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(0.5f).setColor(Color.WHITE).build();
        DefaultLabel label = new DefaultLabel("终点:" + markpoint.getCustomPointDiscription(2));
        Marker marker1 = new Marker(xiandiweizhi, label, markerStyle, null);
        Marker marker2 = new Marker(xiandiweizhi, label, markerStyle, null);
        markerLayerend1.add(marker1);
        markerLayerend2.add(marker2);
        mapViewGroup[0].getLayers().addLayer(markerLayerend1);
        mapViewGroup[1].getLayers().addLayer(markerLayerend2);
        //取出坐标点来定位地图中心
        LatLng sss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(markpoint.getStandardPoint().getLatitude(), markpoint.getStandardPoint().getLongitude());
        MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(sss.longitude, sss.latitude);
        marker1.setMapPos(location);
        marker2.setMapPos(location);
        mapViewGroup[0].setFocusPoint(location);
        mapViewGroup[1].setFocusPoint(location);
        // createndpoint is the step of showLine that saves a center, so the saved center after a
        // route is its last point.
        savemapPos(location);
    }

    /**
     * 初始化标注图层
     */
    private void initTextLayer() {
        // Creates five pairs of text layers (route, grid, heading, observer-target and target-line
        // labels), attaches each pair to its views, and builds the shared text styles. mapView is
        // left pointing at view 0.
        mapView = mapViewGroup[0];
        textLayer1 =
                new TextLayer(
                        mapViewGroup[0].getComponents().layers.getBaseProjection());
        textLayer2 =
                new TextLayer(
                        mapViewGroup[1].getComponents().layers.getBaseProjection());
        textLayer3 =
                new TextLayer(
                        mapViewGroup[0].getComponents().layers.getBaseProjection());
        textLayer4 =
                new TextLayer(
                        mapViewGroup[1].getComponents().layers.getBaseProjection());
        textLayerfangxiang1 =
                new TextLayer(
                        mapViewGroup[0].getComponents().layers.getBaseProjection());
        textLayerfangxiang2 =
                new TextLayer(
                        mapViewGroup[1].getComponents().layers.getBaseProjection());
        textLayerguanmu1 =
                new TextLayer(
                        mapViewGroup[0].getComponents().layers.getBaseProjection());
        textLayerguanmu2 =
                new TextLayer(
                        mapViewGroup[1].getComponents().layers.getBaseProjection());
        textLayerpaomu1 =
                new TextLayer(
                        mapViewGroup[0].getComponents().layers.getBaseProjection());
        textLayerpaomu2 =
                new TextLayer(
                        mapViewGroup[1].getComponents().layers.getBaseProjection());
        mapViewGroup[0].getComponents().layers.addLayer(textLayer1);
        mapViewGroup[1].getComponents().layers.addLayer(textLayer2);
        mapViewGroup[0].getComponents().layers.addLayer(textLayer3);
        mapViewGroup[1].getComponents().layers.addLayer(textLayer4);
        mapViewGroup[0].getComponents().layers.addLayer(textLayerfangxiang1);
        mapViewGroup[1].getComponents().layers.addLayer(textLayerfangxiang2);
        mapViewGroup[0].getComponents().layers.addLayer(textLayerguanmu1);
        mapViewGroup[1].getComponents().layers.addLayer(textLayerguanmu2);
        mapViewGroup[0].getComponents().layers.addLayer(textLayerpaomu1);
        mapViewGroup[1].getComponents().layers.addLayer(textLayerpaomu2);
        // Blue and red styles label the two grid directions. Both are size 60, do not overlap, and
        // show from zoom 13.
        textStyleblue = new StyleSet<>();
        textStyleblue.setZoomStyle(13, TextStyle.builder()
                .setOrientation(2)
                .setAllowOverlap(false).setSize(60).setColor(Color.BLUE).build());

        textStylered = new StyleSet<>();
        textStylered.setZoomStyle(13, TextStyle.builder()
                .setOrientation(2)
                .setAllowOverlap(false).setSize(60).setColor(Color.RED).build());
        textStyleMinor = new StyleSet<>();
        // Used for route labels from zoom 12, matching the route line style.
        textStyleMinor.setZoomStyle(12, TextStyle.builder().setOrientation(2).setAllowOverlap(false).setSize(60).build());
        textStylefangxiang = new StyleSet<>();
        // Used for the heading line and the two target lines. Overlap is allowed so these labels
        // are drawn even when they collide with others.
        textStylefangxiang.setZoomStyle(5, TextStyle.builder().setOrientation(2).setAllowOverlap(true).setSize(45).build());
    }

    /**
     * Route labels go into textLayer1 and textLayer2, which clearRoute empties. The text follows
     * the polyline in list.
     */
    private void addText(List<MapPos> list, String titlename, StyleSet<TextStyle> textStyle) {
        Text text1 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        Text text2 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        textLayer1.add(text1);
        textLayer2.add(text2);
    }

    /**
     * Adds bold text anchored at a single point, offset -0.25 on Y. A new style set is built on
     * every call, and the target text layers are attached to the views again each time.
     */
    private void addTargetText(MapPos list, String titlename) {
        StyleSet<TextStyle> textStyle = new StyleSet<>();
        textStyle.setZoomStyle(5, TextStyle.builder().setOrientation(1).setOffset2DY(-0.25f)
                .setFont(Typeface.DEFAULT_BOLD).setAllowOverlap(true).setSize(45).build());
        Text text1 = new Text(new BillBoard.BasePoint(list), titlename, textStyle, null);
        Text text2 = new Text(new BillBoard.BasePoint(list), titlename, textStyle, null);
        // The target text layers are created in creatView but attached only here and in the target
        // methods.
        mapViewGroup[0].getComponents().layers.addLayer(textLayertarget1);
        mapViewGroup[1].getComponents().layers.addLayer(textLayertarget2);
        textLayertarget1.add(text1);
        textLayertarget2.add(text2);
    }

    /**
     * Grid labels go into textLayer3 and textLayer4, which drawFangliwang and clearfangliwang
     * clear.
     */
    private void addTextfangliwang(List<MapPos> list, String titlename, StyleSet<TextStyle> textStyle) {
        Text text1 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        Text text2 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        textLayer3.add(text1);
        textLayer4.add(text2);
    }

    /**
     * Heading-line label. showfangxiangLine clears these layers first, so only one label remains.
     */
    private void addTextfangxiangxian(List<MapPos> list, String titlename,
                                      StyleSet<TextStyle> textStyle) {
        Text text1 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        Text text2 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        textLayerfangxiang1.add(text1);
        textLayerfangxiang2.add(text2);
    }

    /**
     * Observer-target line label, cleared by showguanmuline and clearguanpaorecord.
     */
    private void addTextfangguanmu(List<MapPos> list, String titlename, StyleSet<TextStyle> textStyle) {
        Text text2 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        Text text22 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        textLayerguanmu1.add(text2);
        textLayerguanmu2.add(text22);
    }

    /**
     * Target-line label, cleared by showpaomuline and clearguanpaorecord.
     */
    private void addTextpaomu(List<MapPos> list, String titlename, StyleSet<TextStyle> textStyle) {
        Text text2 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        Text text22 = new Text(new BillBoard.BaseLine(list), titlename, textStyle, null);
        textLayerpaomu1.add(text2);
        textLayerpaomu2.add(text22);
    }

    /** DistanceUtil measures Baidu (bd09) coordinates, so the GPS points are converted to them first. */
    private static double distance(LatLng gps1, LatLng gps2) {
        BaiduMapConvertAlgorithm baidu = new BaiduMapConvertAlgorithm();
        // Both GPS points go through the same converter before measuring. Callers label the result
        // in metres.
        return DistanceUtil.getDistance(baidu.gpsToBaidu(gps1), baidu.gpsToBaidu(gps2));
    }

    /**
     * Sums the lengths of consecutive segments. For A, B, C the result is d(A,B) + d(B,C).
     */
    public double getDistance(List<GeneralPoint> list) {
        int size = list.size();
        // With fewer than two points it returns -1, not 0. Callers that cast to int then show -1.
        if (size < 2) {
            return -1;
        }
        double distance = 0;
        // Each segment is measured on the unshifted GPS coordinates.
        for (int i = 1; i < size; i++) {
            LatLng ll1 = new LatLng(list.get(i - 1).getStandardPoint().getLatitude(), list.get(i - 1).getStandardPoint().getLongitude());
            LatLng ll2 = new LatLng(list.get(i).getStandardPoint().getLatitude(), list.get(i).getStandardPoint().getLongitude());
            distance = distance + distance(ll1, ll2);
        }
        return distance;
    }

    /**
     * The save and navigation buttons are always shown and hidden together.
     */
    public void showrecordbutton() {
        iv.setVisibility(View.VISIBLE);
        ivdaohang.setVisibility(View.VISIBLE);
    }
    public void hiderecordbutton() {
        iv.setVisibility(View.GONE);
        ivdaohang.setVisibility(View.GONE);
    }

    /**
     * Draws a 1000-unit grid around the visible centre: 40 horizontal and 40 vertical lines on
     * both views, each with a two-digit label. It redraws only when the rounded centre has moved
     * by 10000 or more on at least one axis.
     */
    public void drawFangliwang() {
        GeneralPoint gp = getcenterpoint();
        double x = gp.getCustomPoint().getFirstDimenValue(), y = gp.getCustomPoint().getSecondDimenValue();
        // The cast applies before the division, so the value is truncated and then rounded down to
        // a multiple of 1000. For example, 512345.6 becomes 512000.
        int zoomks = (int) x / 1000 * 1000, zoomks2 = (int) y / 1000 * 1000;
        // The grid is kept while both axes stay within 10000 of the last origin. For example,
        // 500000 to 509000 on each axis keeps the old grid.
        if ((Math.abs(Xjilu - zoomks) < 10000) & (Math.abs(Yjilu - zoomks2) < 10000)) {
            return;
        }
        //清空
        Xjilu = zoomks;
        // The new origin is recorded before drawing, so a failure while drawing still stops
        // redraws until the centre moves far enough.
        Yjilu = zoomks2;
        gridLayer1.clear();
        gridLayer2.clear();
        textLayer3.clear();
        textLayer4.clear();
        // These 40 lines run along the first axis at fixed second-axis values.
        for (int i = 0; i < 40; i++) {
            x = gp.getCustomPoint().getFirstDimenValue();
            y = gp.getCustomPoint().getSecondDimenValue();
            zoomks = (int) x / 1000 * 1000;
            zoomks2 = (int) y / 1000 * 1000;
            // Values from origin-20000 to origin+19000 in steps of 1000.
            int center = zoomks2 - 20000 + i * 1000;
            List<GeneralPoint> list = new ArrayList<>();
            for (int j = zoomks - 20000; j <= zoomks + 20000; j = j + 20000) {
                list.add(GeneralPointUtils.createGeneralPointByCustomPoint(j, center));
            }
            DecimalFormat df = new DecimalFormat("00");
            // The label is the thousands digit pair. For example, 4431000 gives 4431 % 100 = 31,
            // shown as "31", and 4405000 gives "05".
            String titleanme = "" + df.format((center / 1000) % 100);
            DefaultLabel label1 = new DefaultLabel(titleanme);
            List<MapPos> poslist = new ArrayList<>();
            for (GeneralPoint gp2 : list) {
                LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp2.getStandardPoint().getLatitude(), gp2.getStandardPoint().getLongitude());
                MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
                poslist.add(location);
            }
            StyleSet<LineStyle> lineStyleSet = this.lineStyleMinorSet;
            StyleSet<TextStyle> textStyle = this.textStyleblue;
            // Each view gets its own Line object built from the same projected positions.
            Line geometry1 = new Line(poslist, label1, lineStyleSet, null);
            Line geometry2 = new Line(poslist, label1, lineStyleSet, null);
            gridLayer1.add(geometry1);
            gridLayer2.add(geometry2);
            addTextfangliwang(poslist, titleanme, textStyle);// 方里网的文字
        }
        // These 40 lines run along the second axis at fixed first-axis values, and their labels
        // use the red style.
        for (int i = 0; i < 40; i++) {
            x = gp.getCustomPoint().getFirstDimenValue();
            y = gp.getCustomPoint().getSecondDimenValue();
            zoomks = (int) x / 1000 * 1000;
            zoomks2 = (int) y / 1000 * 1000;
            // Same spacing as the first set, but on the first axis.
            int center = zoomks - 20000 + i * 1000;
            List<GeneralPoint> list = new ArrayList<>();
            // Again three vertices spanning 40000 units.
            for (int j = zoomks2 - 20000; j <= zoomks2 + 20000; j = j + 20000) {
                list.add(GeneralPointUtils.createGeneralPointByCustomPoint(center, j));
            }
            DecimalFormat df = new DecimalFormat("00");
            String titleanme = "" + df.format((center / 1000) % 100);
            DefaultLabel label1 = new DefaultLabel(titleanme);
            List<MapPos> poslist = new ArrayList<>();
            for (GeneralPoint gp2 : list) {
                LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp2.getStandardPoint().getLatitude(), gp2.getStandardPoint().getLongitude());
                MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
                poslist.add(location);
            }
            StyleSet<LineStyle> lineStyleSet = this.lineStyleMinorSet;
            StyleSet<TextStyle> textStyle = this.textStylered;
            Line geometry1 = new Line(poslist, label1, lineStyleSet, null);
            Line geometry2 = new Line(poslist, label1, lineStyleSet, null);
            gridLayer1.add(geometry1);
            gridLayer2.add(geometry2);
            addTextfangliwang(poslist, titleanme, textStyle);// 方里网的文字
        }
    }

    // 清除方里网
    public void clearfangliwang(MapView mapView) {
        // Only the layers of the given view are cleared; the other view's grid stays.
        if (mapView == mapViewGroup[0]) {
            gridLayer1.clear();
            textLayer3.clear();
        } else {
            gridLayer2.clear();
            textLayer4.clear();
        }
        // Zeroing the stored origin makes the next drawFangliwang redraw both views.
        Xjilu = 0;
        Yjilu = 0;
    }

    /**
     * Hides the title bar; showTitlebar reverses it, and creatView calls showTitlebar once.
     */
    public void hideTitlebar() {
        viewtitlebar.setVisibility(View.GONE);
    }

    public void showTitlebar() {
        viewtitlebar.setVisibility(View.VISIBLE);
    }

    //获得中心点
    public GeneralPoint getcenterpoint() {
        // Also points mapView at the visible view, which changes the projection
        // getGeneralPointfromMappos uses afterwards.
        if (mapViewGroup[0].getVisibility() == View.VISIBLE) {
            mapView = mapViewGroup[0];
        } else {
            mapView = mapViewGroup[1];
        }
        // The focus point is in projected coordinates of the visible view's base layer.
        MapPos me = mapView.getFocusPoint();

        //转化真实点
        MapPos actucentermp = mapView.getLayers().getBaseLayer()
                .getProjection().toWgs84(me.x, me.y);
        //还原真实坐标
        LatLng llp = HuoxingToGpsConvertAlgorithm.convert_jingque(actucentermp.y, actucentermp.x);// 原来地图的Gps坐标
        // The result is in GPS coordinates, the same frame as the GeneralPoints the draw methods
        // receive.
        GeneralPoint p = GeneralPointUtils.createGeneralPointByGpsPoint(llp.latitude, llp.longitude);
        return p;
    }

    //mapos转化成真实坐标
    public GeneralPoint getGeneralPointfromMappos(MapPos pos) {
        //转化真实点
        MapPos actucentermp = mapView.getLayers().getBaseLayer()
                .getProjection().toWgs84(pos.x, pos.y);
        // Uses whichever view mapView currently points to, which several methods reassign.
        LatLng llp = HuoxingToGpsConvertAlgorithm.convert_jingque(actucentermp.y, actucentermp.x);// 原来地图的Gps坐标
        GeneralPoint p = GeneralPointUtils.createGeneralPointByGpsPoint(llp.latitude, llp.longitude);
        return p;
    }

    /**
     * Stores the visible centre as the saved center. Any failure, such as getcenterpoint throwing,
     * is ignored and nothing is written.
     */
    public void savecenter() {
        //保存中心点
        try {
            GeneralPoint gp = getcenterpoint();
            // The Baidu-frame X value goes under the "latitude" key and Y under "longitude".
            double weidu = gp.getMapPoint(MapType.Baidu).getX();
            double jingdu = gp.getMapPoint(MapType.Baidu).getY();
            SharedPreferences config = context.getSharedPreferences("center", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit(); // 获取编辑器
            editor.putString("latitude", weidu + "");
            editor.putString("longitude", jingdu + "");
            // commit writes synchronously. The same file and keys are written by both savemapPos
            // overloads.
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Same storage as savecenter for an already projected position, but without a try block, so
     * exceptions reach the caller.
     */
    public void savemapPos(MapPos pos) {
        GeneralPoint gp = getGeneralPointfromMappos(pos);
        // The position is first turned back into a GPS GeneralPoint through
        // getGeneralPointfromMappos.
        double weidu = gp.getMapPoint(MapType.Baidu).getX();
        double jingdu = gp.getMapPoint(MapType.Baidu).getY();
        SharedPreferences config = context.getSharedPreferences("center", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit(); // 获取编辑器
        editor.putString("latitude", weidu + "");
        editor.putString("longitude", jingdu + "");
        editor.commit();
    }

    //转到保存过的中心点
    public void gotosavedcenter() {
        // Uses the same conversion as creatView and also moves xiandiweizhi. Own-position drawing
        // therefore starts from the saved center until the next fix.
        LatLng ss = CenterManager.getcenter(context);
        double x = ss.longitude - 0.0065, y = ss.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 3000 * java.lang.Math.PI / 180);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 3000 * java.lang.Math.PI / 180);
        xPos = z * Math.sin(theta);
        yPos = z * Math.cos(theta);
        // Both views are re-focused, each with its own base projection.
        xiandiweizhi = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(yPos, xPos);//把现地经纬度变为mappos
        mapViewGroup[0].setFocusPoint(mapViewGroup[0].getLayers()
                .getBaseLayer().getProjection().fromWgs84(yPos, xPos));
        mapViewGroup[1].setFocusPoint(mapViewGroup[1].getLayers()
                .getBaseLayer().getProjection().fromWgs84(yPos, xPos));
    }

    /**
     * Sets mapView to the visible view as a side effect.
     */
    public float getZoom() {
        mapView = getmapView();
        return mapView.getZoom();
    }

    /**
     * Returns view 0 when it is visible and view 1 in every other case.
     */
    public MapView getmapView() {
        if (mapViewGroup[0].getVisibility() == View.VISIBLE) {
            return mapViewGroup[0];
        } else {
            return mapViewGroup[1];
        }
    }

    /**
     * Must run before location callbacks arrive, since they move the circles created here. Starts
     * mapping on both views and adds one circle layer per view. Two timers refresh the circles
     * every 50 ms (20 times a second), each with its view's current zoom.
     */
    public void startcircle() {
        //圈圈
        mapViewGroup[0].startMapping();
        mapViewGroup[1].startMapping();
        // The circle layers use each view's own base projection.
        locationLayer1 = new GeometryLayer(mapViewGroup[0].getLayers().getBaseProjection());// 自定义图层，用来在屏幕上扩散定位圈
        locationLayer2 = new GeometryLayer(mapViewGroup[1].getLayers().getBaseProjection());
        mapViewGroup[0].getComponents().layers.addLayer(locationLayer1);
        mapViewGroup[1].getComponents().layers.addLayer(locationLayer2);
        locationCircle1 = new MyLocationCircle(locationLayer1);// 自定义的定位圈
        locationCircle2 = new MyLocationCircle(locationLayer2);// 自定义的定位圈
        locationTimer1 = new Timer();// 定时器，用于控制定位圈的扩散
        locationTimer2 = new Timer();// 定时器，用于控制定位圈的扩散
        // scheduleAtFixedRate with delay 0 starts at once. Each Timer calls update on its own
        // background thread.
        locationTimer1.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                locationCircle1.update(mapViewGroup[0].getZoom());
            }
        }, 0, 50);
        locationTimer2.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                locationCircle2.update(mapViewGroup[1].getZoom());
            }
        }, 0, 50);
    }

    /**
     * Expects startcircle to have run, since it uses the timers and layers created there. It also
     * removes the location listener registered by dopreLocate before stopping mapping.
     */
    public void stopcircle() {
        // A cancelled Timer cannot be rescheduled, so calling startcircle again creates new
        // timers.
        locationTimer1.cancel();
        locationTimer2.cancel();
        locationLayer1.clear();
        locationLayer2.clear();
        mapViewGroup[0].getComponents().layers.removeLayer(locationLayer1);
        mapViewGroup[1].getComponents().layers.removeLayer(locationLayer2);
        // Removing the listener stops the updates requested for every provider in dopreLocate.
        LocationManager locationManager1 = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager1.removeUpdates(locationListener);
        mapViewGroup[0].stopMapping();
        mapViewGroup[1].stopMapping();
    }

    /**
     * Ends the polling thread, location updates and both orientation managers. The receiver is
     * released separately by unregisterReceiver.
     */
    public void onDestroy() {
        // Set first, so the centre-marker thread stops within about 100 ms even if a later step
        // throws.
        isdestroyed = true;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {

        }
        // One try wraps all these steps, so a failure in any of them skips the steps after it.
        try {
            // map清除化
            mapViewGroup[0].destroyDrawingCache();
            mapViewGroup[1].destroyDrawingCache();
            // 删除传感器
            mOrientationManager[0].stop();
            // The managers are stopped before their listeners are removed.
            mOrientationManager[1].stop();
            //删除监听函数
            mOrientationManager[0].removeOnChangedListener(orientationlistener[0]);
            mOrientationManager[1].removeOnChangedListener(orientationlistener[1]);
        } catch (Exception e) {

        }
    }

    //显示现地位置与目标点的线条
    public String showguanmuline(GeneralPoint target) {
        // With a null target nothing is cleared and "" is returned.
        if (target == null) {
            return "";
        }
        // The previous observer-target line and label are cleared first, so one line is shown at a
        // time.
        gridLayerguanmu1.clear();
        gridLayerguanmu2.clear();
        textLayerguanmu1.clear();
        textLayerguanmu2.clear();
        List<GeneralPoint> gp = new ArrayList<>();
        // Starts at the own GPS position from the last fix, or the saved center before any fix.
        gp.add(xiandiweizhi_GeneralPOINT);
        gp.add(target);
        AngelMeasure angelMeasure;
        // AngelMeasure receives both points in custom-point coordinates; its fangweidu and
        // fangweimiwei fields feed the label.
        angelMeasure = new AngelMeasure(gp.get(0).getCustomPoint().getFirstDimenValue(), gp.get(0).getCustomPoint().getSecondDimenValue(), gp.get(1).getCustomPoint().getFirstDimenValue(), gp.get(1).getCustomPoint().getSecondDimenValue());
        LineStyle lineStyle =
                LineStyle.builder()
                        .setLineJoinMode(2).build();
        StyleSet<com.renvinor.style.LineStyle> lineStyleSet = new StyleSet<>(lineStyle);
        LineStyle lineStyle3 =
                LineStyle.builder().setColor(Color.RED)
                        .setLineJoinMode(2).build();
        StyleSet<LineStyle> lineStyleSet3 = new StyleSet<>(lineStyle3);
        LineStyle lineStyle2 =
                LineStyle.builder().setColor(Color.argb(150, 0, 255, 0)).setWidth(0.03f).build();
        StyleSet<LineStyle> lineStylemark = new StyleSet<>();
        lineStylemark.setZoomStyle(5, lineStyle2);
        // A two-point list, so this is the single segment length, truncated to int.
        int lgj = (int) getDistance(gp);
        // The label format is distance in metres, then the value in degrees, then in 密位. The
        // string is also returned to the caller.
        String ll = "  " + "LG:" + lgj + "米" + "  FG:" + angelMeasure.fangweidu + "度 " + angelMeasure.fangweimiwei + "密位";
        DefaultLabel label1 = new DefaultLabel(ll);
        List<MapPos> poslist = new ArrayList<>();
        for (GeneralPoint gp2 : gp) {
            LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp2.getStandardPoint().getLatitude(), gp2.getStandardPoint().getLongitude());
            MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
            poslist.add(location);
        }
        StyleSet<TextStyle> textStyle = this.textStylefangxiang;
        Line geometry2 = new Line(poslist, label1, lineStylemark, null);
        Line geometry22 = new Line(poslist, label1, lineStylemark, null);
        gridLayerguanmu1.add(geometry2);
        gridLayerguanmu2.add(geometry22);
        addTextfangguanmu(poslist, ll, textStyle);// 观目线的文字
        // Returns the label so callers can show the same numbers elsewhere.
        return ll;
    }

    /**
     * Clears both target lines and their labels on both views without touching target markers.
     */
    public void clearguanpaorecord() {
        gridLayerpaomu1.clear();
        gridLayerpaomu2.clear();
        textLayerpaomu1.clear();
        textLayerpaomu2.clear();
        gridLayerguanmu1.clear();
        gridLayerguanmu2.clear();
        textLayerguanmu1.clear();
        textLayerguanmu2.clear();
    }

    //显示当前目标与指定点的线条
    public String showpaomuline(GeneralPoint target) {
        // Checks the field this.target, not the parameter. With no target shown yet it returns ""
        // without drawing.
        if (this.target == null) {
            return "";
        }
        gridLayerpaomu1.clear();
        gridLayerpaomu2.clear();
        textLayerpaomu1.clear();
        textLayerpaomu2.clear();
        List<GeneralPoint> gp = new ArrayList<>();
        // The line runs from the last shown target (the last node, after a route) to the given
        // point.
        gp.add(this.target.getPoint());
        gp.add(target);
        AngelMeasure angelMeasure;
        angelMeasure = new AngelMeasure(gp.get(0).getCustomPoint().getFirstDimenValue(), gp.get(0).getCustomPoint().getSecondDimenValue(), gp.get(1).getCustomPoint().getFirstDimenValue(), gp.get(1).getCustomPoint().getSecondDimenValue());
        LineStyle lineStyle =
                LineStyle.builder()
                        .setLineJoinMode(2).build();
        StyleSet<com.renvinor.style.LineStyle> lineStyleSet = new StyleSet<>(lineStyle);
        LineStyle lineStyle3 =
                LineStyle.builder().setColor(Color.RED)
                        .setLineJoinMode(2).build();
        StyleSet<LineStyle> lineStyleSet3 = new StyleSet<>(lineStyle3);
        LineStyle lineStyle2 =
                LineStyle.builder().setColor(Color.argb(150, 0, 255, 0)).setWidth(0.03f).build();
        StyleSet<LineStyle> lineStylemark = new StyleSet<>();
        lineStylemark.setZoomStyle(5, lineStyle2);
        int lgj = (int) getDistance(gp);
        // Same format as the observer-target label, with LM/FM prefixes.
        String ll = "  " + "LM:" + lgj + "米" + "  FM:" + angelMeasure.fangweidu + "度 " + angelMeasure.fangweimiwei + "密位";
        DefaultLabel label1 = new DefaultLabel(ll);
        List<MapPos> poslist = new ArrayList<>();
        for (GeneralPoint gp2 : gp) {
            LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(gp2.getStandardPoint().getLatitude(), gp2.getStandardPoint().getLongitude());
            MapPos location = mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(ss.longitude, ss.latitude);
            poslist.add(location);
        }
        StyleSet<TextStyle> textStyle = this.textStylefangxiang;
        Line geometry2 = new Line(poslist, label1, lineStylemark, null);
        Line geometry22 = new Line(poslist, label1, lineStylemark, null);
        gridLayerpaomu1.add(geometry2);
        gridLayerpaomu2.add(geometry22);
        addTextpaomu(poslist, ll, textStyle);// 炮目线的文字
        return ll;
    }

    /**
     * Switches the visible view's base layer while keeping the same area on screen. The visible
     * corners are converted to WGS84 with the old projection, the layer is swapped, and the
     * corners are projected again. The bounding box is set only if the projection changed.
     */
    private void updateBaseLayer(Layer baselayer) {
        mapView = this.getmapView();
        // Corner pixels come from the view's visible rectangle on screen.
        Rect dirtyRect = new Rect();
        mapView.getGlobalVisibleRect(dirtyRect);
        MapPos dirtymin = mapView.screenToWorld(dirtyRect.left, dirtyRect.top);
        MapPos dirtymax = mapView.screenToWorld(dirtyRect.right,
                dirtyRect.bottom);
        Projection oldbaseproj = mapView.getComponents().layers
                .getBaseProjection();
        // The corners must be converted with the old projection before the swap, or they would be
        // read in the new one.
        MapPos dirtymin0 = oldbaseproj.toWgs84(dirtymin.x, dirtymin.y);
        MapPos dirtymax0 = oldbaseproj.toWgs84(dirtymax.x, dirtymax.y);
        // First set new layer. It also updates base projection that is needed
        // by following conversion.
        mapView.getLayers().setBaseLayer(baselayer);
        // proj records the new base layer's projection.
        proj = baselayer.getProjection();
        Projection newbaseproj = mapView.getComponents().layers
                .getBaseProjection();
        dirtymin = newbaseproj.fromWgs84(dirtymin0.x, dirtymin0.y);
        dirtymax = newbaseproj.fromWgs84(dirtymax0.x, dirtymax0.y);
        // With an equal projection the camera already shows the same area, so the bounds step is
        // skipped.
        if (!oldbaseproj.equals(newbaseproj)) {

            // Set bounding box with no bounds recalculation.
            Bounds boundsf = new Bounds(dirtymin.x, dirtymin.y, dirtymax.x,
                    dirtymax.y);
            mapView.setBoundingBox(boundsf, dirtyRect, false, false, false, 0);
        }
    }

    /**
     * Every listener callback checks isshowmap first, so these two methods pause and resume all
     * live updates.
     */
    public void showmapevent() {
        isshowmap = true;
    }

    public void hidemapevent() {
        isshowmap = false;
    }

    /**
     * Replaces the base layer of the currently visible view only; the hidden view keeps its layer
     * from creatView. Both sources are EPSG3857, zoom 0 to 18.
     */
    public void changemapnew() {
        HTTPRasterDataSource dataSource1 = new HTTPRasterDataSource(new EPSG3857(), 0, 18, "http://mt0.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&x={x}&y={y}&z={zoom}");
        RasterLayer lay1 = new RasterLayer(dataSource1, 0);//卫星混合
        HTTPRasterDataSource dataSource3 = new HTTPRasterDataSource(new EPSG3857(), 0, 18, "http://mt0.google.cn/vt/lyrs=p&hl=zh-CN&gl=cn&x={x}&y={y}&z={zoom}");
        RasterLayer lay3 = new RasterLayer(dataSource3, 0);//谷歌地图
        // updateBaseLayer keeps the visible area when the new layer's projection differs.
        updateBaseLayer(lay3);
    }

    //保存当前点
    public void savemapPos(GeneralPoint gp) {
        // Writes the Baidu-frame X and Y of an existing GeneralPoint to the same "center" keys,
        // with no projection step.
        double weidu = gp.getMapPoint(MapType.Baidu).getX();
        double jingdu = gp.getMapPoint(MapType.Baidu).getY();
        SharedPreferences config = context.getSharedPreferences("center", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit(); // 获取编辑器
        editor.putString("latitude", weidu + "");
        editor.putString("longitude", jingdu + "");
        editor.commit();
    }

    /**
     * Takes a point in the shifted tile frame and returns its GPS GeneralPoint, using the same
     * convert_jingque step as getcenterpoint.
     */
    public GeneralPoint getGeneralPointfromhuoxing(double wgsWeidu, double wgsJingdu) {
        LatLng llp = HuoxingToGpsConvertAlgorithm.convert_jingque(wgsWeidu, wgsJingdu);// 原来地图的Gps坐标
        GeneralPoint p = GeneralPointUtils.createGeneralPointByGpsPoint(llp.latitude, llp.longitude);
        return p;
    }

    public GeneralPoint getGeneralPointfrombaidu(double baiduWeidu, double baiduJingdu) {
        // Converts Baidu-frame input to a standard point with BaiduMapConvertAlgorithm before
        // building the GeneralPoint.
        LatLng llp = new BaiduMapConvertAlgorithm().convertToStandardPoint(baiduWeidu, baiduJingdu);// 原来地图的Gps坐标
        GeneralPoint p = GeneralPointUtils.createGeneralPointByGpsPoint(llp.latitude, llp.longitude);
        return p;
    }

    public MapPos getMapPosFromGeneralPoint(GeneralPoint gp) {
        return null;
    }

    /**
     * Empties target markers and texts on both views; exceptions, such as when the layers do not
     * exist yet, are ignored.
     */
    public void cleartarget(){
        try{
            markerLayertarget1.clear();
            markerLayertarget2.clear();
            textLayertarget1.clear();
            textLayertarget2.clear();
        }catch (Exception e){

        }
    }

    /**
     * Clears everything a route adds apart from its nodes, which live in the target layers and are
     * cleared by cleartarget.
     */
    public void clearRoute(){
        gridLayerroute[0].clear();
        gridLayerroute[1].clear();
        markerLayerstartpoint1.clear();
        markerLayerstartpoint2.clear();
        markerLayerend1.clear();
        markerLayerend2.clear();
        // These text layers hold only route labels from addText.
        textLayer1.clear();
        textLayer2.clear();
    }

    /**
     * Clears shown targets, then loads every stored track point and draws up to about 40 sampled
     * nodes, without a connecting line.
     */
    public void showRecordRoute(){
        cleartarget();
        WeizhiDB weizhiDB = new WeizhiDB(PrileNixApplication.getContext(), "weizhi_db", 1);
        List<WeizhiModel> list = weizhiDB.queryAll();
        int listzhishu = list.size();
        List<GeneralPoint> plist = new ArrayList<>();
        for (int g = 0; g < listzhishu; g++) {
            WeizhiModel weizhi = list.get(g);
            // Latitude and longitude are stored as strings. A value that does not parse throws
            // NumberFormatException out of this method.
            double weidu = Double.parseDouble(weizhi.getWeidu());
            double jingdu = Double.parseDouble(weizhi.getJingdu());
            GeneralPoint gp = GeneralPointUtils.createGeneralPointByGpsPoint(weidu, jingdu);
            plist.add(gp);
        }
        // With zero or one stored point, nothing is drawn.
        if (listzhishu > 1) {
            //展示路线记录点
            int i1 = plist.size() / 40 + 1;
            // Thinned like showLine: for example, 250 points give a step of 7 and 36 nodes.
            for (int j = 0; j < plist.size(); j = j + i1) {
                GeneralPoint gp = plist.get(j);
                Target sst = new Target();
                sst.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude()));
                double disttance;
                if (j == 0) {
                    disttance = 0;
                } else {
                    LatLng ll1 = new LatLng(plist.get(j - 1).getStandardPoint().getLatitude(), plist.get(j - 1).getStandardPoint().getLongitude());
                    LatLng ll2 = new LatLng(gp.getStandardPoint().getLatitude(), gp.getStandardPoint().getLongitude());
                    disttance = distance(ll1, ll2);
                }
                // The distance is to the raw point just before each node, as in showLine.
                sst.setName("第" + (j + 1) + "点(L" + j + (j + 1) + ":" + (int) disttance + "米)");
                showGuijiPoint(sst);
            }
        }
    }

    /**
     * Any failure, such as the receiver already being unregistered, is ignored.
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }
    }

    /**
     * Called for each track broadcast. It shows the new point's coordinates, measures the total
     * stored track, and adds a node for every hundredth point.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra becomes 0, so a broadcast without coordinates is treated as the point
        // 0,0.
        double weidu = intent.getDoubleExtra("weidu", 0);
        double jingdu = intent.getDoubleExtra("jingdu", 0);
        // Uses the context passed by the system, not the field.
        Toast.makeText(context, "" + weidu + " " + jingdu, Toast.LENGTH_SHORT).show();
        Target sst = new Target();
        sst.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(weidu, jingdu));
        WeizhiDB weizhiDB = new WeizhiDB(PrileNixApplication.getContext(), "weizhi_db", 1);
        List<WeizhiModel> list = weizhiDB.queryAll();
        int listzhishu = list.size();
        // With no stored points the distance stays 0. With one point getDistance returns -1, so
        // the toast shows -1 m.
        int disttance = 0;
        // The count and distance come from the database as it is when the broadcast arrives.
        if (listzhishu >= 1) {
            List<GeneralPoint> plist = getGuijiGeneralPoint();
            disttance = (int) getDistance(plist);
        }
        // The name is built from the stored count, and the same text is shown in the toast below.
        sst.setName("第" + listzhishu + "点(L1" + listzhishu + ":" + disttance + "米)");
        Toast.makeText(PrileNixApplication.getContext(), "轨迹记录中：第" + listzhishu + "点(L1" + listzhishu + ":" + disttance + "米)", Toast.LENGTH_SHORT).show();
        // Only counts of 1, 101, 201 and so on add a node to the map, which keeps long recordings
        // from filling the layers.
        if (listzhishu % 100 == 1) {
            showGuijiPoint(sst);
        }//每隔一百个点，展示一个
    }

    //轨迹记录转为GeneralPoint列表
    private List<GeneralPoint> getGuijiGeneralPoint() {
        // Reads all stored points into GPS GeneralPoints in database order. Values that do not
        // parse throw, as in showRecordRoute.
        WeizhiDB weizhiDB = new WeizhiDB(PrileNixApplication.getContext(), "weizhi_db", 1);
        List<WeizhiModel> list = weizhiDB.queryAll();
        int listzhishu = list.size();
        List<GeneralPoint> plist = new ArrayList<>();
        for (int g = 0; g < listzhishu; g++) {
            WeizhiModel weizhi = list.get(g);
            double weidu = Double.parseDouble(weizhi.getWeidu());
            double jingdu = Double.parseDouble(weizhi.getJingdu());
            GeneralPoint gp = GeneralPointUtils.createGeneralPointByGpsPoint(weidu, jingdu);
            plist.add(gp);
        }
        return plist;
    }

    /**
     * Opens the system location settings and then finishes the activity, so the user returns to a
     * fresh screen.
     */
    private void openGPSSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 0);
        activity.finish();
    }

    /**
     * Shows a dialog offering to open the location settings, at most once per instance.
     */
    private void remindUserOpenGps() {
        // The flag is set before the activity check, so a finishing activity still uses up the one
        // reminder.
        if (isreminded) {
            return;
        }
        isreminded = true;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The last argument true is passed to CommonDialog as given.
        CommonDialog dialog = new CommonDialog(activity, "温馨提示", "没有GPS定位权限，请打开GPS定位权限，是否打开GPS设置", "确定", "取消", true);
        dialog.setCallBack(new CommonDialog.ICallBack() {
            @Override
            public boolean callBack(Dialog dialog, int type) {
                // A callback type of 0 opens the settings. Every type returns true.
                if (type == 0) {
                    openGPSSettings();
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Centres both views on the target without adding markers or saving the center.
     */
    public void gotoTarget(Target tar) {
        LatLng ss = HuoxingToGpsConvertAlgorithm.gcj_encrypt(tar.getPoint().getStandardPoint().getLatitude(), tar.getPoint().getStandardPoint().getLongitude());
        // x is the shifted longitude and y the latitude, matching the longitude-first order of the
        // fromWgs84 calls.
        double x = ss.longitude, y = ss.latitude;
        // Each view is focused with its own base projection, unlike the overlay methods that reuse
        // view 0's.
        mapViewGroup[0].setFocusPoint(mapViewGroup[0].getLayers().getBaseLayer().getProjection().fromWgs84(x, y));
        mapViewGroup[1].setFocusPoint(mapViewGroup[1].getLayers().getBaseLayer().getProjection().fromWgs84(x, y));
    }
}
