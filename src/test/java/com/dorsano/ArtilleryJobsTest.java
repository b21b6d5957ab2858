/*
 * Drives the app with Robolectric from a new user's home screen through the tools menu into each
 * calculation screen, then types inputs and checks the results shown as text. screen() walks the
 * same four taps each test needs, and compute() fills fields and presses the screen's compute
 * button. Each AppDriver stays on one screen across several compute() calls, so later calls retype
 * only the fields they change and depend on the values typed before them.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;

import com.dorsano.paobing.BzjxflcActivity;
import com.dorsano.paobing.DdgcActivity;
import com.dorsano.paobing.JyfdgActivity;
import com.dorsano.paobing.JyfsgActivity;
import com.dorsano.paobing.LdhfjhActivity;
import com.dorsano.paobing.PaobingActivity;
import com.dorsano.paobing.ZkdxActivity;
import com.dorsano.paobing.ZljhcgActivity;
import com.prilenix.tools.NiyunsuanActivity;
import com.prilenix.tools.SanjiaobianchangActivity;
import com.prilenix.tools.ZhengyunsuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The artillery calculations (测地计算), from the home screen through the tools menu. */
@RunWith(RobolectricTestRunner.class)
public class ArtilleryJobsTest {

    /**
     * Every call starts a new user at home, so no screen state carries over from another test.
     */
    private static AppDriver screen(String button) {
        return AppDriver.newUserAtHome().tap("tab_me").tap("layout_toolkit").tap("cdjs").tap(button);
    }

    /** Types values into fields given as "id", "value", … pairs, then taps the compute button. */
    private static AppDriver compute(AppDriver app, String button, String... fields) {
        // Fields are read two at a time as id and value. For example, ("dd_ydgc", "100",
        // "dd_spjl", "1000") types 100 into dd_ydgc, then 1000 into dd_spjl. An odd count throws
        // ArrayIndexOutOfBoundsException on the last id.
        for (int i = 0; i < fields.length; i += 2) {
            app.type(fields[i], fields[i + 1]);
        }
        return app.tap(button);
    }

