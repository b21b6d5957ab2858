/*
 * Runs both ends of a QR share in one Robolectric process. The sender opens the share screen for a
 * target or a route, shownQrCode waits for the code image, and scan hands that bitmap to the
 * receiver's scanner as a camera frame. The tests then poll until the received item is saved and
 * its screen is open, and compare its fields with what was shared. Two more tests check that a
 * sender that has stopped leaves the receiver with a prompt to scan again, and that a share screen
 * without an id requests no hotspot.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.ShareManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.ui.activity.QRCodeActivity;
import com.prilenix.ui.activity.ShowRouteOrTargetActivity;
import com.prilenix.ui.activity.TargetDetailsActivity;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Sharing a target or a route by QR code: the sender's screen opens the hotspot and the local server and shows the
 * code; the receiver's scanner reads that code, joins the hotspot, fetches the item and saves it. Both ends run in
 * this process. AppDriver stands in for the platform's Wi-Fi service, which the shadow lacks: it answers the app's
 * hotspot request, and joins the receiver to the hotspot when the app asks.
 */
@RunWith(RobolectricTestRunner.class)
public class QrShareJobsTest {
    /**
     * The SSID AppDriver reports when it answers the hotspot request, so the share screen's tips
     * text can be checked against it.
     */
    private static final String SSID = AppDriver.HOTSPOT_SSID;

    @After
    public void stopSharing() {
        // Ends any share a test started, so the next test begins without one.
        ShareManager.getInstance().stopShare();
    }

    /**
     * The WifiManager the app itself gets; its private local-only hotspot callback field shows
     * whether a hotspot request is live.
     */
    private static WifiManager wifi(AppDriver app) {
        return (WifiManager) app.app.getSystemService(Context.WIFI_SERVICE);
    }

    private static ImageView qrImage(AppDriver app) {
        return (ImageView) app.current().findViewById(R.id.img_qr_code);
    }

    /** The QR code the share screen shows once the host has opened the hotspot it asked for. */
    private static Bitmap shownQrCode(final AppDriver app) {
        // The image is set once the hotspot is open, so polling for it also waits for the host's
        // answer; the tips must name the hotspot to join.
        app.waitUntil(() -> app.current() instanceof QRCodeActivity && qrImage(app).getDrawable() != null);
        assertEquals("请先连接Wi-Fi热点“" + SSID + "”，再扫描二维码接收分享", app.text("qrcode_tips"));
        return ((BitmapDrawable) qrImage(app).getDrawable()).getBitmap();
    }

    /** The receiver's open scanner gets the frame; the host joins the hotspot once the app asks to. */
    private static void scan(AppDriver app, Bitmap frame) {
        ((CaptureActivity) app.current()).onPreviewFrame(frame);
        // Settling runs the work the frame queued, including the receiver's join and fetch.
        app.settle();
    }

    private static Target target(String name, double lat, double lng) {
        Target t = new Target();
        t.name = name;
        // Every target built here has the same type, and the first test checks that the type
        // survives the share.
        t.type = "观察所";
        t.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(lat, lng));
        return t;
    }

    @Test
    public void targetSharedByQrCodeIsReceivedThroughTheScannerAndSaved() {
        AppDriver app = AppDriver.newUserAtHome();
        Target shared = target("山顶", 39.9, 116.4);
        TargetManager.save(shared);
        // The saved target is row 0 of the target list, and its menu leads to the share screen.
        app.tap("tab_me").tap("layout_target_entry").tap("listview#0").tap("right_img_btn").tap("分享");
        Bitmap qr = shownQrCode(app);
        JumpManager.goToSaoYiSaoActivity(app.current());
        scan(app.settle(), qr);
        final int before = TargetManager.getAllTarget().size();
        app.waitUntil(() -> TargetManager.getAllTarget().size() > before && app.current() instanceof TargetDetailsActivity);

        // The received target is appended after the ones already stored, so it sits at index
        // before.
        Target got = TargetManager.getAllTarget().get(before);
        assertEquals("山顶", got.name);
        assertEquals("观察所", got.type);
        assertEquals(39.9, got.getPoint().getStandardPoint().getLatitude(), 1e-9);
        assertEquals(116.4, got.getPoint().getStandardPoint().getLongitude(), 1e-9);
        assertEquals("山顶", app.text("name"));
    }

    @Test
    public void routeSharedByQrCodeIsReceivedThroughTheScannerAndSaved() {
        // Emptying the library first makes the shared route row 0 of the route list.
        RouteManager.getInstance().removeAll();
        AppDriver app = AppDriver.newUserAtHome();
        Route shared = new Route();
        shared.setName("巡逻线");
        shared.addPoint(target("起点", 39.9, 116.4));
        shared.addPoint(target("终点", 39.91, 116.42));
        shared.setTotal(2);
        RouteManager.save(shared);
        app.tap("tab_me").tap("layout_route_entry").tap("listview#0").tap("share");
        Bitmap qr = shownQrCode(app);
        JumpManager.goToSaoYiSaoActivity(app.current());
        scan(app.settle(), qr);
        final int before = RouteManager.getInstance().getAllRoute().size();
        app.waitUntil(() -> RouteManager.getInstance().getAllRoute().size() > before
                && app.current() instanceof ShowRouteOrTargetActivity);

        List<Route> routes = RouteManager.getInstance().getAllRoute();
        // The received route is taken as the last one in the library.
        Route got = routes.get(routes.size() - 1);
        assertEquals("巡逻线", got.getName());
        assertEquals(2, got.getItems().size());
        assertEquals("终点", got.getItems().get(1).name);
        assertEquals(116.42, got.getItems().get(1).getPoint().getStandardPoint().getLongitude(), 1e-9);
    }

    @Test
    public void receiverAsksAgainAndThenTellsToScanAgainWhenTheSenderHasStopped() {
        AppDriver app = AppDriver.newUserAtHome();
        TargetManager.save(target("山顶", 39.9, 116.4));
        app.tap("tab_me").tap("layout_target_entry").tap("listview#0").tap("right_img_btn").tap("分享");
        Bitmap qr = shownQrCode(app);
        // The field is set while a local-only hotspot request is live; after backing out of the
        // share screen it is null again, so leaving released the request.
        assertNotNull(ReflectionHelpers.getField(wifi(app), "mLOHSCallbackProxy"));
        app.back().back().back();
        assertSame(null, ReflectionHelpers.getField(wifi(app), "mLOHSCallbackProxy"));
        // The scan then gets no item from the sender, and the scanner shows the empty-data prompt
        // asking to scan again.
        scan(app.tap("layout_sao_yi_sao"), qr);
        app.waitUntil(() -> "请求到的数据为空，请重新扫描".equals(app.text("tips")));
        assertEquals("请求到的数据为空，请重新扫描", app.text("tips"));
    }

    @Test
    public void shareScreenWithoutAnIdClosesWithoutOpeningTheShare() {
        AppDriver app = AppDriver.newUserAtHome();
        Dialog before = ShadowDialog.getLatestDialog();
        // A null id makes the share screen toast that the data is empty; no dialog appears and no
        // hotspot is requested.
        JumpManager.goToQRCodeActivity(app.current(), ShareManager.TYPE_TARGET, null);
        app.settle();
        assertEquals("分享的数据为空，请重试", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertSame(null, ReflectionHelpers.getField(wifi(app), "mLOHSCallbackProxy"));
    }
}
