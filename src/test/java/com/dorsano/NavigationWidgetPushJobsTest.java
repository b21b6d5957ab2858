/*
 * Tests the app's own GPS navigation screen, the home-screen widget, the push receiver service and
 * the volley request layer under Robolectric. The navigation tests save one target, open
 * GPSNaviActivity from the local target details, from a cloud target and with no extras. Each
 * waits for the navigation engine's path, feeds fixes through LocationManager's shadow and matches
 * the tv_result readout. The widget test installs a shadow AppWidgetManager so provider-wide
 * updates reach the hosted widget. The volley test runs a local HTTP server and checks both a
 * success reply and a failed one through ProtocolManager's callback.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.igexin.sdk.message.GTTransmitMessage;
import com.norvivia.volley.base.BaseResponseData;
import com.norvivia.volley.protocol.ErrorCode;
import com.norvivia.volley.protocol.ProtocolManager;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.gaodeactivity.GPSNaviActivity;
import com.prilenix.ui.service.GetuiPushJieshouService;
import com.prilenix.ui.widget.LocationWidget;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** In-app GPS navigation, the home-screen widget, the push receiver and the volley request layer. */
@RunWith(RobolectricTestRunner.class)
public class NavigationWidgetPushJobsTest {

    private static void gpsFix(AppDriver app, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // A bearing of 45° is read back as "前进方向：750.0 密位  45.0 度": 45/360 × 6000 = 750 mils.
        l.setBearing(45);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Gives the navigation screen 1500 ms to redraw its readout from the fix.
        app.waitFor(1500);
    }

    /** Waits for the navigation engine's route to the target; navigation starts with it. */
    private static void routed(AppDriver app) {
        // Navigation starts only once the engine has a path. If it is still null after the wait,
        // the assertion fails the test.
        app.waitUntil(() -> AMapNavi.getInstance(app.app).getNaviPath() != null);
        assertNotNull(AMapNavi.getInstance(app.app).getNaviPath());
    }

    private static String readout(AppDriver app) {
        // tv_result holds the whole multi-line readout, which the tests match by substring.
        return ((TextView) app.current().findViewById(R.id.tv_result)).getText().toString();
    }

