/*
 * Checks the online map by opening it from the home screen and reading back what the app put on
 * its two MapViews, ll_map1 and ll_map2. Helper methods read the visible vector elements once per
 * layer and use reflection to get label titles and line vertices. GoogleMapManager converts map
 * positions back to grid coordinates, which are compared with a tolerance in metres. Tests drive
 * the map with simulated GPS fixes and sensor events, the composer menu, zoom buttons and library
 * pickers. Before each test, @Before empties the target, route and friend-position libraries, so
 * row order and get(0) depend only on what the test saves.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;
import com.dorsano.paobing.PaobingActivity;
import com.dorsano.recordroute.WeizhiDB;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetHaoyouManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.SettingConfig;
import com.prilenix.ui.activity.MapMeasureActivity;
import com.prilenix.ui.activity.ShowRouteOrTargetActivity;
import com.prilenix.ui.activity.TargetActivity;
import com.prilenix.ui.activity.YunmubiaoManagerActivity;
import com.prilenix.ui.activity.ZhaodaisuoManagerActivity;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;
import com.renvinor.MapView;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.BillBoard;
import com.renvinor.geometry.Line;
import com.renvinor.geometry.Marker;
import com.renvinor.geometry.Text;
import com.renvinor.geometry.VectorElement;
import com.renvinor.hellomap.CenterManager;
import com.renvinor.hellomap.Googel_Map_fragment;
import com.renvinor.hellomap.GoogleMapManager;
import com.renvinor.hellomap.Google_map_Activity;
import com.renvinor.hellomap.HaoyouGuiji_map_Activity;
import com.renvinor.layers.Layer;
import com.renvinor.rasterlayers.RasterLayer;
import com.renvinor.vectorlayers.VectorLayer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The online map (Googel_Map_fragment with GoogleMapManager) from the home screen's 在线地图 tab and its other
 * hosts. The engine draws nothing here: what is checked is what the app puts on the two maps (positions,
 * lines, texts), its readouts, what it saves and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMapJobsTest {

    /**
     * The libraries' database helpers are singletons that outlive a test, while the record ids they are given
     * come from the preferences, which each test starts afresh: each test starts with empty libraries.
     */
    @Before
    public void emptyLibraries() {
        TargetManager.removeAll();
        RouteManager.getInstance().removeAll();
        TargetHaoyouManager.removeAll();
    }

    private static AppDriver onlineMap() {
        // Opens the online map tab as a new user at home.
        return AppDriver.newUserAtHome().tap("tab_online_map");
    }

    private static MapView map(AppDriver app, int id) {
        return (MapView) app.current().findViewById(id);
    }

    private static GoogleMapManager manager(AppDriver app) {
        // Searches the current activity's support fragments for the online map fragment and throws
        // if there is none, so callers need that screen in front.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof Googel_Map_fragment) {
                return ((Googel_Map_fragment) f).getMapmaganger();
            }
        }
        throw new AssertionError("no online map on " + app.current());
    }

    /** The elements of a type on a map, each layer once (the app adds some layers more than once). */
    private static <T> List<T> shown(MapView map, Class<T> type) {
        // An identity-based set, so a layer instance added more than once is read only once,
        // whatever its equals does.
        Set<Layer> seen = Collections.newSetFromMap(new IdentityHashMap<Layer, Boolean>());
        List<T> found = new ArrayList<>();
        for (Layer layer : map.getLayers().getLayers()) {
            // Only vector layers are read, and only their visible elements.
            if (layer instanceof VectorLayer && seen.add(layer)) {
                for (Object e : ((VectorLayer<?>) layer).getVisibleElements()) {
                    if (type.isInstance(e)) {
                        found.add(type.cast(e));
                    }
                }
            }
        }
        return found;
    }

    private static List<String> texts(MapView map) {
        List<String> texts = new ArrayList<>();
        for (Text t : shown(map, Text.class)) {
            texts.add(t.getText());
        }
        return texts;
    }

    /**
     * Returns the first text that starts with the prefix. On failure, it lists every text shown.
     */
    private static String text(MapView map, String prefix) {
        for (String t : texts(map)) {
            if (t.startsWith(prefix)) {
                return t;
            }
        }
        throw new AssertionError("no text " + prefix + " in " + texts(map));
    }

    /**
     * Returns the first marker whose label title starts with the prefix.
     */
    private static Marker marker(MapView map, String labelPrefix) {
        for (Marker m : shown(map, Marker.class)) {
            if (label(m).startsWith(labelPrefix)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + labelPrefix);
    }

    private static int count(MapView map, String labelPrefix) {
        int n = 0;
        for (Marker m : shown(map, Marker.class)) {
            n += label(m).startsWith(labelPrefix) ? 1 : 0;
        }
        return n;
    }

    private static Object field(Object o, String name) {
        // Walks from the object's class up through its superclasses, so a private field declared
        // in a parent is found as well.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // up the hierarchy
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    /** The title of an element's balloon label (the label only draws it). */
    private static String label(VectorElement e) {
        // An element without a label gives "", so it matches only an empty prefix.
        return e.getLabel() == null ? "" : (String) field(e.getLabel(), "title");
    }

    @SuppressWarnings("unchecked")
    private static List<MapPos> vertices(Line line) {
        // Reads the line's vertex list through the private mapPoses field.
        return (List<MapPos>) field(line, "mapPoses");
    }

    private static double[] grid(GeneralPoint p) {
        // The custom (grid) point's first and second values, in that order.
        return new double[] {p.getCustomPoint().getFirstDimenValue(), p.getCustomPoint().getSecondDimenValue()};
    }

    /** Grid (custom) coordinates of a map position, as the app converts them back. */
    private static double[] grid(AppDriver app, MapPos pos) {
        return grid(manager(app).getGeneralPointfromMappos(pos));
    }

    private static double[] grid(double lat, double lon) {
        return grid(GeneralPointUtils.createGeneralPointByGpsPoint(lat, lon));
    }

    private static void assertNear(double[] expected, double[] actual, double metres) {
        // A straight-line distance in grid units, i.e. metres, checked against the given
        // tolerance.
        assertTrue("expected " + expected[0] + "," + expected[1] + " got " + actual[0] + "," + actual[1],
                Math.hypot(expected[0] - actual[0], expected[1] - actual[1]) <= metres);
    }

    private static void assertAt(MapPos expected, MapPos actual) {
        // Positions count as equal within 0.01 map units.
        assertTrue(expected + " != " + actual, Math.hypot(expected.x - actual.x, expected.y - actual.y) < 0.01);
    }

    private static void fix(AppDriver app, double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        // Each fix is stamped with the current time, so the app treats it as new.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        app.waitFor(1500);
    }

    private static AppDriver menu(AppDriver app, String item) {
        // Opens the floating composer menu, then taps the item by id.
        return app.tap("composer_buttons_show_hide_button_icon").tap(item);
    }

    /** ZoomControls holds the zoom-out button first, then the zoom-in one. */
    private static void zoom(AppDriver app, boolean in) {
        ((ZoomControls) app.view("zoomcontrols")).getChildAt(in ? 1 : 0).performClick();
        // Lets both maps apply the zoom before the caller reads it.
        app.waitFor(500);
    }

    private static Target target(String name, String type, double lat, double lon) {
        Target t = new Target();
        t.name = name;
        t.type = type;
        // The remark "备注" + name is what the marker label check in
        // pickedTargetsAreMarkedWithTheirTypeAndTheSightLineGoesToTheLast expects after the
        // newline.
        t.desc = "备注" + name;
        t.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(lat, lon));
        return t;
    }

    /** Ticks the library row with this name and submits the picker. */
    private static AppDriver pick(AppDriver app, List<String> names, String name) {
        return check(app, names, name).tap("right_txt_btn");
    }

    /** Ticks the library row with this name, scrolled into view. */
    private static AppDriver check(AppDriver app, List<String> names, String name) {
        ((ListView) app.view("listview")).setSelection(names.indexOf(name));
        // The row index matches the library order from targetNames or routeNames, and is -1 if the
        // name is missing.
        return app.waitFor(100).tap("listview#" + names.indexOf(name));
    }

    private static List<String> targetNames() {
        List<String> names = new ArrayList<>();
        for (Target t : TargetManager.getAllTarget()) {
            names.add(t.name);
        }
        return names;
    }

    private static List<String> routeNames() {
        List<String> names = new ArrayList<>();
        for (Route r : RouteManager.getInstance().getAllRoute()) {
            names.add(r.getName());
        }
        return names;
    }

    private static int metres(String lineText, String key) {
        // Finds "key:<number>米", a minus sign allowed, and fails with the whole text if it is
        // absent. For example "LG:1080米" gives 1080.
        Matcher m = Pattern.compile(key + ":(-?\\d+)米").matcher(lineText);
        assertTrue(lineText, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void satelliteAndRoadMapsSwitchZoomTogetherLocateAndComeBackToTheSavedCentre() {
        AppDriver app = onlineMap();
        MapView satellite = map(app, R.id.ll_map1);
        MapView road = map(app, R.id.ll_map2);
        // The two maps use the same kind of raster source, told apart by the style value in the
        // URL template.
        assertTrue(field(((RasterLayer) satellite.getLayers().getBaseLayer()).getDataSource(), "urlTemplate").toString()
                .contains("style=6"));
        assertTrue(field(((RasterLayer) road.getLayers().getBaseLayer()).getDataSource(), "urlTemplate").toString()
                .contains("style=8"));
        assertEquals(View.VISIBLE, satellite.getVisibility());
        // The satellite map shows first and the road map is hidden.
        assertEquals(View.GONE, road.getVisibility());

        fix(app, 29.5, 111.2, 10);
        app.tap("do_locate");
        // The own-position marker is found by its label prefix. do_locate centres both maps on it.
        MapPos me = marker(satellite, "指北针坐标").getMapPos();
        assertAt(me, satellite.getFocusPoint());
        assertAt(me, road.getFocusPoint());
        zoom(app, true);
        // One zoom step in gives 17 on both maps, so the two keep the same zoom.
        assertEquals(17f, satellite.getZoom(), 0);
        assertEquals(17f, road.getZoom(), 0);

        app.tap("ib_map_type");
        assertEquals(View.GONE, satellite.getVisibility());
        assertEquals(View.VISIBLE, road.getVisibility());
        // Switching type keeps the centre that was set before.
        assertAt(me, road.getFocusPoint());

        // Leaving the app pauses the map, which saves its centre (Baidu coordinates); coming back restores it.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(app.current());
        // The focus is moved away before resuming, so the check below sees the restore itself.
        road.setFocusPoint(0, 0);
        host.callActivityOnResume(app.current());
        app.settle();
        GeneralPoint fixed = GeneralPointUtils.createGeneralPointByGpsPoint(29.5, 111.2);
        Context ctx = RuntimeEnvironment.getApplication();
        // The saved centre's Baidu X is stored as a string under "latitude" and its Y under
        // "longitude", in the "center" preferences.
        assertEquals(fixed.getMapPoint(MapType.Baidu).getX(),
                Double.parseDouble(ctx.getSharedPreferences("center", 0).getString("latitude", "")), 1e-5);
        assertEquals(fixed.getMapPoint(MapType.Baidu).getY(),
                Double.parseDouble(ctx.getSharedPreferences("center", 0).getString("longitude", "")), 1e-5);
        // The restored focus converts back to the fix's grid point within 1 m.
        assertNear(grid(29.5, 111.2), grid(app, road.getFocusPoint()), 1);
    }

    @Test
    public void gpsArrowWithItsAccuracyCircleHeadingLineAndCompassFollowMode() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the map opens, so the app finds them when it registers.
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        // Sets a 500 m heading line and a 5° declination, which the heading text reads back.
        SettingConfig.setYanchangxianDistanceConfig(500, RuntimeEnvironment.getApplication());
        SettingConfig.setCipianjiaoDistanceConfig(5f);
        AppDriver app = onlineMap();
        MapView satellite = map(app, R.id.ll_map1);
        MapView road = map(app, R.id.ll_map2);

        fix(app, 29.5, 111.2, 100);
        double[] me = grid(29.5, 111.2);
        Marker arrow = marker(satellite, "指北针坐标");
        assertNear(me, grid(app, arrow.getMapPos()), 0.5);
        // The label keeps the last five digits of each grid value, zero-padded. For example
        // 3267123 gives 67123.
        assertEquals(String.format("指北针坐标：( %05d ，%05d )", (int) me[0] % 100000, (int) me[1] % 100000), label(arrow));
        assertAt(arrow.getMapPos(), marker(road, "指北针坐标").getMapPos());
        // The circle grows towards the accuracy (100 m on the ground is 100/cos(lat) map units) around the arrow.
        Line circle = null;
        // Polls up to 50 × 10 ms, taking the line with 37 vertices as the circle.
        for (int i = 0; circle == null && i < 50; i++) {
            sleep(10); // a timer thread redraws it every 50 ms
            for (Line l : shown(satellite, Line.class)) {
                circle = vertices(l).size() == 37 ? l : circle;
            }
        }
        double r = Math.hypot(vertices(circle).get(0).x - arrow.getMapPos().x, vertices(circle).get(0).y - arrow.getMapPos().y);
        // With 100 m accuracy at 29.5°, the bound is 100/cos(29.5°) ≈ 114.9 map units.
        assertTrue(r > 0 && r <= 100 / Math.cos(Math.toRadians(29.5)) + 0.01);
        for (MapPos p : vertices(circle)) {
            // Every vertex lies at the same distance from the arrow, within 0.01, so the circle is
            // centred on it.
            assertEquals(r, Math.hypot(p.x - arrow.getMapPos().x, p.y - arrow.getMapPos().y), 0.01);
        }

        // Lying flat with north on the left: a magnetic heading of 90°, plus the 5° declination.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {0, 0, 9.81f}).build(), gravity);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {-20, 0, -40}).build(), magnetic);
        app.waitFor(200);
        String heading = text(satellite, "方向线");
        // 95° is 95/360 × 6000 ≈ 1583 mils, and the length is the 500 m set above.
        assertEquals("方向线(磁偏角：5.0度  长度:500米  坐标方位角:95.0度  1583密位）", heading);
        assertEquals(heading, text(road, "方向线"));
        List<MapPos> line = null;
        for (Text t : shown(satellite, Text.class)) {
            // The heading text's base line gives the two end points of the drawn line.
            line = t.getText().equals(heading) ? ((BillBoard.BaseLine) t.getBaseElement()).mapPoses : line;
        }
        assertNear(me, grid(app, line.get(0)), 0.5);
        double a = Math.toRadians(95);
        // The end lies 500 m from the fix along 95°, with the first grid value taking the cosine
        // and the second the sine.
        assertNear(new double[] {me[0] + 500 * Math.cos(a), me[1] + 500 * Math.sin(a)}, grid(app, line.get(1)), 0.5);

        // Compass mode turns both maps so that the heading points up, and the maps follow the fixes.
        app.tap("img_compas");
        assertEquals("运动模式：地图北与现地北方一致！", ShadowToast.getTextOfLatestToast());
        // Waits for the mode switch, then resends the magnetic reading, so the rotation is
        // recomputed with compass mode on.
        sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {-20, 0, -40}).build(), magnetic);
        app.waitFor(200);
        // 265 = 360 − 95 turns both maps so the 95° heading points up, while the arrow itself
        // carries 95.
        assertEquals(265f, satellite.getMapRotation(), 0.01);
        assertEquals(265f, road.getMapRotation(), 0.01);
        assertEquals(95f, marker(satellite, "指北针坐标").getRotation(), 0.01);
        fix(app, 29.51, 111.2, 100);
        // In compass mode, each new fix moves the focus onto the arrow.
        assertAt(marker(satellite, "指北针坐标").getMapPos(), satellite.getFocusPoint());
        app.tap("img_compas");
        // A second tap leaves compass mode and the map is unrotated again.
        assertEquals(0f, satellite.getMapRotation(), 0.01);
    }

    private static int gridLines(MapView map) {
        int n = 0;
        for (Line l : shown(map, Line.class)) {
            // Lines with exactly three vertices are counted as grid lines.
            n += vertices(l).size() == 3 ? 1 : 0;
        }
        return n;
    }

    private static int gridLabels(MapView map) {
        int n = 0;
        for (String t : texts(map)) {
            // Texts of exactly two digits are counted as grid labels.
            n += t.matches("\\d\\d") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void kilometreGridOnEitherMapFromZoom14AndClearedBelow() {
        AppDriver app = onlineMap();
        MapView satellite = map(app, R.id.ll_map1);
        MapView road = map(app, R.id.ll_map2);
        // 40 lines each way, 1 km apart, labelled with the kilometre mod 100, around the centre.
        assertEquals(80, gridLines(satellite));
        assertEquals(80, gridLabels(satellite));
        double[] c = grid(app, satellite.getFocusPoint());
        // A label is the kilometre mod 100. For example 3267400 gives 3267, which gives "67".
        assertTrue(texts(satellite).contains(String.format("%02d", (int) c[0] / 1000 % 100)));
        assertTrue(texts(satellite).contains(String.format("%02d", (int) c[1] / 1000 % 100)));

        app.tap("ib_map_type");
        assertEquals(80, gridLines(road));
        for (int i = 0; i < 3; i++) {
            // Three zoom steps out, then do_locate, leave the zoom at 13. That is below 14, so the
            // grid is cleared.
            zoom(app, false);
        }
        app.tap("do_locate");
        assertEquals(13f, road.getZoom(), 0);
        assertEquals(0, gridLines(road));
        assertEquals(0, gridLabels(road));
    }

    private static void route(String name, double[][] points) {
        Route r = new Route();
        r.setName(name);
        for (double[] p : points) {
            // Each node is a target with no name or type, at the given latitude and longitude.
            r.addPoint(target(null, null, p[0], p[1]));
        }
        // The total is set by hand to the number of points.
        r.setTotal(points.length);
        RouteManager.saveNewRoute(r);
    }

    @Test
    public void pickedRouteShowsItsLineLengthAreaStartEndAndNodesWithOneLabelPerMap() {
        AppDriver app = onlineMap();
        route("线一", new double[][] {{29.43, 111.13}, {29.44, 111.13}, {29.44, 111.14}});
        pick(menu(app, "img_show_route"), routeNames(), "线一");
        for (MapView map : new MapView[] {map(app, R.id.ll_map1), map(app, R.id.ll_map2)}) {
            // Only one route label per map, even though some layers are added more than once.
            assertEquals(1, Collections.frequency(texts(map), "线一---距离：2078 m --- 面积：537720.0 m²"));
            assertEquals("起点:" + GeneralPointUtils.createGeneralPointByGpsPoint(29.43, 111.13).getCustomPointDiscription(2),
                    label(marker(map, "起点")));
            assertEquals("终点:" + GeneralPointUtils.createGeneralPointByGpsPoint(29.44, 111.14).getCustomPointDiscription(2),
                    label(marker(map, "终点")));
            assertEquals(1, count(map, "第1点(L01:0米)"));
            // 0.01° of latitude at 29.44° is 1108 m, and the next leg, 0.01° of longitude, is 970
            // m.
            assertEquals(1, count(map, "第2点(L12:1108米)"));
            assertEquals(1, count(map, "第3点(L23:970米)"));
        }
        MapPos end = marker(map(app, R.id.ll_map1), "终点").getMapPos();
        assertNear(grid(29.44, 111.14), grid(app, end), 0.5);
        // The map ends centred on the route's end point.
        assertAt(end, map(app, R.id.ll_map1).getFocusPoint());
    }

    private static double apart(double[] a, double[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    @Test
    public void pickedTargetsAreMarkedWithTheirTypeAndTheSightLineGoesToTheLast() {
        AppDriver app = onlineMap();
        fix(app, 29.5, 111.2, 10);
        TargetManager.saveNewTarget(target("甲一", "仓库", 29.51, 111.2));
        TargetManager.saveNewTarget(target("乙一", "桥梁", 29.5, 111.21));
        // Both rows are ticked before submitting, 甲一 then 乙一, so 乙一 is the last target.
        pick(check(menu(app, "img_show_target"), targetNames(), "甲一"), targetNames(), "乙一");
        MapView satellite = map(app, R.id.ll_map1);
        GeneralPoint a = GeneralPointUtils.createGeneralPointByGpsPoint(29.51, 111.2);
        GeneralPoint b = GeneralPointUtils.createGeneralPointByGpsPoint(29.5, 111.21);
        // The label is the name, the grid description to two places, two spaces, a newline and the
        // remark.
        assertEquals("甲一:" + a.getCustomPointDiscription(2) + "  \n备注甲一", label(marker(satellite, "甲一:")));
        assertNear(grid(a), grid(app, marker(satellite, "甲一:").getMapPos()), 0.5);
        MapPos last = marker(map(app, R.id.ll_map2), "乙一:").getMapPos();
        assertNear(grid(b), grid(app, last), 0.5);
        // Each target's type is shown as its own map text.
        assertTrue(texts(satellite).contains("仓库"));
        assertTrue(texts(satellite).contains("桥梁"));
        assertAt(last, satellite.getFocusPoint());
        // The LG line runs from the fix to the last target, and its length is expected within 2 m.
        assertEquals(apart(grid(29.5, 111.2), grid(b)), metres(text(satellite, "  LG:"), "LG"), 2);
    }

    @Test
    public void searchedPointIsMarkedCentredAndSaved() {
        AppDriver app = onlineMap();
        // Grid coordinates entered in the search, used as the expected point below.
        double[] s = {3260000, 19514000};
        menu(app, "search_point").type("et_heng", "3260000").type("et_zong", "19514000").tap("btn_search")
                .tap("right_txt_btn");
        MapView road = map(app, R.id.ll_map2);
        Marker searched = marker(road, "搜索位置:X坐标:");
        assertNear(s, grid(app, searched.getMapPos()), 1);
        assertAt(searched.getMapPos(), road.getFocusPoint());
        assertAt(searched.getMapPos(), map(app, R.id.ll_map1).getFocusPoint());
        LatLng centre = CenterManager.getcenter(app.app);
        // The centre saved by CenterManager is in Baidu coordinates, and it converts back to the
        // searched point within 1 m.
        assertNear(s, grid(manager(app).getGeneralPointfrombaidu(centre.latitude, centre.longitude)), 1);
    }

    @Test
    public void centrePointModeReadsTheCentreWithLinesFromYouAndTheTargetAndSavesOrHandsItOn() throws Exception {
        AppDriver app = onlineMap();
        AppSPUtils.writeIshuiyuan(true);
        fix(app, 29.5, 111.2, 10);
        TargetManager.saveNewTarget(target("丙一", "阵地", 29.51, 111.2));
        pick(menu(app, "img_show_target"), targetNames(), "丙一");
        // Switches the map to centre-point mode before the search moves the centre.
        menu(app, "img_show_point");
        double[] s = {3267000, 19519000};
        menu(app, "search_point").type("et_heng", "3267000").type("et_zong", "19519000").tap("btn_search")
                .tap("right_txt_btn");
        // The readout has to start with the centre's X and Y, which are parsed and compared with
        // the searched point.
        Matcher c = Pattern.compile("C 点:X:([0-9.]+),Y:([0-9.]+)\n纬度:").matcher(app.text("tv_result1"));
        assertTrue(app.text("tv_result1"), c.lookingAt());
        assertNear(s, new double[] {Double.parseDouble(c.group(1)), Double.parseDouble(c.group(2))}, 1);
        MapView satellite = map(app, R.id.ll_map1);
        assertEquals(apart(grid(29.5, 111.2), s), metres(text(satellite, "  LG:"), "LG"), 2);
        // LG measures from the own fix to the centre, and LM from the picked target to the centre.
        assertEquals(apart(grid(29.51, 111.2), s), metres(text(satellite, "  LM:"), "LM"), 2);
        assertTrue(label(marker(satellite, "常坐标:")).contains("LM:"));

        ViewGroup buttons = (ViewGroup) app.view("rootlayout");
        // The second-last button of rootlayout opens TargetActivity with the centre and the own
        // position as extras.
        buttons.getChildAt(buttons.getChildCount() - 2).performClick();
        app.settle();
        assertEquals(TargetActivity.class, app.current().getClass());
        assertNear(s, grid(((Target) app.current().getIntent().getSerializableExtra("get_target")).point), 1);
        // The own position is handed on with the centre under "get_xiandiweizhi".
        assertNear(grid(29.5, 111.2), grid(((Target) app.current().getIntent().getSerializableExtra("get_xiandiweizhi")).point), 0.5);
        app.back();

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // The navigation app is installed, so "高德导航" is offered and its intent started.
        shadowOf(app.app.getPackageManager()).installPackage(amap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        app.log = new PrintStream(out, true, "UTF-8");
        // The last button of rootlayout opens the hand-on sheet, once for navigation and once for
        // sharing.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        app.settle().tap("高德导航");
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        app.settle().tap("QQ  分享");
        String handedOn = out.toString("UTF-8");
        // The logged intent shows the amapuri route URI, with its details elided, addressed to
        // that package.
        assertTrue(handedOn, handedOn.contains("dat=amapuri://route/... pkg=com.autonavi.minimap"));
        assertTrue(handedOn, handedOn.contains("pkg=com.tencent.mobileqq"));
    }

    @Test
    public void trackRecordingIsForMembersAndStopSavesTheFixesAsARoute() {
        AppDriver app = onlineMap();
        app.tap("left_txt_btn");
        // A non-member gets a toast and the button keeps its text.
        assertEquals("您不是会员，无法记录轨迹，请购买会员后再使用。。。", ShadowToast.getTextOfLatestToast());
        assertEquals("实时轨迹", app.text("left_txt_btn"));

        AppSPUtils.writeIshuiyuan(true);
        app.tap("left_txt_btn");
        assertEquals("停止记录", app.text("left_txt_btn"));
        fix(app, 29.40, 111.10, 10);
        // The first recorded fix is marked "第1点(L11:" on the satellite map.
        assertEquals(1, count(map(app, R.id.ll_map1), "第1点(L11:"));
        fix(app, 29.41, 111.10, 10);
        // The second fix is 0.01° further north, 1108 m, which the recording toast reports.
        assertEquals("轨迹记录中：第2点(L12:1108米)", ShadowToast.getTextOfLatestToast());
        fix(app, 29.41, 111.11, 10);
        WeizhiDB fixes = new WeizhiDB(app.app, "weizhi_db", 1);
        // Each fix is stored in weizhi_db while recording.
        assertEquals(3, fixes.queryAll().size());

        app.tap("left_txt_btn");
        assertEquals("实时轨迹", app.text("left_txt_btn"));
        assertEquals("停止记录轨迹，轨迹记录 3 点，已保存到 路线库", ShadowToast.getTextOfLatestToast());
        Route track = RouteManager.getInstance().getAllRoute().get(0);
        // The route is named "轨迹：" plus the date and time of saving.
        assertTrue(track.getName(), track.getName().matches("轨迹：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(3, track.getTotal());
        assertNear(grid(29.41, 111.11), grid(((Target) track.getItems().get(2)).point), 0.01);
        // Stopping saves the fixes as a route and empties weizhi_db.
        assertEquals(0, fixes.queryAll().size());
    }

    @Test
    public void plusMenuOpensCloudTargetsGuestHousesAndGeodesyAndMeasureHandsOver() {
        AppDriver app = onlineMap();
        // Each "+" menu entry opens its own screen, and back returns to the map before the next
        // one.
        assertEquals(YunmubiaoManagerActivity.class, app.tap("right_img_btn").tap("云目标库").current().getClass());
        assertEquals(ZhaodaisuoManagerActivity.class, app.back().tap("right_img_btn").tap("招待所").current().getClass());
        assertEquals(PaobingActivity.class, app.back().tap("right_img_btn").tap("测地计算").current().getClass());
        assertEquals(MapMeasureActivity.class, menu(app.back(), "img_measure").current().getClass());
    }

    /** A friend's position report as the chat relay hands it to the friends' library. */
    private static void report(String callSign, String name, double lat, double lon) {
        Target t = target(name, callSign, lat, lon);
        // The type field also holds the call sign, and call plus time mark it as a friend report.
        t.call = callSign;
        t.time = System.currentTimeMillis();
        TargetHaoyouManager.saveNewTarget(t);
    }

    private static AppDriver addFriend(final AppDriver app, String callSign, String name) {
        // right_img_btn is tapped twice before the "添加好友" entry is tapped.
        app.tap("tab_contact").tap("right_img_btn").tap("right_img_btn").tap("添加好友")
                .type("hyhuhao", callSign).type("hyxinming", name).tap("tianjia");
        // Waits for the success toast, so the friend row exists before the caller goes on.
        return app.waitUntil(() -> "添加好友成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendsPositionsAreForMembersAndShowEachFriendsLastReport() {
        report("20002", "老王", 29.45, 111.15);
        // Two reports for the same call sign, and only the later one is expected on the map.
        report("20002", "老王", 29.46, 111.15);
        AppDriver app = addFriend(AppDriver.newUserAtHome(), "20002", "老王");
        app.tap("left_txt_btn");
        assertEquals("您不是会员，无法查看所有好友的地图位置，请购买会员后再使用", ShadowToast.getTextOfLatestToast());

        AppSPUtils.writeIshuiyuan(true);
        app.tap("left_txt_btn");
        assertEquals(Google_map_Activity.class, app.current().getClass());
        assertEquals("老王", app.text("xmdevice"));
        MapView satellite = map(app, R.id.ll_map1);
        // One marker per friend, at the last report.
        assertEquals(1, count(satellite, "老王:"));
        Marker friend = marker(satellite, "老王:");
        assertTrue(label(friend), label(friend).startsWith("老王:" + GeneralPointUtils.createGeneralPointByGpsPoint(29.46, 111.15)
                .getCustomPointDiscription(2) + "  \n时间："));
        assertNear(grid(29.46, 111.15), grid(app, friend.getMapPos()), 0.5);
        assertTrue(texts(satellite).contains("老王"));

        fix(app, 29.5, 111.2, 10);
        app.tap("do_locate");
        assertNear(grid(29.5, 111.2), grid(app, satellite.getFocusPoint()), 0.5);
        // The friend's buttondevice centres the map on that friend.
        app.tap("buttondevice");
        assertAt(friend.getMapPos(), satellite.getFocusPoint());
    }

    @Test
    public void friendTrackPreviewShowsEveryReportedPointWithAButtonEach() {
        report("20003", "老李", 29.45, 111.15);
        report("20003", "老李", 29.46, 111.16);
        AppDriver app = addFriend(AppDriver.newUserAtHome(), "20003", "老李");
        AppSPUtils.writeIshuiyuan(true);
        app.tap("layout_user_information").tap("查看轨迹").tap("地图预览");
        assertEquals(HaoyouGuiji_map_Activity.class, app.current().getClass());
        ViewGroup buttons = (ViewGroup) app.view("ditubt");
        // One button per stored report, labelled 位置1 and 位置2 in order.
        assertEquals(2, buttons.getChildCount());
        MapView satellite = map(app, R.id.ll_map1);
        assertEquals(2, count(satellite, "20003:"));
        double[][] points = {{29.45, 111.15}, {29.46, 111.16}};
        for (int i = 0; i < 2; i++) {
            assertEquals("位置" + (i + 1), ((TextView) buttons.getChildAt(i).findViewById(R.id.xmdevice)).getText().toString());
            // Each button centres the map on its own report.
            buttons.getChildAt(i).findViewById(R.id.buttondevice).performClick();
            app.settle();
            assertNear(grid(points[i][0], points[i][1]), grid(app, satellite.getFocusPoint()), 0.5);
        }
    }

    @Test
    public void routeLibraryPreviewShowsTheRouteOnTheOnlineMap() {
        route("线二", new double[][] {{29.43, 111.13}, {29.44, 111.13}, {29.44, 111.14}});
        // The route library's first row opens the preview through "查看".
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_route_entry").tap("listview#0").tap("查看");
        assertEquals(ShowRouteOrTargetActivity.class, app.current().getClass());
        assertEquals("路线：线二", app.text("titlebar_name"));
        MapView satellite = map(app, R.id.ll_map1);
        assertEquals(1, Collections.frequency(texts(satellite), "线二---距离：2078 m --- 面积：537720.0 m²"));
        assertNear(grid(29.43, 111.13), grid(app, marker(satellite, "起点:").getMapPos()), 0.5);
        assertNear(grid(29.44, 111.14), grid(app, marker(satellite, "终点:").getMapPos()), 0.5);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so an interruption is not lost while the test
            // continues.
            Thread.currentThread().interrupt();
        }
    }
}
