/*
 * Drives the app through its screens under Robolectric to check choosing a coordinate system,
 * adding and modifying a custom one, and the conversion tools. The assertions read screen text,
 * toasts and the state held by CoordinateManager. Each test starts a fresh user at home through
 * AppDriver and moves by view ids and visible labels. The helper row finds a list row by its text,
 * and param finds a parameter's value view by its label. Expected outputs are fixed strings, so
 * they also pin the rounding and formatting each screen uses.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.algorithm.param.VariableAFGaussParam;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.tools.Usertowgs84Activity;
import com.prilenix.ui.activity.CoordSystemDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coordinate systems and conversions, each run from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateJobsTest {

    /** The current system lives in a process-wide singleton: hand the next test the first start's choice. */
    @After
    public void backToCgcs2000() {
        CoordinateManager.getInstance().setSettingCustomCoordSystem(CoordinateConfig.getDefaultGaussCsgs2000CoordSystem());
    }

    @Test
    public void listMarksTheCurrentSystemAChoiceMakesItCurrentAndOpensItsDetail() {
        // The coordinate-system list is reached from the Me tab, and its checked row must be the
        // one named like the manager's current system.
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_coordinate_entry");
        ListView list = (ListView) app.view("coord_system_list");
        // row returns -1 for a missing name, so this also fails if the current system is not
        // listed at all.
        assertEquals(row(app, CoordinateManager.getInstance().getSettingCustomCoordSystem().getName()),
                list.getCheckedItemPosition());
        // Each of the three built-in names must appear somewhere in the list; their order is not
        // checked.
        assertTrue(row(app, "CGCS2000坐标") >= 0 && row(app, "西安80坐标") >= 0 && row(app, "地方坐标系") >= 0);

        // A single tap on a row selects it: it toasts the new current system, moves the check mark
        // and updates the singleton, and all three are checked below.
        app.tap("coord_system_list#" + row(app, "北京54坐标"));
        assertEquals("当前坐标系：北京54坐标", ShadowToast.getTextOfLatestToast());
        assertEquals(row(app, "北京54坐标"), list.getCheckedItemPosition());
        assertEquals("北京54坐标", CoordinateManager.getInstance().getSettingCustomCoordSystem().getName());

        // A long press opens the row menu instead of selecting, and its detail entry opens
        // CoordSystemDetailActivity for that row.
        app.longPress("coord_system_list#" + row(app, "北京54坐标")).tap("查看详情");
        assertEquals(CoordSystemDetailActivity.class, app.current().getClass());
        assertEquals("北京54坐标", app.text("coord_name"));
        // Parameter values are shown as doubles, so whole stored numbers read with a trailing .0.
        assertEquals("-43.0", param(app, "x偏移量").getText().toString());
        assertEquals("6.0", param(app, "带宽").getText().toString());

        // Two backs return to the home screen, and the location tab then shows the chosen system's
        // name, so the choice reaches other screens.
        app.back().back().tap("tab_location");
        assertEquals("北京54坐标", app.text("text_custom_coordinate_name"));
    }

    @Test
    public void addedSystemTakesTheDecimalSettingAndComesBackWholeFromTheDatabase() {
        // Decimal places are set to 3 first, so the system added next can be checked to take that
        // setting: decimal digit 3 below, and three decimals in the conversion text.
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi")
                .tap("layout_setting_xiaoshudianweishu").type("step_edit", "3").tap("right_txt_btn");
        // Back twice to the Me tab, then the list's title button starts an add, and the type
        // dialog picks the local system type before the parameter form opens.
        app.back().back().tap("layout_coordinate_entry").tap("right_txt_btn")
                .tap("select_coord_type").tap("地方坐标系").tap("single_button");
        app.type("input_coord_name", "测区");
        param(app, "长半轴").setText("6378137");
        param(app, "扁率").setText("0.003352810681182319");
        param(app, "x偏移量").setText("100");
        param(app, "y偏移量").setText("-200");
        // Choosing manual zoning makes the central meridian the value entered, which is stored as
        // 117 with auto zoning off.
        app.tap("手动分带");
        param(app, "中央经线").setText("117");
        app.tap("right_txt_btn");
        assertEquals("添加坐标系成功", ShadowToast.getTextOfLatestToast());

        // Custom systems are listed under their name plus a suffix, which is why the lookup uses
        // 测区（自定义） while the stored name is 测区.
        assertTrue(row(app, "测区（自定义）") >= 0);
        CustomCoordinateSystem stored = null;
        // The loop keeps the last system named 测区; if none were stored, stored stays null and the
        // next line fails with a NullPointerException.
        for (CustomCoordinateSystem s : CoordinateManager.getInstance().getAllCustomCoordSystems()) {
            stored = "测区".equals(s.getName()) ? s : stored;
        }
        VariableAFGaussParam p = (VariableAFGaussParam) stored.getConvertAlgorithmParam();
        // A delta of 0 demands that each double survives the database round trip unchanged.
        assertEquals(6378137, p.getA(), 0);
        assertEquals(0.003352810681182319, p.getF(), 0);
        assertEquals(100, p.getXOffset());
        assertEquals(-200, p.getYOffset());
        assertEquals(false, p.isAutoFendai());
        assertEquals(117, p.getCenterMeridianLineOrDaikuan(), 0);
        assertEquals(3, stored.getDecimalDigit());

        // Tapping the new row makes it current, so the WGS84-to-user conversion runs through its
        // parameters; the three decimals in the expected text come from the setting made above.
        app.tap("coord_system_list#" + row(app, "测区（自定义）")).back().tap("layout_toolkit").tap("Wgs84ToUser")
                .type("weiduet", "30").type("jingduet", "114").tap("转换");
        assertEquals("X坐标:3324005.467, Y坐标:210274.537", app.text("yonghuzuobiao"));
    }

    @Test
    public void modifiedSystemShowsItsNewParametersInDetail() {
        AppDriver app = AppDriver.newUserAtHome();
        // This system is added directly through the manager, skipping the add screen, with only
        // the axis and flattening set.
        VariableAFGaussParam param = new VariableAFGaussParam("地方坐标系");
        param.setA(6378137);
        param.setF(0.003352810681182319);
        assertTrue(CoordinateManager.getInstance().addNewCustomCoordSystem("改前", param));
        app.tap("tab_me").tap("layout_coordinate_entry");

        app.longPress("coord_system_list#" + row(app, "改前（自定义）")).tap("修改");
        assertEquals("改前", app.text("input_coord_name"));
        // An emptied x offset is refused with a toast asking for an integer; the same save then
        // succeeds once 25 is typed.
        param(app, "x偏移量").setText("");
        app.tap("right_txt_btn");
        assertEquals("参数x偏移量不合法，需要输入整形", ShadowToast.getTextOfLatestToast());
        param(app, "x偏移量").setText("25");
        app.tap("right_txt_btn");
        assertEquals("修改坐标系成功", ShadowToast.getTextOfLatestToast());

        app.longPress("coord_system_list#" + row(app, "改前（自定义）")).tap("查看详情");
        // The detail shows the edited offset, and the untouched semi-major axis still reads
        // 6378137.0.
        assertEquals("25.0", param(app, "x偏移量").getText().toString());
        assertEquals("6378137.0", param(app, "长半轴").getText().toString());
    }

    @Test
    public void wgs84ToTheUserGridAndBackThroughTheCurrentSystem() {
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_coordinate_entry");
        // Beijing 54 is made current before the toolkit opens, so both conversions below run
        // through it.
        app.tap("coord_system_list#" + row(app, "北京54坐标")).back().tap("layout_toolkit");

        app.tap("Wgs84ToUser").type("weiduet", "39.9").type("jingduet", "116.4").tap("转换");
        assertEquals("X坐标:4418633.15, Y坐标:20448630", app.text("yonghuzuobiao"));

        // The reverse screen gets the exact text the forward screen printed, so the round trip is
        // checked end to end.
        app.back().tap("UserToWgs84").type("hengzuobiaoet1", "4418633.15").type("zongzuobiaoet1", "20448630")
                .tap("转换");
        assertEquals(Usertowgs84Activity.class, app.current().getClass());
        // Every character but digits, dots and commas is dropped, so the first comma splits
        // latitude from longitude; the 1e-6 tolerance absorbs the rounding of the printed grid
        // values.
        String[] latLon = app.text("wgs84zuobiaoet1").replaceAll("[^0-9.,]", "").split(",");
        assertEquals(39.9, Double.parseDouble(latLon[0]), 1e-6);
        assertEquals(116.4, Double.parseDouble(latLon[1]), 1e-6);
    }

    @Test
    public void gaussForwardAndInverseIn6And3DegreeZones() {
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_toolkit").tap("gstyzs");
        // Tapping rbxa80 fills the semi-major axis field with 6378140.
        app.tap("rbxa80");
        assertEquals("6378140", app.text("changbanzhou"));
        // spbz takes the zone width: 6 here and 3 in the next run, each with its own expected
        // easting.
        app.type("spbz", "6").type("weidu", "30").type("jingdu", "114").tap("计算");
        assertEquals("3323907", app.text("hengzuobiao"));
        assertEquals("20210474.4", app.text("zongzuobiao"));

        app.tap("rbcgcs2000").type("spbz", "3").type("weidu", "39.9").type("jingdu", "116.4").tap("计算");
        assertEquals("4418598", app.text("hengzuobiao"));
        assertEquals("39448688.9", app.text("zongzuobiao"));

        // The inverse screen is set to CGCS2000 and a 3-degree zone, to match the second forward
        // run.
        app.back().tap("gstyns").tap("rbcgcs2000").type("daikuan1", "3");
        // the hints name the northing x and the easting y, as the forward screen writes them
        assertEquals("横坐标 x", ((TextView) app.view("ethengzuobiao1")).getHint().toString());
        assertEquals("纵坐标 y", ((TextView) app.view("etzongzuobiao1")).getHint().toString());
        // Feeding back the forward output, printed to whole and tenth metres, returns the latitude
        // as 39.9 and the longitude 0.000001 off, and the expected text pins that.
        app.type("ethengzuobiao1", "4418598").type("etzongzuobiao1", "39448688.9").tap("计算");
        assertEquals("39.9", app.text("etweidu1"));
        assertEquals("116.400001", app.text("etjingdu1"));
    }

    @Test
    public void geodeticToSpaceAndBackThroughTheNativeLibrary() {
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_toolkit").tap("QmToKj");
        // Latitude 30, longitude 114 and height 100 go in on CGCS2000, and the screen prints X, Y
        // and Z to one decimal.
        app.tap("rbcgcs2000").type("etqmzbx", "30").type("etqmzby", "114").type("etqmzbh", "100").tap("计算");
        assertEquals("-2248579.8", app.text("etkjzbX3"));
        assertEquals("5050392.9", app.text("etkjzbY3"));
        assertEquals("3170423.7", app.text("etkjzbZ3"));

        // The inverse is fed those printed X, Y and Z, and its texts, including the leading commas
        // and the 100.03 height, are asserted exactly as the screen writes them.
        app.back().tap("KjToQm").tap("rbcgcs2000")
                .type("etkjzbx4", "-2248579.8").type("etkjzby4", "5050392.9").type("etkjzbz4", "3170423.7").tap("计算");
        assertEquals("29.999999", app.text("etqmzbx4"));
        assertEquals(",114", app.text("etqmzby4"));
        assertEquals(",100.03", app.text("etqmzbh4"));
    }

    @Test
    public void degreesMinutesSecondsSettingReachesTheScreensThatShowAPosition() {
        // Picking degrees-minutes-seconds in the display-style dialog and confirming stores the
        // style that CoordinateConfig then reports.
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi")
                .tap("layout_display_style_setting").tap("度分秒").tap("single_button");
        assertEquals(CoordinateConfig.STANDARD_POINT_DISPLAY_STYLE_DU_FEN_MIAO,
                CoordinateConfig.getSettingStandardPointDisplayStyle());

        app.back().back().tap("tab_location");
        // A fix at 39.9N 116.4E is injected and given 1000 ms to reach the location tab; 0.9
        // degree is 54 minutes and 0.4 degree is 24 minutes, giving the values checked.
        app.fix(39.9, 116.4, 0).waitFor(1000);
        assertEquals("39° 54' 0\"", app.text("standard_dimen_one_value"));
        assertEquals("116° 24' 0\"", app.text("standard_dimen_two_value"));

        // The inverse Gauss screen also follows the style, showing its answer in 度/分/秒 text with a
        // residual 0.004 second in longitude.
        app.tap("tab_me").tap("layout_toolkit").tap("gstyns").tap("rbcgcs2000").type("daikuan1", "6")
                .type("ethengzuobiao1", "4418598").type("etzongzuobiao1", "20448688.9").tap("计算");
        assertEquals("39度 54分 0秒", app.text("etweidu1"));
        assertEquals("116度 24分 0.004秒", app.text("etjingdu1"));

        // With this style the WGS84-to-user screen takes degree, minute and second fields; 39 54 0
        // and 116 24 0 are 39.9 and 116.4, and the easting matches to a tenth the one given to the
        // inverse screen above.
        app.back().tap("Wgs84ToUser").type("weidudu1", "39").type("weidufen1", "54").type("weidumiao1", "0")
                .type("jingdudu1", "116").type("jingdufen1", "24").type("jingdumiao1", "0").tap("转换");
        assertEquals("X坐标:4418598, Y坐标:20448688.86", app.text("yonghuzuobiao"));

        // The space-to-geodetic output switches to degree-minute-second text as well.
        app.back().tap("KjToQm").tap("rbcgcs2000")
                .type("etkjzbx4", "-2248579.8").type("etkjzby4", "5050392.9").type("etkjzbz4", "3170423.7").tap("计算");
        assertEquals("30度 0分 0秒", app.text("etqmzbx4"));
        assertEquals(",114度 0分 0秒", app.text("etqmzby4"));
    }

    /** The row of the coordinate-system list that shows this text, or -1. */
    private static int row(AppDriver app, String text) {
        // List items are compared by equals to the text, so they are the row strings themselves.
        ListView list = (ListView) app.view("coord_system_list");
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The value view in the row of the parameter with this name (add, modify and detail screens). */
    private static TextView param(AppDriver app, String name) {
        // app.view(name) finds the parameter's label, whose parent is the row; that row's
        // param_value child holds the value shown or typed.
        ViewGroup row = (ViewGroup) app.view(name).getParent();
        return (TextView) row.findViewById(app.app.getResources().getIdentifier("param_value", "id",
                app.app.getPackageName()));
    }
}
