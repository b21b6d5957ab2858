package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.RouteActivity;
import com.prilenix.ui.activity.RouteListActivity;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

    /** The home screen; the server's login answer may come late on a busy machine. */
    private static AppDriver home() {
        AppDriver app = AppDriver.newUserAtHome();
        for (int i = 0; i < 50 && !(app.current() instanceof HomeActivity); i++) {
            app.settle();
        }
        return app;
    }

    private static Route saved(String name) {
        for (Route r : RouteManager.getInstance().getAllRoute()) {
            if (name.equals(r.getName())) {
                return r;
            }
        }
        return null;
    }

    /** The row of the list that shows this name. */
    private static int row(AppDriver app, String name) {
        ListView list = (ListView) app.view("listview");
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (name.equals(item instanceof Route ? ((Route) item).getName() : ((Target) item).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void routeTypedInIsSavedWithItsAreaThenEditedWithAPointPickedFromTheTargets() {
        Target well = new Target();
        well.updateValue(30.52, 114.31, 0, 1);
        well.setName("井口");
        TargetManager.saveNewTarget(well);
        AppDriver app = home();
        app.tap("tab_me").tap("layout_route_entry").tap("right_txt_btn").tap("添加路线");
        String[][] xy = {{"3400000.5", "38500000.25"}, {"3400100.5", "38500000.25"}, {"3400100.5", "38500100.75"}};
        for (int i = 0; i < xy.length; i++) {
            app.tap("添加点").tap("listview#" + i).type("postionValueA", xy[i][0]).type("postionValueB", xy[i][1])
                    .tap("完成");
        }
        app.tap("save_button").type("userInput", "手工路线").tap("submit_button");
        assertEquals(RouteListActivity.class, app.current().getClass());
        Route r = saved("手工路线");
        assertEquals(3, r.getTotal());
        // legs of 100 and 100.5 m: the typed fractions are kept
        assertEquals(5025, RouteManager.calArea(r), 1);

        app.tap("listview#" + row(app, "手工路线")).tap("edit");
        assertEquals("路线名：手工路线", app.text("titlebar_name"));
        app.tap("point_btn_search").tap("btn_target_search").tap("listview#" + row(app, "井口"))
                .tap("right_txt_btn").tap("right_txt_btn").tap("save_button");
        assertEquals(RouteListActivity.class, app.current().getClass());
        Route edited = saved("手工路线");
        assertEquals(r.getRecordID(), edited.getRecordID());
        assertEquals(30.52, edited.getItems().get(0).getPoint().getStandardPoint().getLatitude(), 1e-5);
        assertEquals(114.31, edited.getItems().get(0).getPoint().getStandardPoint().getLongitude(), 1e-5);
    }
}
