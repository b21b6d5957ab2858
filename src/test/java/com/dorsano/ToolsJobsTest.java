/*
 * Checks the survey tool screens end to end in Robolectric. Each test starts a fresh user at home
 * through AppDriver, taps and types by view id or label, and reads the results back as shown text.
 * The tool helper reaches a screen through the Me tab's toolkit row, while the menu test goes
 * through the location tab's title button, so both ways into the tools are covered. Expected
 * strings are compared exactly, so any change to rounding, units or spacing on the screens makes
 * these tests fail.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;

import com.dorsano.paobing.PaobingActivity;
import com.prilenix.tools.GaositouyingnisuanActivity;
import com.prilenix.tools.GaositouyingzhengsuanActivity;
import com.prilenix.tools.Kongjiantoqiumian;
import com.prilenix.tools.NiyunsuanActivity;
import com.prilenix.tools.PodujisuanActivity;
import com.prilenix.tools.QiumiantokongjianActivity;
import com.prilenix.tools.SanjiaobianchangActivity;
import com.prilenix.tools.ToolsActivity;
import com.prilenix.tools.Usertowgs84Activity;
import com.prilenix.tools.Wgs84touserActivity;
import com.prilenix.tools.ZhengyunsuanActivity;
import com.prilenix.tools.tongshijisuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The survey tools, from the home screen through the Me tab's toolkit row or the location tab's title menu. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    /**
     * Builds a new session on every call, so no test sees values typed by another.
     */
    private static AppDriver tool(String entry) {
        return AppDriver.newUserAtHome().tap("tab_me").tap("layout_toolkit").tap(entry);
    }

    @Test
    public void locationTabTitleMenuOpensTheToolsMenuAndEachEntryItsScreen() {
        AppDriver app = AppDriver.newUserAtHome().tap("right_img_btn").tap("工具箱");
        assertEquals(ToolsActivity.class, app.current().getClass());
        Object[][] entries = {{"QmToKj", QiumiantokongjianActivity.class}, {"KjToQm", Kongjiantoqiumian.class},
                {"gstyns", GaositouyingnisuanActivity.class}, {"gstyzs", GaositouyingzhengsuanActivity.class},
                {"pdjs", PodujisuanActivity.class}, {"sjbc", SanjiaobianchangActivity.class},
                {"tsjs", tongshijisuanActivity.class}, {"UserToWgs84", Usertowgs84Activity.class},
                {"Wgs84ToUser", Wgs84touserActivity.class}, {"zbnys", ZhengyunsuanActivity.class},
                {"zbzys", NiyunsuanActivity.class}, {"cdjs", PaobingActivity.class}};
        // Each entry is tapped from the tools menu, and back must return to ToolsActivity before
        // the next one; the second assert checks that every time.
        for (Object[] e : entries) {
            assertEquals(e[1], app.tap((String) e[0]).current().getClass());
            assertEquals(ToolsActivity.class, app.back().current().getClass());
        }
    }

    @Test
    public void slopeGivesDistanceDirectionAndSlopeAndRefusesAnEmptyField() {
        // Tapping 计算 before anything is typed must raise the empty-field toast.
        AppDriver app = tool("pdjs").tap("计算");
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        app.type("hyhuhao", "0").type("qidianzong", "0").type("qidiangao", "100")
                .type("hyxinming", "300").type("zhongdianzong", "400").type("zhongdiangao", "600").tap("计算");
        // Offsets of 300 and 400 give 500 m. atan(400/300) is 53.13 degrees, which at 6000 mils to
        // a circle is 885.5, and the expected text is 885.
        assertEquals("500米", app.text("zhongdianjuli"));
        assertEquals("53.13度    885密位", app.text("zhongdianfangxiang"));
        // Height rises 600 - 100 = 500 over 500 m, so the slope is 45 degrees, or 750 mils.
        assertEquals("45度    750.0密位", app.text("zhongdianpodu"));
    }

    @Test
    public void triangleSidesInMils() {
        // rbmiwei switches the angles to mils, 6000 to a circle, so 1000 is 60 degrees and 1500 is
        // 90 degrees. That leaves C = 3000 - 1000 - 1500 = 500 mils, or 30 degrees.
        AppDriver app = tool("sjbc").tap("rbmiwei")
                .type("etfangxiangA", "1000").type("etfangxiangB", "1500").type("etjuliAB", "100").tap("计算");
        // By the law of sines, with AB = 100 opposite C, AC = 100 / sin 30 = 200 and BC = 100 sin
        // 60 / sin 30 = 173.2. The long tails are plain double output and must match exactly.
        assertEquals("500.0000000000003", app.text("etjC"));
        assertEquals("173.20508075688764", app.text("etjuliBC"));
        assertEquals("199.99999999999991", app.text("etjuliAC"));
    }

    @Test
    public void lineOfSightIsBlockedByAHighObstacleAndClearPastALowOne() {
        AppDriver app = tool("tsjs").type("hyhuhao", "0").type("qidianzong", "0").type("qidiangao", "100")
                .type("hyxinming", "1000").type("zhongdianzong", "0").type("zhongdiangao", "200")
                .type("zhebiheng", "500").type("zhebizong", "0").type("zhebigao", "160").tap("计算");
        // The start is 100 m high and the end is 200 m high at 1000 m, so atan(100/1000) gives
        // 5.71 degrees, 95 mils. The obstacle at 500 m and 160 m rises 60 over 500, which is 6.84
        // degrees, 114 mils.
        assertEquals("5.71度    95.0密位", app.text("zhongdianjuli"));
        assertEquals("6.84度    114.0密位", app.text("zhongdianfangxiang"));
        // The sight line is 150 m high at the obstacle, so an obstacle 160 m high blocks it.
        assertEquals("不通视", app.text("zhongdianpodu"));
        // At 140 m the obstacle's angle, atan(40/500) = 4.57 degrees, is below the 5.71 degrees to
        // the end point, so the line is clear.
        app.type("zhebigao", "140").tap("计算");
        assertEquals("通视", app.text("zhongdianpodu"));
    }

    @Test
    public void twoPointsGiveDistanceAndDirection() {
        AppDriver app = tool("zbnys").type("hyhuhao", "1000").type("qidianzong", "2000")
                .type("hyxinming", "1300").type("zhongdianzong", "2400").tap("计算");
        // These are the same 300 by 400 offsets as in the slope test, so the distance and angle
        // are the same.
        assertEquals("500米", app.text("zhongdianjuli"));
        assertEquals("53.13度    885密位", app.text("zhongdianfangxiang"));
    }

    @Test
    public void pointDistanceAndDirectionGiveTheEndPoint() {
        AppDriver app = tool("zbzys").type("etqidianheng", "1000").type("etqidianzong", "2000")
                .type("etjuliAB", "100").type("etfangxiangB", "30").tap("计算");
        // With 30 read as degrees, 1000 + 100 cos 30 = 1086.6 and 2000 + 100 sin 30 = 2050.0.
        assertEquals("1086.6", app.text("etzhongdianheng"));
        assertEquals("2050.0", app.text("etzhongdianzong"));
    }
}
