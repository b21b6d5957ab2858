/*
 * Robolectric tests that go through 我 → 设置 via AppDriver: logout and account cancel, sharing, the
 * single-choice dialogs and edit fields of function settings. Each then checks the stored value
 * through AppSPUtils, CoordinateConfig or SettingConfig, and checks the screen that uses it:
 * location-tab degrees, the map's heading line, or the GPS requests made after a restart. chosen
 * and choose read and set a dialog through its RadioGroup "group". headingLine reads the last
 * overlay of the map view. ZhanjiServer keeps posts across tests, so counts are taken before
 * acting.
 */
package com.dorsano;

import static com.dorsano.StartPathJobsTest.home;
import static com.dorsano.StartPathJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.widget.Checkable;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.SettingConfig;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.LoginActivity;
import com.prilenix.ui.activity.NewMessageSettingActivity;
import com.prilenix.ui.activity.SetActivity;
import com.dorsano.server.ZhanjiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

/** The account (logout, cancel, share) and the settings screens with the screens that read them. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    /** The row checked in the choice dialog shown. */
    private static int chosen(AppDriver app) {
        // Returns the first checked row, or -1 if none is checked; every child is cast to
        // Checkable, so a child that is not checkable throws.
        RadioGroup group = (RadioGroup) app.view("group");
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((Checkable) group.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clicking the row checks it, and single_button then confirms; tap settles the app afterwards.
     */
    private static AppDriver choose(AppDriver app, int row) {
        ((RadioGroup) app.view("group")).getChildAt(row).performClick();
        return app.tap("single_button");
    }

    /** The app started again by a user already past the guide and consent: login, then Home. */
    private static AppDriver restart() {
        // Unlike newUserAtHome, there is no private_sure tap, and 2.1 s pass instead of 14.
        // AppDriver.start closes the previous driver's screens first.
        AppDriver app = AppDriver.start().waitFor(2100).tap("renzheng").tap("btn_lixianlogin");
        return until(app, () -> app.current() instanceof HomeActivity);
    }

    private static String imStatus(Activity home) {
        // Reads from the given activity, not the current one, so a Home screen that is no longer
        // on top can still be checked.
        return ((TextView) home.findViewById(R.id.mimc_status)).getText().toString();
    }

    @Test
    public void logoutAndAccountCancelEachClearTheUserTakeItOfflineAndOpenLogin() {
        AppDriver app = home();
        // Kept because after logout the top screen is Login, while the status to check is on this
        // Home.
        Activity first = app.current();
        app.tap("tab_me").tap("layout_setting").tap("set_tuichudenglu");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(AppSPUtils.readUserinfo());
        assertEquals("离线", imStatus(first));

        // Waits until a new activity, neither the first Home nor Login, is on top.
        until(app.tap("renzheng").tap("btn_lixianlogin"), () -> app.current() != first && !(app.current() instanceof LoginActivity));
        Activity second = app.current();
        app.tap("tab_me").tap("layout_setting").tap("zhuxiao");
        assertEquals("用户注销，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(AppSPUtils.readUserinfo());
        assertEquals("离线", imStatus(second));
    }

    @Test
    public void shareToMomentsGoesThroughTheSdkWhichRefusesWithoutWechat() {
        ByteArrayOutputStream host = new ByteArrayOutputStream();
        AppDriver app = home();
        // Logging starts after home(), so only the share's output lands in host.
        app.log = new PrintStream(host, true);
        app.tap("tab_me").tap("layout_setting").tap("pengyouquan");
        boolean refused = false;
        // Any one "sendReq failed" entry from the SDK counts as the refusal.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            refused |= log.msg.startsWith("sendReq failed");
        }
        assertTrue(refused);
        // No intent may be handed outside the app by the share.
        assertTrue(host.toString(), !host.toString().contains("to the host"));
        assertEquals(SetActivity.class, app.current().getClass());
    }

    @Test
    public void functionSettingsShowTheStoredChoiceAndPositionsFollowTheDisplayStyle() {
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi");
        // Display style opens on row 0. Choosing row 2 stores 2, the dialog reopens on row 2, and
        // single_button closes it.
        assertEquals(0, chosen(app.tap("layout_display_style_setting")));
        choose(app, 2);
        assertEquals(2, CoordinateConfig.getSettingStandardPointDisplayStyle());
        assertEquals(2, chosen(app.tap("layout_display_style_setting")));
        app.tap("single_button");

        assertEquals(0, chosen(app.tap("layout_setting_switchmap")));
        choose(app, 1);
        // The toast says the map choice takes effect after a restart; here only the stored row is
        // checked.
        assertEquals("重启程序后生效！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chosen(app.tap("layout_setting_switchmap")));
        // single_button closes the map dialog, then the version dialog opens on row 0.
        assertEquals(0, chosen(app.tap("single_button").tap("layout_setting_vesionset")));
        choose(app, 1);
        assertEquals(1, chosen(app.tap("layout_setting_vesionset")));
        app.tap("single_button");

        // With display style 2 the location tab shows degrees, minutes and seconds: 39.5 is 39°
        // 30' 0" and 116.25 is 116° 15' 0".
        app.back().back().tap("tab_location");
        app.fix(39.5, 116.25, 0);
        assertEquals("39° 30' 0\"", app.text("standard_dimen_one_value"));
        assertEquals("116° 15' 0\"", app.text("standard_dimen_two_value"));
    }

    @Test
    public void decimalPlacesShowTheStoredCount() {
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi")
                .tap("layout_setting_xiaoshudianweishu");
        // The stored default is 2; typing 4 and confirming stores 4, which the field shows when
        // reopened.
        assertEquals("2", app.text("step_edit"));
        app.type("step_edit", "4").tap("right_txt_btn");
        assertEquals(4, AppSPUtils.readZuobiaoXiaoshudianWeishu());
        assertEquals("4", app.tap("layout_setting_xiaoshudianweishu").text("step_edit"));
    }

    @Test
    public void headingLineSettingsShowTheirValuesAndTheMapTabDrawsTheLineWithThem() {
        AppDriver app = AppDriver.newUserWithBaiduMap().tap("tab_map");
        // 百度地图模式, chosen before the restart, shows the Baidu map in place of the online map
        assertFalse(app.current().findViewById(R.id.tab_online_map).isShown());
        app.fix(39.5, 116.25, 0);
        // Before any change the line is 1000 m long, within 5 m.
        double[] before = headingLine(app);
        assertEquals(1000, before[0], 5);

        app.tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi").tap("layout_setting_yanchangxian")
                .tap("layout_yangchangxian_setting");
        assertEquals("1000", app.text("step_edit"));
        app.type("step_edit", "500").tap("right_txt_btn").tap("layout_cipianjiao_setting");
        // This field starts at "0.0"; 6 is entered and confirmed.
        assertEquals("0.0", app.text("step_edit"));
        app.type("step_edit", "6").tap("right_txt_btn");
        assertEquals(500, SettingConfig.getYanchangxianDistanceConfig(app.app));
        assertEquals("500", app.tap("layout_yangchangxian_setting").text("step_edit"));
        // Four backs return to Home before the map tab is reopened, so the line is drawn with the
        // new values.
        app.back().back().back().back().tap("tab_map");

        double[] after = headingLine(app);
        assertEquals(500, after[0], 5);
        // Besides the length, the bearing must shift by -6 degrees within 0.5: for example 30°
        // before gives 24° after.
        assertEquals(-6, after[1] - before[1], 0.5);
    }

    /** Turns the compass to mode 3 (heading line) and gives the line's length and bearing. */
    private static double[] headingLine(AppDriver app) {
        app.tap("img_compas").tap("img_compas").tap("img_compas");
        // The map view is the first child of ll_map; the heading line is taken as the last
        // overlay, with its first two points as its ends.
        List<Overlay> overlays = ((MapView) ((android.view.ViewGroup) app.view("ll_map")).getChildAt(0)).getMap().getOverlays();
        List<LatLng> line = ((PolylineOptions) overlays.get(overlays.size() - 1).getOptions()).getPoints();
        float[] r = new float[2];
        // distanceBetween fills r[0] with the distance in metres and r[1] with the initial bearing
        // in degrees.
        Location.distanceBetween(line.get(0).latitude, line.get(0).longitude, line.get(1).latitude, line.get(1).longitude, r);
        return new double[] {r[0], r[1]};
    }

    @Test
    public void gpsRefreshDistanceAndTimeShowTheirValuesAndTheLocationTabAsksGpsWithThem() {
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi")
                .tap("layout_setting_gpsrefreshditance").tap("layout_gpsrefreshditance_setting");
        // The defaults are 5 m and 1000 ms; they are set to 7 m and 3000 ms.
        assertEquals("5", app.text("gpsrefresh_distance"));
        app.type("gpsrefresh_distance", "7").tap("right_txt_btn").tap("layout_gpsrefreshtime_setting");
        assertEquals("1000", app.text("gpsrefresh_time"));
        app.type("gpsrefresh_time", "3000").tap("right_txt_btn");
        assertEquals("7", app.tap("layout_gpsrefreshditance_setting").text("gpsrefresh_distance"));

        // GPS requests are checked after a restart. app.app is the same Application, so its
        // LocationManager holds the new driver's requests, and any one request with 3000 ms and 7
        // m passes.
        restart();
        boolean asked = false;
        for (LocationRequest r : shadowOf((LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.GPS_PROVIDER)) {
            asked |= r.getIntervalMillis() == 3000 && r.getMinUpdateDistanceMeters() == 7f;
        }
        assertTrue(asked);
    }

    @Test
    public void locationMonitoringShowsItsSwitchIdAndPassword() {
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_gongnengshezhi")
                .tap("layout_setting_dingweijiankong").tap("layout_dingweijiankong_kaiqqi");
        // Monitoring opens on row 1. Choosing row 0 must add a post at index posts with the switch
        // name and content "0".
        assertEquals(1, chosen(app));
        int posts = ZhanjiServer.tongjiPosts().size();
        choose(app, 0);
        assertEquals(0, chosen(app.tap("layout_dingweijiankong_kaiqqi")));
        app.tap("single_button");
        Map<String, Object> post = ZhanjiServer.tongjiPosts().get(posts);
        assertEquals("定位监控开关", post.get("caozuo"));
        assertEquals("0", post.get("content"));

        // The id and the password are stored and shown again when reopened; back() leaves the id
        // editor before the password is opened.
        app.tap("layout_dingweijiankong_id").type("dingweijiankongid_edit", "JK-07").tap("right_txt_btn")
                .tap("layout_dingweijiankong_password").type("dingweijiankongpassword_edit", "s3cret").tap("right_txt_btn");
        assertEquals("JK-07", app.tap("layout_dingweijiankong_id").text("dingweijiankongid_edit"));
        assertEquals("s3cret", app.back().tap("layout_dingweijiankong_password").text("dingweijiankongpassword_edit"));
    }

    @Test
    public void newMessageSettingsOpenFromSettings() {
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_xinxiaoxitongzhi");
        assertEquals(NewMessageSettingActivity.class, app.current().getClass());
    }
}
