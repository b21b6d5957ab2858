/*
 * Runs the map features from a new user's start, through the map tab's menu, the search and
 * measure screens, the target and route libraries, offline maps and navigation. Each check reads
 * the Baidu map object inside the top screen: its centre, its location data and the overlays it
 * holds. The text readouts and toasts are checked as well, and the readouts are parsed with small
 * regex helpers. home() clears the shared target and route libraries before each test, so saved
 * names and list rows come only from the test itself. Positions are given in WGS84 and converted
 * with toBaidu() before they are compared with map positions. The comparisons use metre tolerances
 * rather than exact equality.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Baidu-map screens, run from the program's start: the map tab, map measure, offline maps, point search. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapJobsTest {

    private static AppDriver home() {
        return home(false);
    }

    /**
     * The flag picks between two new-user setups, and only the true one is used by the map-tab
     * tests.
     */
    private static AppDriver home(boolean baiduMap) {
        // A new user's libraries are empty (the databases are singletons that outlive a test).
        TargetManager.removeAll();
        RouteManager.getInstance().removeAll();
        AppDriver d = baiduMap ? AppDriver.newUserWithBaiduMap() : AppDriver.newUserAtHome();
        // The offline login answers from the server on a worker thread: give it the time it takes.
        for (int i = 0; i < 50 && !(d.current() instanceof HomeActivity); i++) {
            d.settle();
        }
        assertEquals(d.screen() + ShadowToast.getTextOfLatestToast(), HomeActivity.class, d.current().getClass());
        return d;
    }

    private static AppDriver mapTab() {
        return home(true).tap("tab_map");
    }

    private static AppDriver menu(AppDriver d, String item) {
        return d.tap("composer_buttons_show_hide_button_icon").tap(item);
    }

    private static double number(String text, String before) {
        // The prefix is quoted, so its characters match literally, and up to one run of whitespace
        // may follow it. find() skips any occurrence of the prefix that is not followed by a
        // number. That is how number(text, "度") at the angle check passes over the "度" inside "角度
        // :" and reaches the figure after the next one.
        Matcher m = Pattern.compile(Pattern.quote(before) + "\\s*([-0-9.]+)").matcher(text);
        assertTrue(text, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** The latitude of a readout in degrees, minutes and seconds. */
    private static double latitude(String text) {
        Matcher m = Pattern.compile("纬度:(\\d+)° (\\d+)' ([0-9.]+)\"").matcher(text);
        assertTrue(text, m.find());
        // Degrees, minutes and seconds are summed into decimal degrees. For example, 39° 54' 0"
        // gives 39 + 54/60 = 39.9, which is compared with a 1e-5 tolerance.
        return Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 60.0 + Double.parseDouble(m.group(3)) / 3600;
    }

    private static void assertToast(String text) {
        assertTrue("no toast " + text, ShadowToast.showedToast(text));
    }

    /** The row of the shown list whose target or route has this name. */
    private static String row(AppDriver d, String name) {
        ListView list = (ListView) d.view("listview");
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Any item that is not a Route is cast to Target, so a list holding a third kind of
            // item throws ClassCastException.
            if (name.equals(item instanceof Route ? ((Route) item).getName() : ((Target) item).getName())) {
                // Rows are addressed as "listview#" plus the position, and that string is handed
                // to tap().
                return "listview#" + i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A target saved in the target library, at a WGS84 position. */
    private static String saveTarget(double lat, double lng) {
        Target t = new Target();
        // The nanoTime suffix gives each saved target a distinct name, so row() finds exactly the
        // one meant.
        t.setName("T" + System.nanoTime());
        t.updateValue(lat, lng, 0, 1);
        TargetManager.saveNewTarget(t);
        return t.getName();
    }

    private static int color(AppDriver d, int id) {
        return d.app.getResources().getColor(id);
    }

    /** The Baidu map shown in the top screen's map container. */
    private static BaiduMap map(AppDriver d) {
        // The MapView is taken as the first child of the ll_map container.
        return ((MapView) ((ViewGroup) d.view("ll_map")).getChildAt(0)).getMap();
    }

    private static LatLng toBaidu(double lat, double lng) {
        // Readouts are in WGS84 but the map works in Baidu's coordinates, so every expected map
        // position goes through this conversion first.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    /** The WGS84 latitude and longitude that a readout shows ("纬度:x, 经度:y"). */
    private static double[] wgs84(String text) {
        Matcher m = Pattern.compile("纬度:([-0-9.]+), 经度:([-0-9.]+)").matcher(text);
        assertTrue(text, m.find());
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }

    private static <T> List<T> overlays(BaiduMap map, Class<T> kind) {
        List<T> found = new ArrayList<>();
        // An overlay counts if it is itself of the kind, as with Marker, or if its getOptions()
        // value is, as with PolylineOptions, PolygonOptions or TextOptions. The list keeps the
        // map's own overlay order, which the route test relies on for its two end markers.
        for (Overlay o : map.getOverlays()) {
            if (kind.isInstance(o)) {
                found.add(kind.cast(o));
            } else if (kind.isInstance(o.getOptions())) {
                found.add(kind.cast(o.getOptions()));
            }
        }
        return found;
    }

    private static void assertNear(LatLng want, LatLng got, double metres) {
        double d = DistanceUtil.getDistance(want, got);
        // The distance must be strictly under the given number of metres, and a failure reports
        // the actual distance and position.
        assertTrue("off by " + d + " m: " + got.latitude + "," + got.longitude, d < metres);
    }

    @Test
    public void locateMeCentresTheMapOnTheFixAndShowsItsCoordinates() {
        AppDriver d = mapTab();
        // A location fix at this WGS84 point must both centre the map and set its location data
        // within 1 m of the converted point. The readout, though, shows the unconverted values.
        d.fix(39.9, 116.4, 0);
        BaiduMap map = map(d);
        LatLng here = toBaidu(39.9, 116.4);
        assertNear(here, map.getMapStatus().target, 1);
        assertNear(here, new LatLng(map.getLocationData().latitude, map.getLocationData().longitude), 1);
        String readout = d.text("tv_result");
        assertTrue(readout, readout.startsWith("C坐标: X坐标:"));
        double[] shown = wgs84(readout);
        assertEquals(39.9, shown[0], 1e-5);
        assertEquals(116.4, shown[1], 1e-5);

        // Moving the map away first means the later check shows that tapping do_locate brings the
        // centre back to the fix.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30, 110)));
        d.tap("do_locate").waitFor(6000);
        assertNear(here, map(d).getMapStatus().target, 1);
    }

    @Test
    public void mapTypeTogglesAndTheCompassCyclesItsThreeModes() {
        AppDriver d = mapTab();
        BaiduMap map = map(d);
        // A new map opens as satellite, and each tap on ib_map_type swaps between the two types.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        d.tap("ib_map_type");
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        d.tap("ib_map_type");
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());

        d.fix(39.9, 116.4, 0);
        d.tap("img_compas");
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, map.getLocationConfigeration().locationMode);
        d.tap("img_compas");
        assertEquals(MyLocationConfiguration.LocationMode.COMPASS, map.getLocationConfigeration().locationMode);
        d.tap("img_compas");
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, map.getLocationConfigeration().locationMode);
        // After the compass taps, exactly one polyline is drawn. It starts at the fix and is about
        // 1000 m long, within 20 m.
        List<PolylineOptions> lines = overlays(map, PolylineOptions.class);
        assertEquals(1, lines.size());
        List<LatLng> line = lines.get(0).getPoints();
        assertNear(toBaidu(39.9, 116.4), line.get(0), 1);
        assertEquals(1000, DistanceUtil.getDistance(line.get(0), line.get(1)), 20);
    }

    @Test
    public void centreReadoutFollowsTheMapInWgs84AndTheCustomSystem() {
        AppDriver d = menu(mapTab(), "img_show_point");
        BaiduMap map = map(d);
        String readout = d.text("tv_result");
        assertTrue(readout, readout.startsWith("C点: X坐标:") && readout.contains("Y坐标:"));
        double[] shown = wgs84(readout);
        // Converting the shown WGS84 values back to Baidu coordinates must land within 1 m of the
        // map centre.
        assertNear(map.getMapStatus().target, toBaidu(shown[0], shown[1]), 1);

        // The user drags the map north only: the readout and the centre mark follow.
        LatLng north = new LatLng(map.getMapStatus().target.latitude + 0.01, map.getMapStatus().target.longitude);
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(north));
        // The readout and the centre marker catch up only after the map change is processed, hence
        // the short wait before reading them.
        d.waitFor(100);
        shown = wgs84(d.text("tv_result"));
        assertNear(north, toBaidu(shown[0], shown[1]), 1);
        assertNear(north, overlays(map, Marker.class).get(0).getPosition(), 1);
    }

    @Test
    public void theCentreIsSavedAsATargetThatShowsOnTheMapAndAnswersATap() {
        AppDriver d = menu(mapTab(), "img_show_point");
        LatLng centre = map(d).getMapStatus().target;
        ViewGroup root = (ViewGroup) d.view("ll_map").getParent();
        // The last child of the view that holds ll_map opens the save form. The X and Y it shows
        // are kept and compared with the marker's readout at the end.
        root.getChildAt(root.getChildCount() - 1).performClick();
        d.settle();
        String x = d.text("postionValueA");
        String y = d.text("postionValueB");
        String name = "C" + System.nanoTime();
        d.type("name", name).type("type", "炮兵阵地").tap("right_txt_btn");
        assertToast("保存到目标库成功");

        menu(d, "img_show_target");
        d.tap(row(d, name)).tap("right_txt_btn");
        Marker target = null;
        for (Marker m : overlays(map(d), Marker.class)) {
            // Among the markers, the one whose extra info has bundle_type 1 is taken as the target
            // marker. If several match, the last one found wins.
            if (m.getExtraInfo() != null && m.getExtraInfo().getInt("bundle_type") == 1) {
                target = m;
            }
        }
        assertNear(centre, target.getPosition(), 2);
        assertTrue(map(d).performMarkerClick(target));
        d.settle();
        String shown = d.text("tv_result");
        assertTrue(shown, shown.startsWith(name + "  炮兵阵地    (") && shown.endsWith(")"));
        // The readout ends in "(x,y)". The text between the brackets is split on the comma and
        // each half is compared with the saved values to 1e-6.
        String[] xy = shown.substring(shown.indexOf('(') + 1, shown.length() - 1).split(",");
        assertEquals(Double.parseDouble(x), Double.parseDouble(xy[0]), 1e-6);
        assertEquals(Double.parseDouble(y), Double.parseDouble(xy[1]), 1e-6);
    }

    @Test
    public void aPickedRouteIsDrawnWithItsEndsItsLineAndItsLength() {
        AppDriver d = mapTab();
        Route route = new Route();
        route.setName("R" + System.nanoTime());
        // The route runs north, then east. Its first and last points become the two end markers,
        // and the middle point becomes the line's second vertex.
        for (double[] p : new double[][] {{39.90, 116.40}, {39.91, 116.40}, {39.91, 116.42}}) {
            Target t = new Target();
            t.updateValue(p[0], p[1], 0, 1);
            route.addPoint(t);
        }
        route.setTotal(3);
        RouteManager.saveNewRoute(route);

        menu(d, "img_show_route");
        d.tap(row(d, route.getName())).tap("right_txt_btn");
        BaiduMap map = map(d);
        List<Marker> ends = overlays(map, Marker.class);
        assertEquals(2, ends.size());
        assertNear(toBaidu(39.90, 116.40), ends.get(0).getPosition(), 1);
        assertNear(toBaidu(39.91, 116.42), ends.get(1).getPosition(), 1);
        List<LatLng> line = overlays(map, PolylineOptions.class).get(0).getPoints();
        assertEquals(3, line.size());
        assertNear(toBaidu(39.91, 116.40), line.get(1), 1);
        double length = DistanceUtil.getDistance(line.get(0), line.get(1)) + DistanceUtil.getDistance(line.get(1), line.get(2));
        // The length label uses the sum of both legs truncated to whole metres by the int cast,
        // the same as the expected string built here.
        assertEquals("距离：" + (int) length + "米", overlays(map, TextOptions.class).get(0).getText());
    }

    @Test
    public void aSearchedPointIsCentredAndMarkedAndItsMarkerShowsIt() {
        AppDriver d = menu(mapTab(), "search_point");
        assertEquals(color(d, R.color.tool_line_green), ((TextView) d.view("btn_third")).getCurrentTextColor());
        d.type("et_heng", "4419000").type("et_zong", "20446000").tap("btn_search");
        // The typed X 4419000 and Y 20446000 come back formatted to three decimals before the
        // result is confirmed.
        assertTrue(d.text("tv_result1"), d.text("tv_result1").startsWith("C 点:X:4419000.000,Y:20446000.000"));
        d.tap("right_txt_btn");

        BaiduMap map = map(d);
        Marker mark = overlays(map, Marker.class).get(0);
        // Confirming both marks the point and centres the map on it within 1 m. Tapping the marker
        // then shows the coordinates as integers.
        assertNear(mark.getPosition(), map.getMapStatus().target, 1);
        map.performMarkerClick(mark);
        d.settle();
        assertTrue(d.text("tv_result"), d.text("tv_result").startsWith("X坐标:4419000, Y坐标:20446000"));
    }

    @Test
    public void pointSearchByLatitudeAndLongitudeFromATargetAndByAddressReturnsTheCentre() {
        AppDriver d = mapTab();
        String name = saveTarget(39.95, 116.45);
        menu(d, "search_point").tap("btn_standard").type("et_latitude", "39.9").type("et_longitude", "116.4");
        d.tap("btn_search");
        assertEquals(39.9, latitude(d.text("tv_result1")), 1e-5);

        d.tap("btn_target_search");
        d.tap(row(d, name)).tap("right_txt_btn");
        // Picking the saved target fills the same result as typing its latitude, so 39.95 comes
        // back from the degrees, minutes and seconds readout.
        assertEquals(39.95, latitude(d.text("tv_result1")), 1e-5);

        d.tap("btn_addr").tap("btn_search");
        assertToast("请输入地址！");
        d.type("et_addr", "北京市海淀区").tap("btn_search");
        // Like home(), this waits up to 50 settle rounds for the address search to answer with its
        // failure toast.
        for (int i = 0; i < 50 && !ShadowToast.showedToast("搜索失败！"); i++) {
            d.settle();
        }
        assertToast("搜索失败！");

        d.tap("right_txt_btn");
        assertEquals(HomeActivity.class, d.current().getClass());
        // The failed address search leaves the point found from the target in place. Confirming
        // therefore returns home with the map centred within 2 m of that target's converted
        // position.
        assertNear(toBaidu(39.95, 116.45), map(d).getMapStatus().target, 2);
    }

    @Test
    public void mapMeasureGivesDistanceBearingAngleAndAreaOfTypedPoints() {
        AppDriver d = menu(mapTab(), "img_measure");
        d.type("et_heng", "4419000").type("et_zong", "20446000").type("et_heng_2", "4420000").type("et_zong_2", "20446000");
        d.tap("bt_measure");
        // The two points differ by 1000 in X only, so the horizontal distance is 1000 to within
        // 0.5.
        assertEquals(1000, number(d.text("tv_result"), "水平距离"), 0.5);
        assertEquals(1, overlays(map(d), PolylineOptions.class).size());

        d.tap("iv_2");
        d.type("et_heng", "4419000").type("et_zong", "20446000").type("et_heng_2", "4420000").type("et_zong_2", "20447000");
        d.tap("bt_measure");
        double degrees = number(d.text("tv_result"), "角度  :");
        assertEquals(45, degrees, 2);
        // Points differing by 1000 in both X and Y give about 45 degrees. The second figure is the
        // angle scaled so that 180 degrees is 3000 and then truncated: 45 / 180 * 3000 = 750.
        assertEquals((int) (degrees / 180 * 3000), number(d.text("tv_result"), "度"), 1);

        d.tap("iv_3");
        d.type("et_heng", "4420000").type("et_zong", "20446000").type("et_heng_2", "4419000").type("et_zong_2", "20446000")
                .type("et_heng_3", "4419000").type("et_zong_3", "20447000");
        d.tap("bt_measure");
        assertEquals(90, number(d.text("tv_result"), "夹角 :"), 2);
        // The middle point is the vertex: one leg runs 1000 in X and the other 1000 in Y, so the
        // angle is 90 degrees, which is 1500 on the 3000 scale.
        assertEquals(1500, number(d.text("tv_result"), "度"), 35);

        d.tap("iv_4");
        d.type("et_heng", "4419000").type("et_zong", "20446000").type("et_heng_2", "4420000").type("et_zong_2", "20447000");
        d.tap("bt_measure");
        // Opposite corners 1000 apart in both X and Y enclose 1000 × 1000 = 1e6. The rectangle is
        // drawn as a polygon with the green tool stroke.
        assertEquals(1e6, number(d.text("tv_result"), "平面面积 :"), 2e3);
        PolygonOptions area = overlays(map(d), PolygonOptions.class).get(0);
        assertEquals(5, area.getPoints().size());
        assertEquals(color(d, R.color.tool_line_green), area.getStroke().color);
    }

    @Test
    public void mapMeasureTakesPickedPointsAndDropsThemOnAModeSwitch() {
        AppDriver d = menu(mapTab(), "img_measure");
        // bt_1_2 opens a point search for the first point, and confirming it copies the searched X
        // into et_heng.
        d.tap("bt_1_2").type("et_heng", "4419000").type("et_zong", "20446000").tap("btn_search").tap("right_txt_btn");
        assertEquals("4419000", d.text("et_heng"));

        d.tap("bt_2_1");
        String centre = d.text("tv_result1");
        d.tap("right_txt_btn");
        // bt_2_1 takes the centre point's X and Y, as read from the search result, into the second
        // point's fields to within 1.
        assertEquals(number(centre, "X:"), Double.parseDouble(d.text("et_heng_2")), 1);
        assertEquals(number(centre, ",Y:"), Double.parseDouble(d.text("et_zong_2")), 1);

        // Another mode clears the fields: what is typed now is measured.
        d.tap("iv_1");
        d.type("et_heng", "4425000").type("et_zong", "20446000").type("et_heng_2", "4420000").type("et_zong_2", "20446000");
        d.tap("bt_measure");
        // A result of 5000, that is 4425000 - 4420000, shows that only the newly typed points were
        // measured.
        assertEquals(5000, number(d.text("tv_result"), "水平距离"), 1);
    }

    @Test
    public void offlineMapsOfferNoCityAndImportFindsNoPackage() {
        AppDriver d = home().tap("tab_me").tap("layout_offlive_map");
        assertToast("使用离线地图请在'设置'中切换为'百度地图'模式！");
        assertEquals(0, ((ListView) d.view("hotcitylist")).getCount());
        assertEquals(0, ((ListView) d.view("allcitylist")).getCount());
        // The city tab starts selected, and switching to btn_down changes btn_city's text colour
        // to white.
        assertEquals(color(d, R.color.offline_btn_select_backgroubd), ((TextView) d.view("btn_city")).getCurrentTextColor());

        d.tap("btn_down");
        assertEquals(0, ((ListView) d.view("localmaplist")).getCount());
        assertEquals(color(d, R.color.white), ((TextView) d.view("btn_city")).getCurrentTextColor());
        // The import entry is tapped by its shown text.
        d.tap("从SD卡导入离线包");
        assertToast("没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过");
    }

    @Test
    public void navigationNeedsMembershipAndTheMapApp() {
        AppDriver d = home();
        String name = saveTarget(39.95, 116.45);
        d.tap("tab_me").tap("layout_target_entry");
        // Without membership, the navigation entry is refused before any map app is looked for.
        d.tap(row(d, name)).tap("right_img_btn").tap("百度导航");
        assertToast("只有会员才能操作！");

        // Once membership is set, each navigation choice goes on to check that its map app is
        // installed, and each shows its own toast when the app is missing.
        AppSPUtils.writeIshuiyuan(true);
        d.tap("right_img_btn").tap("百度导航");
        assertToast("请先安装百度地图客户端");
        d.tap("right_img_btn").tap("高德导航");
        assertToast("请先安装高德地图客户端");
    }
}
