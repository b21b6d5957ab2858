/*
 * Tests the friends, position and chat features by starting the app under Robolectric, passing the
 * offline login and then working the home screen through AppDriver. GPS fixes come from
 * LocationManager's shadow, and messages and position reports come from Peer accounts. Each test
 * then checks what appears on screen, in toasts, in the local tables and in the server's records.
 * Tests share the static call-sign counter and fix clock, and the singleton friend-position and
 * target tables, which the @Before step empties. me() reads the stored user info, so a test may
 * call it only after home() or restart() has logged in.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.LianxirenCxModel;
import com.dorsano.recordroute.WeizhiDB;
import com.dorsano.recordroute.WeizhiModel;
import com.dorsano.server.ZhanjiServer;
import com.prilenix.common.database.TargetDB;
import com.prilenix.common.database.TargetHaoyouDB;
import com.prilenix.common.im.Constant;
import com.prilenix.common.im.Msg;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.TargetHaoyouManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HaoyouGuijiManagerActivity;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.ShowRouteOrTargetActivity;
import com.prilenix.ui.contact.HaoyouDB;
import com.prilenix.ui.contact.HaoyouModel;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;
import com.renvinor.hellomap.Google_map_Activity;
import com.renvinor.hellomap.HaoyouGuiji_map_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Friends, positions and chat, run from the program's start on the IM relay and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FriendsChatJobsTest {

    /**
     * Shared by all tests in the run and only ever incremented, so each Peer and each ++lastPeer
     * friend number is distinct: the first one is "90001".
     */
    private static int lastPeer = 90000;

    /** A second account with the next free call sign. */
    static class Peer extends AppDriver.Peer {
        Peer() {
            // The call sign is the incremented counter as a decimal string, so Peer accounts never
            // collide with each other or with friend numbers taken from the same counter.
            super("" + (++lastPeer));
        }
    }

    private static AppDriver home() {
        // Output is printed only when the "log" system property is set; a null log keeps the
        // driver silent.
        AppDriver d = new AppDriver();
        d.log = System.getProperty("log") == null ? null : System.out;
        return home(d);
    }

    /** A new user's way in, as AppDriver.newUserAtHome. */
    private static AppDriver home(AppDriver d) {
        // After a 14000 ms wait, taps private_sure, renzheng and btn_lixianlogin in that order,
        // and each tap needs the screen the previous one left.
        return loggedIn(AppDriver.start(d).waitFor(14000).tap("private_sure").tap("renzheng").tap("btn_lixianlogin"));
    }

    /** Lets the server's login answer come in (the first request of a run can be slow). */
    private static AppDriver loggedIn(AppDriver d) {
        // Polls at most 50 times at 100 ms, about 5 s in all, and returns even if HomeActivity
        // never appears, which leaves the failure to the caller's assertions.
        for (int i = 0; i < 50 && !(d.current() instanceof HomeActivity); i++) {
            d.waitFor(100);
        }
        return d;
    }

    private static String me() {
        // The empty-string concatenation turns the stored number into the String form that peers,
        // screen texts and server records are compared against.
        return "" + AppSPUtils.readUserinfo().getZhanjicode();
    }

    /**
     * Starts at the wall clock and gains 2000 ms per fix across all tests, so fix times strictly
     * increase even when the emulated clock stands still.
     */
    private static long fixTime = System.currentTimeMillis();

    private static void fix(AppDriver app, double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(50);
        // 10 m/s is the speed read back as "36.0" in gpsFixIsShownInTheStandardAndTheCustomSystem,
        // that is 10 × 3.6 km/h.
        l.setSpeed(10);
        l.setAccuracy(3);
        l.setTime(fixTime += 2000);
        // Stamps the fix with the emulated clock's current elapsed time, so it carries the same
        // time base as the rest of the run.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Lets the location listeners and the screen update before the caller asserts anything.
        app.waitFor(2000);
    }

    /** Adds a friend through the friend tab's "+" menu and the add dialog. */
    private static void addFriend(AppDriver app, String huhao, String name) {
        // The "+" menu entry is tapped by its text, and the dialog fields are then filled by their
        // ids.
        app.tap("tab_contact").tap("right_img_btn").tap("添加好友");
        app.type("hyhuhao", huhao).type("hyxinming", name).tap("tianjia");
    }

    /** The user closes the app and starts it again, logging in offline once more. */
    private static AppDriver restart(AppDriver app) {
        // Unlike the first start, there is no private_sure tap. After 3000 ms the same two login
        // taps follow, and then the same wait for HomeActivity.
        return loggedIn(app.restart().waitFor(3000).tap("renzheng").tap("btn_lixianlogin"));
    }

    /** The user's friends as the server lists them (cxhaoyou). */
    private static List<HaoyouModel> serverFriends(AppDriver app) {
        final List<HaoyouModel> friends = new ArrayList<>();
        // A one-element array, because the anonymous callback can set an element of it but cannot
        // reassign a local.
        final boolean[] done = {false};
        new ZhanjiPresent().cxhaoyou(me(), new BaseZhanjiPresent.ICallBack<LianxirenCxModel>() {
            @Override
            public void onSuccess(LianxirenCxModel model) {
                friends.addAll(model.getData());
                done[0] = true;
            }

            @Override
            public void onFail(String error) {
                // A failure also ends the wait, leaving the list empty, so a failed query looks
                // the same as "no friends".
                done[0] = true;
            }
        });
        // Waits at most 50 × 100 ms for either callback. On timeout the list is returned as far as
        // it has been filled.
        for (int i = 0; i < 50 && !done[0]; i++) {
            app.waitFor(100);
        }
        return friends;
    }

    /** Taps the friend row, then an entry of its action sheet. */
    private static AppDriver sheet(AppDriver app, String action) {
        // The friend row, found by its id, opens the action sheet, and the entry is then tapped by
        // its visible text.
        return app.tap("layout_user_information").tap(action);
    }

    @Before
    public void forgetTheRowsOfEarlierTests() {
        // The friend-position and target tables keep one static connection, which outlives a test.
        if (TargetHaoyouDB.getInstance() != null) {
            // Each table is cleared only if an earlier test has already opened its connection.
            TargetHaoyouDB.getInstance().clear();
        }
        if (TargetDB.getInstance() != null) {
            TargetDB.getInstance().clear();
        }
    }

    @Test
    public void gpsFixIsShownInTheStandardAndTheCustomSystem() {
        AppDriver app = home();
        fix(app, 39.9, 116.4);
        assertEquals("39.9", app.text("standard_dimen_one_value"));
        assertEquals("116.4", app.text("standard_dimen_two_value"));
        // The custom readout is the CGCS2000 grid value of the same fix (39.9, 116.4).
        assertEquals("CGCS2000坐标", app.text("text_custom_coordinate_name"));
        assertEquals("4418598", app.text("custom_dimen_one_value"));
        assertEquals("20448688.86", app.text("custom_dimen_two_value"));
        // Shows the fix's 10 m/s speed as 36.0, i.e. in km/h.
        assertEquals("36.0", app.text("move_speed_value"));
    }

    @Test
    public void withLocationOffTheTabRemindsAndOpensTheLocationSettings() {
        AppDriver app = new AppDriver();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures the driver's log so the test can search the description of the intent the app
        // starts.
        app.log = new PrintStream(out, true);
        // Location is turned off before the first start, so HomeActivity finds it off on its first
        // check.
        shadowOf((LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        home(app);
        assertTrue(app.screen().contains("请打开GPS定位权限"));
        app.tap("确定");
        assertTrue(out.toString().contains("act=android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    @Test
    public void gpsStartsWhenLocationIsAllowedAfterTheFirstStart() {
        AppDriver app = new AppDriver() {
            @Override
            public void grantPermissions() {
                // Grants what the driver normally grants, then takes both location permissions
                // back, so the first start runs without them.
                super.grantPermissions();
                shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        };
        home(app);
        // The user allows HomeActivity's request, then comes back to the tab.
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Leaving the location tab and coming back re-enters it, now with permission, which is
        // where GPS has to start.
        app.tap("tab_me").tap("tab_location");
        fix(app, 39.9, 116.4);
        assertEquals("39.9", app.text("standard_dimen_one_value"));
    }

    @Test
    public void theFirstFixIsPostedToTheServerAndTheNextNot() {
        AppDriver app = home();
        // Counts this user's earlier posts first, so only the posts caused by the two fixes below
        // are measured.
        int before = positionPosts().size();
        fix(app, 39.9, 116.4);
        fix(app, 39.91, 116.41);
        app.waitFor(1000);
        List<Map<String, Object>> posts = positionPosts();
        // Two fixes give a single post, and it carries the first fix's coordinates.
        assertEquals(before + 1, posts.size());
        assertEquals("39.9,116.4", posts.get(posts.size() - 1).get("content"));
    }

    private static List<Map<String, Object>> positionPosts() {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : ZhanjiServer.tongjiPosts()) {
            // Keeps only posts whose caozuo is "位置" and whose huhao is the current user's call
            // sign.
            if ("位置".equals(p.get("caozuo")) && me().equals(p.get("huhao"))) {
                posts.add(p);
            }
        }
        return posts;
    }

    @Test
    public void whileRecordingEachFixIsStoredAsATrackPointAndBroadcast() {
        AppDriver app = home();
        // Sets the recording flag directly instead of tapping the map button.
        AppSPUtils.writeStartRecordRoute(); // what the map's "实时轨迹" button sets
        fix(app, 39.9, 116.4);
        fix(app, 39.91, 116.41);
        List<WeizhiModel> rows = new WeizhiDB(app.app, "weizhi_db", 1).queryAll();
        assertEquals(2, rows.size());
        // Rows come back in insertion order, so the second row holds the second fix's latitude.
        assertEquals("39.91", rows.get(1).getWeidu());
        int broadcasts = 0;
        for (Intent i : shadowOf(app.app).getBroadcastIntents()) {
            // Counts only the track broadcasts. Two fixes are expected to give exactly two of
            // them.
            if ("com.dorsano.jiluguiji".equals(i.getAction())) {
                broadcasts++;
            }
        }
        assertEquals(2, broadcasts);
    }

    @Test
    public void imSessionGoesOnlineWithTheCallSignAndReloadsItsHistoryAtTheNextStart() {
        AppDriver app = home();
        assertEquals("在线(呼号:" + me() + "  )", app.text("mimc_status"));
        Peer b = new Peer();
        b.send(me(), Constant.VERSION, "收到请回答");
        b.report(me(), 39.91, 116.41);
        app.settle();
        // The text and the position report both count as messages (2), and the report alone counts
        // under 位置 (1).
        assertEquals("消息：2", app.text("xiaoxi_status"));
        assertEquals("位置：1", app.text("weizhi_status"));

        // After the restart, the history list and the message counter are expected to be reloaded.
        app = restart(app);
        assertTrue(app.screen().contains("收到请回答"));
        assertTrue(app.screen().contains("位置报告：" + b.account));
        assertEquals("消息：2", app.text("xiaoxi_status"));
    }

    @Test
    public void aPositionReportGoesToTheTappedSenderAsAVersionOneMessage() {
        AppDriver app = home();
        // A fix is given first, so the app has its own position to send.
        fix(app, 39.9, 116.4);
        Peer b = new Peer();
        b.send(me(), Constant.VERSION, "报告位置");
        // img_chat on the received message's row addresses the reply to its sender, and
        // im_send_msg_weizhi sends a position report.
        app.settle().tap("img_chat").tap("im_send_msg_weizhi");
        app.settle();
        // The newest message the peer received.
        Msg m = b.got.get(b.got.size() - 1);
        assertEquals(Constant.TARGE_VERSION, m.getVersion());
        // The payload is a Target in string form, carrying the sender's call sign and the fix
        // latitude of 39.9.
        Target t = Target.getObjectFromString(new String(m.getPayload()));
        assertEquals(me(), t.call);
        assertEquals(39.9, t.getPoint().getStandardPoint().getLatitude(), 1e-6);
    }

    @Test
    public void friendListIsLoadedFromTheServerWithTheFriendsLastReportedPosition() {
        AppDriver app = home();
        Peer b = new Peer();
        // The report arrives before the sender is a friend, and it still has to show on the friend
        // row after the restart.
        b.report(me(), 39.91, 116.41);
        app.settle();
        addFriend(app, b.account, "老王");
        // On a new phone the local friend table is empty; the server keeps the list.
        new HaoyouDB(app.app, "haoyou_db", 1).deleteall();
        app = restart(app).tap("tab_contact");
        assertEquals("老王", app.text("user_nick"));
        // 4419702 is the leading X grid value of the reported 39.91, 116.41. The message argument
        // shows the actual text if the check fails.
        assertTrue(app.text("weizhi"), app.text("weizhi").startsWith("位置：X坐标:4419702"));
        // Reloading the list from the server also writes the friend back into the emptied local
        // table.
        assertEquals(1, new HaoyouDB(app.app, "haoyou_db", 1).queryByHuhao(b.account).size());
    }

    @Test
    public void aFriendIsAddedAndEditedOnTheServerThenInTheLocalTable() {
        AppDriver app = home();
        // Only a number is needed here; no Peer account is used.
        String friend = "" + (++lastPeer);
        addFriend(app, friend, "老李");
        assertTrue(ShadowToast.showedToast("添加好友成功！"));
        assertEquals("老李", app.text("user_nick"));

        sheet(app, "修改好友");
        // The call sign field stays disabled while editing, so only the name and remark change.
        assertFalse(app.view("hyhuhao").isEnabled());
        app.type("hyxinming", "李排长").type("hybeizhu", "一排").tap("tianjia");
        assertTrue(ShadowToast.showedToast("保存好友成功！"));
        assertEquals("李排长", app.text("user_nick"));
        assertEquals("呼号：" + friend + "    一排", app.text("zhanjicode"));
        assertEquals("李排长", new HaoyouDB(app.app, "haoyou_db", 1).queryByHuhao(friend).get(0).getName());
        // get(0) holds because this freshly created user has exactly one friend on the server.
        assertEquals("李排长", serverFriends(app).get(0).getName());
    }

    @Test
    public void aLongPressDeletesTheFriendOnTheServerAndLocally() {
        AppDriver app = home();
        String friend = "" + (++lastPeer);
        addFriend(app, friend, "老赵");
        app.view("layout_user_information").performLongClick();
        // settle lets the confirmation dialog appear before "是" is tapped.
        app.settle().tap("是");
        assertTrue(ShadowToast.showedToast("删除成功！"));
        assertTrue(new HaoyouDB(app.app, "haoyou_db", 1).queryByHuhao(friend).isEmpty());
        assertTrue(serverFriends(app).isEmpty());
        assertFalse(app.screen().contains("老赵"));
    }

    @Test
    public void friendActionSheetNavigatesPreviewsSharesSavesUploadsAndOpensTheTrack() {
        ByteArrayOutputStream host = new ByteArrayOutputStream();
        AppDriver app = home();
        // The log is attached after home(), so it captures only the intents started by the sheet
        // entries.
        app.log = new PrintStream(host, true);
        Peer b = new Peer();
        b.report(me(), 39.91, 116.41);
        app.settle();
        addFriend(app, b.account, "老王");
        sheet(app, "查看轨迹");
        // Without membership, the track entry only shows this toast.
        assertTrue(ShadowToast.showedToast("您不是会员，不能查看轨迹"));

        AppSPUtils.writeIshuiyuan(true);
        PackageInfo gaode = new PackageInfo();
        // Installing this package lets the "高德导航" entry find it and start its intent.
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app.app.getPackageManager()).installPackage(gaode);
        sheet(app, "高德导航");
        assertTrue(host.toString().contains("amapuri"));
        sheet(app, "QQ  分享");
        assertTrue(host.toString().contains("pkg=com.tencent.mobileqq"));
        sheet(app, "地图预览");
        assertEquals(ShowRouteOrTargetActivity.class, app.current().getClass());
        app.back();
        sheet(app, "保存到目标库");
        // get(0) holds because @Before emptied the target table.
        assertEquals("位置报告", TargetManager.getAllTarget().get(0).getName());
        // The extra 500 ms lets the upload's reply arrive before the toast is checked.
        sheet(app, "上传云目标库").waitFor(500);
        assertTrue(ShadowToast.showedToast("上传成功"));
        sheet(app, "查看轨迹");
        assertEquals(HaoyouGuijiManagerActivity.class, app.current().getClass());
    }

    @Test
    public void textGoesToTheTappedCallSignToAFriendAndToTheNationalChannel() {
        AppDriver app = home();
        Peer c = new Peer();
        // Joining the group named by Constant.code_guojia is what lets C receive the channel
        // message sent below.
        c.user.joinUnlimitedGroup(Long.parseLong(Constant.code_guojia));
        c.send(me(), Constant.VERSION, "我是C");
        // Replying through img_chat goes to C, the sender of the tapped message.
        app.settle().tap("img_chat").type("im_send_msg_content", "C你好").tap("im_send_msg_send");
        assertEquals("C你好", c.lastText());

        Peer b = new Peer();
        addFriend(app, b.account, "老王");
        // The friend row's fasong button addresses the friend directly.
        app.tap("fasong").type("im_send_msg_content", "老王你好").tap("im_send_msg_send");
        assertEquals("老王你好", b.lastText());

        // The chat entry under tab_me, then its "+" menu's "发送消息", sends to the channel that C
        // joined.
        app.tap("tab_me").tap("layout_liaotian").tap("right_img_btn").tap("发送消息");
        app.type("im_send_msg_content", "国频测试").tap("im_send_msg_send");
        assertEquals("国频测试", c.lastText());
    }

    @Test
    public void aFriendsPositionReportIsSavedAsTheirPositionAndRefreshesTheList() {
        AppDriver app = home();
        Peer b = new Peer();
        addFriend(app, b.account, "老王");
        // Before any report, the friend row shows no position.
        assertFalse(app.screen().contains("位置：X坐标"));
        b.report(me(), 39.91, 116.41);
        app.settle();
        assertTrue(app.text("weizhi").startsWith("位置：X坐标:4419702"));
        // The report is also stored in the friend-position table under the sender's call sign.
        assertEquals(b.account, TargetHaoyouManager.getTargetbycall(b.account).get(0).call);
    }

    @Test
    public void aReceivedRouteIsSavedToTheRouteLibraryByAMember() {
        AppDriver app = home();
        Route route = new Route();
        route.setName("巡逻路线");
        for (double lat : new double[]{39.91, 39.92}) {
            Target t = new Target();
            // Each node is set from latitude, longitude and altitude strings. The final 1 is
            // passed as it stands.
            t.updateValuebyString("" + lat, "116.41", "0", 1);
            route.addPoint(t);
        }
        // The total is set by hand to the number of nodes.
        route.setTotal(2);
        new Peer().send(me(), Constant.ROUTE_VERSION, route.toString());
        // The received route shows as a row with this text, and tapping it offers saving.
        app.settle().tap("路线：巡逻路线");
        assertTrue(ShadowToast.showedToast("只有会员才能保存路线！"));

        AppSPUtils.writeIshuiyuan(true);
        app.tap("路线：巡逻路线").tap("保存");
        assertTrue(ShadowToast.showedToast("保存到路线库成功!"));
        boolean saved = false;
        for (Route r : RouteManager.getInstance().getAllRoute()) {
            // The route library may hold other routes, so the check looks for one with this name
            // and both nodes.
            saved |= r.getName().equals("巡逻路线") && r.getItems().size() == 2;
        }
        assertTrue(saved);
    }

    @Test
    public void friendSearchAndAllFriendsOnOneMapAreForMembers() {
        AppDriver app = home();
        addFriend(app, "" + (++lastPeer), "张三");
        addFriend(app, "" + (++lastPeer), "李四");
        // Typing in the search box is enough to trigger the membership check.
        app.type("editsousuo", "张");
        assertTrue(ShadowToast.showedToast("您不是会员，无法使用搜索功能，请购买会员后再使用。。。"));

        AppSPUtils.writeIshuiyuan(true);
        // As a member, the list filters by 李 and keeps only 李四.
        app.type("editsousuo", "李").settle();
        assertTrue(app.screen().contains("李四"));
        assertFalse(app.screen().contains("张三"));
        app.tap("好友位置");
        assertEquals(Google_map_Activity.class, app.current().getClass());
    }

    @Test
    public void friendTrackListSelectsExportsPreviewsAndDeletesFromTheFriendTable() {
        AppDriver app = home();
        AppSPUtils.writeIshuiyuan(true);
        Peer b = new Peer();
        b.report(me(), 39.91, 116.41);
        b.report(me(), 39.92, 116.42);
        app.settle();
        addFriend(app, b.account, "老王");
        // A copy saved to the target library lets the last check show that deleting a track row
        // leaves the target library alone.
        sheet(app, "保存到目标库");
        sheet(app, "查看轨迹");
        ListView list = (ListView) app.view("listview");
        // Two reports give two track rows.
        assertEquals(2, list.getCount());

        // A long press enters selection mode, so bt_selectall and bt_export act on every row.
        app.longPress("listview#0");
        app.tap("bt_selectall").tap("bt_export");
        // Export writes a non-empty .xls file under the app's file path.
        assertTrue(new File(AppSPUtils.getFilePath(app.app) + "/目标库(战迹).xls").length() > 0);
        app.tap("right_txt_btn");
        assertEquals(HaoyouGuiji_map_Activity.class, app.current().getClass());
        app.back();

        // A tap selects row 0 and bt_delete removes it from the list and from the friend-position
        // table only.
        app.tap("listview#0").tap("bt_delete");
        assertEquals(1, list.getCount());
        assertEquals(1, TargetHaoyouManager.getTargetbycall(b.account).size());
        assertEquals(1, TargetManager.getAllTarget().size());
    }
}