    private static Target savedTarget() {
        Target t = new Target();
        t.name = "山顶";
        t.type = "观察所";
        t.desc = "";
        // The target's grid coordinates at 39.9, 116.4 are the "4418598, 20448688.86" the readout
        // shows.
        t.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(39.9, 116.4));
        TargetManager.save(t);
        return t;
    }

    @Test
    public void navigationFromTargetDetailsShowsMilsAndMetresFromEachGpsFix() {
        AppDriver app = AppDriver.newUserAtHome();
        savedTarget();
        // From the target library's first row, the details' "+" menu offers "导航".
        app.tap("tab_me").tap("layout_target_entry").tap("listview#0").tap("right_img_btn").tap("导航");
        assertEquals(GPSNaviActivity.class, app.current().getClass());
        routed(app);
        gpsFix(app, 39.89, 116.39);
        assertTrue(readout(app), readout(app).contains("目标坐标：4418598, 20448688.86"));
        // For the fix at 39.89, 116.39: √(1104² + 862²) ≈ 1400.7, shown as 1401.
        assertTrue(readout(app), readout(app).contains("直线距离：1401 米      X距离：1104 米      Y距离：862 米"));
        // The direction is about atan(862/1104) ≈ 37.99°, which is 37.994/360 × 6000 ≈ 633 mils.
        assertTrue(readout(app), readout(app).contains("直线方向：633 密位  37.994 度       前进方向：750.0 密位  45.0 度"));
        gpsFix(app, 39.9, 116.39);
        // Moving the fix onto the target's latitude drops X to -5 m, leaving the distance almost
        // all in Y.
        assertTrue(readout(app), readout(app).contains("直线距离：855 米      X距离：-5 米      Y距离：855 米"));
        app.back();
    }

    @Test
    public void navigationFromTheTargetActionSheetOfACloudTarget() {
        AppDriver app = AppDriver.newUserAtHome();
        savedTarget();
        // Uploading to the cloud library needs membership.
        AppSPUtils.writeIshuiyuan(true);
        app.tap("tab_me").tap("layout_target_entry").tap("listview#0").tap("right_img_btn").tap("上传云目标");
        // Waits for the upload's reply toast before going back, so the cloud list has the row when
        // it loads.
        app.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        app.back().tap("ymbk");
        // The cloud list fills from a server reply, so the test waits until it has a row.
        app.waitUntil(() -> ((ListView) app.current().findViewById(R.id.listview)).getCount() > 0);
        // The cloud target's "导航" offers a choice, and "战迹导航" is the in-app navigation.
        app.tap("listview#0").tap("right_img_btn").tap("导航").tap("战迹导航");
        assertEquals(GPSNaviActivity.class, app.current().getClass());
        routed(app);
        gpsFix(app, 39.89, 116.39);
        assertTrue(readout(app), readout(app).contains("直线距离：1401 米"));
        app.back();
    }

    @Test
    public void navigationWithoutExtrasDoesNotCrash() {
        AppDriver app = AppDriver.newUserAtHome();
        // A null second argument starts the screen without extras.
        JumpManager.goToNavActivity(app.current(), null);
        app.settle();
        assertEquals(GPSNaviActivity.class, app.current().getClass());
        routed(app);
        gpsFix(app, 39.89, 116.39);
        // With no target, the readout still shows the own position's grid coordinates.
        assertTrue(readout(app), readout(app).contains("现地坐标：4417493.46, 20447826.08"));
        app.back();
    }

    /** The launcher: Robolectric's AppWidgetManager, which here also takes the updates addressed to the provider. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards the provider-wide update to every widget id of that provider, so the views
            // reach the hosted widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = Launcher.class)
    public void widgetHostedByTheLauncherShowsTheCurrentCoordinates() {
        AppDriver app = AppDriver.newUserAtHome();
        gpsFix(app, 39.9, 116.4);
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app.app));
        // Creating the widget makes the provider start its update service, which Robolectric
        // records without running.
        int id = launcher.createWidget(LocationWidget.class, R.layout.location_widget);
        Intent update = shadowOf(app.app).getNextStartedService();
        // Builds that service from the recorded intent and runs one start command, which pushes
        // the views.
        Robolectric.buildService(LocationWidget.UpdateService.class, update).create().startCommand(0, 1);
        View widget = launcher.getViewFor(id);
        // The widget shows the grid coordinates as integers, split over two texts with the
        // parentheses.
        assertEquals("(4418598,", ((TextView) widget.findViewById(R.id.heng)).getText().toString());
        assertEquals("20448688)", ((TextView) widget.findViewById(R.id.zong)).getText().toString());
    }

    @Test
    public void pushReceiverTakesTheClientIdAndAMessage() {
        Intent push = new Intent().putExtra("clientid", "cid-2325").putExtra("message", new GTTransmitMessage());
        // The service's intent handling is called directly on the built service.
        Robolectric.buildIntentService(GetuiPushJieshouService.class, push).create().handleIntent();
        // The client id handling logs under the tag "GTIntentService", and its first entry is
        // checked.
        assertEquals("onReceiveClientId -> clientid = cid-2325",
                ShadowLog.getLogsForTag("GTIntentService").get(0).msg);
    }

    @Test
    public void volleyRequestReachesTheServerAndItsReplyIsParsed() throws Exception {
        final AtomicReference<String> asked = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is then read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path with its query string, so the test can see how the parameters were
            // encoded.
            asked.set(exchange.getRequestURI().toString());
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = "{\"code\":1,\"msg\":\"好\",\"data\":\"x\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // Only /ok gets status 200. Any other path gets 500 with the same JSON body.
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            final Map<String, Object> got = new HashMap<>();
            HashMap<String, String> params = new HashMap<>();
            params.put("huhao", "10001");
            ProtocolManager.getInstance().sendGetRequest(base + "/ok", params, BaseResponseData.class,
                    (requestId, resultCode, headers, result) -> {
                        got.put("code", resultCode);
                        got.put("result", result);
                    });
            // An AppDriver is made here to run the waits until the callback has stored a result
            // code.
            AppDriver app = new AppDriver().waitUntil(() -> got.containsKey("code"));
            // The single parameter is appended as a query string to the GET request.
            assertEquals("/ok?huhao=10001", asked.get());
            assertEquals(ErrorCode.SUCCESS, got.get("code"));
            assertEquals("好", ((BaseResponseData) got.get("result")).getMsg());

            got.clear();
            // The same request to /fail gets the 500 reply.
            ProtocolManager.getInstance().sendGetRequest(base + "/fail", params, BaseResponseData.class,
                    (requestId, resultCode, headers, result) -> got.put("code", resultCode));
            app.waitUntil(() -> got.containsKey("code"));
            // A 500 reply is reported as NET_WORK_ERROR, even though its body is the same JSON.
            assertEquals(ErrorCode.NET_WORK_ERROR, got.get("code"));
        } finally {
            // Stopped with no delay in finally, so a failed assertion does not leave the port
            // open.
            server.stop(0);
        }
    }
}
