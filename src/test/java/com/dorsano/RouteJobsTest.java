/*
 * Tests the route features through AppDriver: typing a route in and editing it, switching
 * coordinate formats, recording by GPS, the library's row menu and multi-select, and picking a
 * route on the map tab. Routes are seeded through RouteManager with route, read back by name with
 * saved, and found in lists with row. fix turns metres north of a base point into an injected GPS
 * fix.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.RecordRouteActivity;
import com.prilenix.ui.activity.RouteListActivity;
import com.prilenix.ui.activity.ShowRouteOrTargetActivity;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

    /** The databases outlive each test's app while its record-id counters start again at 1. */
    @Before
    @After
    public void emptyLibraries() {
        RouteManager.getInstance().removeAll();
        TargetManager.removeAll();
    }

    /**
     * Returns the first stored route with this name, or null, which the deletion checks rely on.
     */
    private static Route saved(String name) {
        for (Route r : RouteManager.getInstance().getAllRoute()) {
            if (name.equals(r.getName())) {
                return r;
            }
        }
        return null;
    }

    /** A GPS fix this many metres north of 30.5N 114.3E. */
    private static void fix(AppDriver app, double north) {
        // One degree of latitude is taken as 111000 m, so fix(app, 30) puts the device at 30.5 +
        // 30/111000 ≈ 30.50027N.
        app.fix(30.5 + north / 111000, 114.3, 0);
    }

    /** The row of the list that shows this name. */
    private static int row(AppDriver app, String name) {
        // Rows may hold routes or targets, since the target picker's list uses the same id; a
        // missing name fails the test here rather than returning -1.
        ListView list = (ListView) app.view("listview");
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (name.equals(item instanceof Route ? ((Route) item).getName() : ((Target) item).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A route saved through RouteManager, its points going north from 30.5N 114.3E. */
    private static void route(String name, int points) {
        Route r = new Route();
        for (int i = 0; i < points; i++) {
            Target t = new Target();
            // Each point is 0.001 degree of latitude north of the last, starting at 30.5N 114.3E.
            t.updateValue(30.5 + i * 0.001, 114.3, 0, 1);
            r.addPoint(t);
        }
        // The total is set by hand to the point count, and the tests read it back as the number of
        // points.
        r.setTotal(points);
        r.setName(name);
        RouteManager.save(r);
    }

    @Test
    public void routeTypedInIsSavedWithItsAreaThenEditedWithAPointPickedFromTheTargets() {
        Target well = new Target();
        well.updateValue(30.52, 114.31, 0, 1);
        well.setName("井口");
        // The edit below picks this saved target from the target search to replace a point.
        TargetManager.saveNewTarget(well);
        AppDriver app = AppDriver.newUserAtHome();
        app.tap("tab_me").tap("layout_route_entry").tap("right_txt_btn").tap("添加路线");
        String[][] xy = {{"3400000.5", "38500000.25"}, {"3400100.5", "38500000.25"}, {"3400100.5", "38500100.75"},
                {"3400050.5", "38500030.25"}};
        for (int i = 0; i < xy.length; i++) {
            // Each 添加点 adds row i to the point list; tapping that row opens it so its X and Y can
            // be typed as custom coordinates.
            app.tap("添加点").tap("listview#" + i).type("postionValueA", xy[i][0]).type("postionValueB", xy[i][1])
                    .tap("完成");
        }
        // Saving asks for a name in a dialog and then returns to the route list.
        app.tap("save_button").type("userInput", "手工路线").tap("submit_button");
        assertEquals(RouteListActivity.class, app.current().getClass());
        Route r = saved("手工路线");
        assertEquals(4, r.getTotal());
        // legs of 100 and 100.5 m (the typed fractions are kept), less the 1012.5 m² bent in at the fourth point
        assertEquals(4012.5, RouteManager.calArea(r), 1);

        // Editing from the row menu keeps the record id, checked below, so the edit replaces the
        // stored route rather than adding one.
        app.tap("listview#" + row(app, "手工路线")).tap("edit");
        assertEquals("路线名：手工路线", app.text("titlebar_name"));
        // The point search opens the target search, the row of 井口 is picked and confirmed twice,
        // and the edited route's first point takes the target's 30.52N 114.31E.
        app.tap("point_btn_search").tap("btn_target_search").tap("listview#" + row(app, "井口"))
                .tap("right_txt_btn").tap("right_txt_btn").tap("save_button");
        assertEquals(RouteListActivity.class, app.current().getClass());
        Route edited = saved("手工路线");
        assertEquals(r.getRecordID(), edited.getRecordID());
        assertEquals(30.52, edited.getItems().get(0).getPoint().getStandardPoint().getLatitude(), 1e-5);
        assertEquals(114.31, edited.getItems().get(0).getPoint().getStandardPoint().getLongitude(), 1e-5);

        // a point's typed X is saved as well
        app.tap("listview#" + row(app, "手工路线")).tap("edit").tap("listview#1").type("postionValueA", "3400200.5")
                .tap("完成").tap("save_button");
        // Only the second point's X was retyped, and it is read back from the custom point's first
        // dimension to within 1 cm.
        assertEquals(3400200.5, saved("手工路线").getItems().get(1).getPoint().getCustomPoint().getFirstDimenValue(), 0.01);
    }

    @Test
    public void titleButtonOfBothRouteScreensSwitchesThePointsBetweenCustomAndStandardCoordinates() {
        AppDriver app = AppDriver.newUserAtHome();
        app.tap("tab_me").tap("layout_route_entry").tap("right_txt_btn").tap("添加路线").tap("添加点")
                .tap("listview#0").type("postionValueA", "3400000.5").type("postionValueB", "38500000.25").tap("完成");
        // The point list shows custom X first by default; the message argument prints the whole
        // text if the prefix check fails.
        assertTrue(app.text("tv_desc"), app.text("tv_desc").startsWith("X坐标：3400000.5"));
        app.tap("切换格式");
        assertTrue(app.text("tv_desc"), app.text("tv_desc").startsWith("纬度："));
        // Leaving the unsaved route asks for confirmation before returning to the list, from which
        // the record screen is opened.
        app.tap("切换格式").tap("titlebar_return").tap("确定").tap("right_txt_btn").tap("记录路线");
        assertEquals(RecordRouteActivity.class, app.current().getClass());
        assertEquals("切换格式", app.text("right_txt_btn"));
    }

    @Test
    public void routeRecordedByGpsStoresAPointEveryStepKeepsRecordingOffScreenAndIsSaved() {
        AppDriver app = AppDriver.newUserAtHome();
        app.tap("tab_me").tap("layout_route_entry").tap("right_txt_btn").tap("记录路线")
                .tap("layout_distance_setting").type("step_edit", "50").tap("right_txt_btn");
        assertTrue(app.text("distance_setting"), app.text("distance_setting").contains("50"));
        app.tap("start");
        // Three fixes 30 m apart under a 50 m step leave two rows in the list.
        fix(app, 0);
        fix(app, 30);
        fix(app, 60);
        assertEquals(2, ((ListView) app.view("listview")).getCount());
        app.back();
        // This fix arrives after the record screen is left, yet the reopened screen shows
        // recording still running and the saved route has three points.
        fix(app, 120);
        app.tap("right_txt_btn").tap("记录路线");
        assertEquals("停止", app.text("start"));
        app.tap("save_button").type("userInput", "采集路线").tap("submit_button");
        assertEquals(3, saved("采集路线").getTotal());
        // Reopening the record screen and reading its private conn field lets the test check that
        // leaving the screen unbinds that service connection.
        Object connection = ReflectionHelpers.getField(app.tap("right_txt_btn").tap("记录路线").current(), "conn");
        app.back();
        assertFalse(shadowOf(app.app).getBoundServiceConnections().contains(connection));
    }

    @Test
    public void routeLibraryRowMenuViewsSharesEditsAndDeletesARoute() {
        route("库路线", 3);
        AppDriver app = AppDriver.newUserAtHome();
        // Watch opens ShowRouteOrTargetActivity titled with the route's name.
        app.tap("tab_me").tap("layout_route_entry").tap("listview#" + row(app, "库路线")).tap("watch");
        assertEquals(ShowRouteOrTargetActivity.class, app.current().getClass());
        assertEquals("路线：库路线", app.text("titlebar_name"));
        app.back().tap("listview#" + row(app, "库路线")).tap("share");
        // Share opens a screen whose key_id extra is the route's record id as a string.
        assertEquals(String.valueOf(saved("库路线").getRecordID()), app.current().getIntent().getStringExtra("key_id"));
        app.back().tap("listview#" + row(app, "库路线")).tap("edit");
        assertEquals("路线名：库路线", app.text("titlebar_name"));
        app.back().tap("listview#" + row(app, "库路线")).tap("delete").tap("确定");
        assertNull(saved("库路线"));
        // The deleted name must be gone from the screen as well as from storage.
        assertTrue(app.screen(), !app.screen().contains("库路线"));
    }

    @Test
    public void routeLibraryMultiSelectExportsForMembersOnlyAndDeletesTheCheckedRoutes() throws Exception {
        route("甲线", 3);
        route("乙线", 2);
        route("丙线", 2);
        AppDriver app = AppDriver.newUserAtHome();
        app.tap("tab_me").tap("layout_route_entry");
        // A long press enters multi-select with 甲线 checked, and tapping 乙线 adds it.
        app.longPress("listview#" + row(app, "甲线"));
        app.tap("listview#" + row(app, "乙线")).tap("bt_exportexcel");
        // Export is refused with a members-only toast until the member flag is written as true.
        assertEquals("只有会员才能操作！", ShadowToast.getTextOfLatestToast());
        AppSPUtils.writeIshuiyuan(true);
        app.tap("bt_exportexcel");
        // The workbook is written to the app's file path under a fixed name and read back with
        // jxl.
        File xls = new File(AppSPUtils.getFilePath(app.current()), "路线库(战迹).xls");
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Cells are read as (column, row): 甲线 is in row 1, 乙线 in row 6, and the sheet has 8 rows
        // for these two routes of 3 and 2 points.
        assertEquals("甲线", sheet.getCell(0, 1).getContents());
        assertEquals("乙线", sheet.getCell(0, 6).getContents());
        assertEquals(8, sheet.getRows());

        // Both rows are tapped again before deleting, and 丙线, which was never checked, stays with
        // its two points.
        app.tap("listview#" + row(app, "甲线")).tap("listview#" + row(app, "乙线")).tap("bt_delete");
        assertNull(saved("甲线"));
        assertNull(saved("乙线"));
        assertEquals(2, saved("丙线").getTotal());
    }

    @Test
    public void routePickedOnTheMapTabIsReturnedToTheMapAndDrawnAsALine() {
        route("选取路线", 4);
        AppDriver app = AppDriver.newUserWithBaiduMap();
        // The map tab's floating menu opens the route picker, and choosing the row and confirming
        // returns to HomeActivity.
        app.tap("tab_map").tap("composer_buttons_show_hide_button").tap("img_show_route")
                .tap("listview#" + row(app, "选取路线")).tap("right_txt_btn");
        assertEquals(HomeActivity.class, app.current().getClass());
        List<Integer> lines = new ArrayList<>();
        // Each polyline overlay on the map is collected by its point count; a single line of 4
        // points means the route was drawn once with all its points.
        for (Overlay o : map(app.current().getWindow().getDecorView()).getMap().getOverlays()) {
            if (o.getOptions() instanceof PolylineOptions) {
                lines.add(((PolylineOptions) o.getOptions()).getPoints().size());
            }
        }
        assertEquals(Collections.singletonList(4), lines);
    }

    private static MapView map(View v) {
        // Depth-first search of the view tree that returns the first MapView found, or null.
        if (v instanceof MapView) {
            return (MapView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapView m = map(((ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
}