    @Test
    public void artilleryMenuOpensEachScreen() {
        AppDriver app = AppDriver.newUserAtHome().tap("tab_me").tap("layout_toolkit").tap("cdjs");
        assertEquals(PaobingActivity.class, app.current().getClass());
        Class<?>[] screens = {NiyunsuanActivity.class, ZhengyunsuanActivity.class, SanjiaobianchangActivity.class,
                DdgcActivity.class, BzjxflcActivity.class, ZljhcgActivity.class, LdhfjhActivity.class,
                ZkdxActivity.class, JyfsgActivity.class, JyfdgActivity.class};
        // Screen i+1 is opened by mainbuttoni+1 in array order. Going back after each one returns
        // to PaobingActivity, so every tap starts from the menu.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], app.tap("mainbutton" + (i + 1)).current().getClass());
            assertEquals(PaobingActivity.class, app.back().current().getClass());
        }
    }

    @Test
    public void singlePointElevationAboveAndBelowAndNothingForAnEmptyField() {
        // Computing with nothing typed must leave dd_cdgc empty rather than showing a number.
        AppDriver app = screen("mainbutton4").tap("dd_jisuanjieguo");
        assertEquals("", app.text("dd_cdgc"));
        compute(app, "dd_jisuanjieguo", "dd_ydgc", "100", "dd_spjl", "1000", "dd_gdj", "50", "dd_qcg", "1.5",
                "dd_zbg", "2");
        assertEquals("151.8", app.text("dd_cdgc"));
        // The other radio choice keeps the same inputs and flips the sign of the difference: 151.8
        // is 100 + 51.8 and 48.2 is 100 - 51.8.
        app.tap("ddradioButtonB").tap("dd_jisuanjieguo");
        assertEquals("48.2", app.text("dd_cdgc"));
    }

    @Test
    public void auxiliaryBaselineSurvey() {
        AppDriver app = compute(screen("mainbutton5"), "b_jisuanjieguo", "b_bzjxc", "200", "b_fzfh", "3500",
                "b_jzsx", "1000", "b_yzdzbx", "40000", "b_yzdzby", "40000", "b_bgfhz", "1500", "b_bgfhy", "1450",
                "b_yzdfhz", "1300", "b_yzdfhy", "1200");
        assertEquals("40076.0", app.text("b_gcszbx"));
        assertEquals("39975.3", app.text("b_gcszby"));
        assertEquals("12.5", app.text("b_sgjl"));
        assertEquals("79.9", app.text("b_gmjl"));
        assertEquals("300.0", app.text("b_gmzbfwj"));
    }

    @Test
    public void intersectionResults() {
        AppDriver app = compute(screen("mainbutton6"), "jisuanjieguo", "gcsx", "50000", "gcsy", "50000",
                "jzsx", "1000", "fzfh", "3500", "jxc", "500", "zgfh", "1200", "ygfh", "1100");
        // The two coordinates below are the observer's 50000, 50000 plus these offsets: 50000 -
        // 2750.2 = 47249.8 and 50000 + 584.6 = 50584.6.
        assertEquals("2800.0", app.text("gmzbfwj"));
        assertEquals("2811.6", app.text("gmjl"));
        assertEquals("-2750.2", app.text("mgczx"));
        assertEquals("584.6", app.text("mgczy"));
        assertEquals("47249.8", app.text("mbzbx"));
        assertEquals("50584.6", app.text("mbzby"));
    }

    @Test
    public void twoPointResection() {
        AppDriver app = compute(screen("mainbutton7"), "hf_jisuanjieguo", "hf_azbx", "10000", "hf_azby", "10000",
                "hf_bzbx", "10000", "hf_bzby", "11000", "hf_cacjiaoa", "1000", "hf_cbcjiaob", "2000",
                "hf_czpjjiaob", "0");
        assertEquals("9711.3", app.text("hf_czbx"));
        assertEquals("9500.0", app.text("hf_czby"));
    }

    @Test
    public void threeLegTraverseTurningBothWays() {
        // The radio choice is made before computing, so the traverse turns the way that button
        // selects.
        AppDriver app = screen("mainbutton8").tap("radioButton2B");
        compute(app, "zk_jisuanjieguo", "zk_qishijiao", "1000", "zk_qishiax", "10000", "zk_qishiay", "10000",
                "zk_jiaod1", "200", "zk_jiaod2", "300", "zk_jiaod3", "100", "azbx", "500", "zk_jld2", "400",
                "zk_jld3", "300");
        assertEquals("9930.6", app.text("zk_zongx"));
        assertEquals("9588.3", app.text("zk_zongy"));
    }

    @Test
    public void twoObserverSimpleMethod() {
        AppDriver app = compute(screen("mainbutton9"), "sg_jisuanjieguo", "sg_jzsx", "1000", "sg_px", "10000",
                "sg_py", "10000", "sg_zx", "10500", "sg_zy", "10000", "sg_cx", "10500", "sg_cy", "10400",
                "sg_zgfh", "1500", "sg_cgfh", "1200");
        assertEquals("869.8", app.text("sg_pmjl"));
        assertEquals("J+1221.6", app.text("sg_pmfx"));
        // Past the half circle the offset is wrapped: -5163.9 is J+836.1.
        compute(app, "sg_jisuanjieguo", "sg_jzsx", "5500");
        assertEquals("J+836.1", app.text("sg_pmfx"));
    }

    @Test
    public void singleObserverSimpleMethodRightAndLeftOfTheReference() {
        AppDriver app = compute(screen("mainbutton10"), "dg_jisuanjieguo", "dg_jzsx", "1000", "dg_px", "10000",
                "dg_py", "10000", "dg_zx", "10500", "dg_zy", "10000", "dg_gmjl", "2000", "dg_gmfh", "1500");
        assertEquals("1586.8", app.text("dg_pmjl"));
        assertEquals("J+1348.9", app.text("dg_pmfx"));
        // Every input is retyped here, including zeroed coordinates, so nothing from the first
        // case carries over.
        compute(app, "dg_jisuanjieguo", "dg_jzsx", "3000", "dg_px", "0", "dg_py", "0", "dg_zx", "0", "dg_zy", "0",
                "dg_gmjl", "1000", "dg_gmfh", "4500");
        assertEquals("1000.0", app.text("dg_pmjl"));
        assertEquals("J-1500.0", app.text("dg_pmfx"));
        // A target at 5800 with the reference at 200 is 400 to the left, not J+5600.
        compute(app, "dg_jisuanjieguo", "dg_jzsx", "200", "dg_gmfh", "3400");
        assertEquals("J-400.0", app.text("dg_pmfx"));
        // An emptied field leaves no old result on screen.
        compute(app, "dg_jisuanjieguo", "dg_gmjl", "");
        assertEquals("", app.text("dg_pmjl"));
        assertEquals("", app.text("dg_pmfx"));
    }
}
