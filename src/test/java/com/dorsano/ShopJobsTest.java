/*
 * Robolectric tests that drive the app from launch through its shop, member checkout, membership
 * purchase, referrer gift and WeChat login and share callbacks. Each test builds an AppDriver,
 * taps and types by view id or label, then waits with until until the app and ZhanjiServer reach
 * the expected state. ZhanjiServer's order list, PayTask's paid switch, the static cart and the
 * Robolectric toast and log shadows are the shared state the checks read. WeChat answers are faked
 * by fromWechat, which sends a response bundle to the app's wxapi entry activity as the WeChat app
 * would.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dorsano.server.ZhanjiServer;
import com.dorsano.shangcheng.hw.ContentDatas;
import com.dorsano.shangcheng.hw.DailyDetailActivity;
import com.dorsano.shangcheng.hw.DingdanDetailActivity;
import com.dorsano.shangcheng.hw.PayActivity;
import com.dorsano.shangcheng.hw.ShangpinDetailActivity;
import com.dorsano.shangcheng.hw.ShopActivity;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HomeActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The shop, the membership purchase, the referrer gift and the WeChat callbacks, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Set by each test or helper before use; the helpers below dereference it, so it must be
     * assigned first.
     */
    private AppDriver app;

    @Before
    public void emptyCart() {
        // buyList is a static cart shared by all tests in the JVM, so without clearing it rows
        // from an earlier test would change the totals checked here.
        ContentDatas.buyList.clear();
    }

    @Test
    public void shopListsTheCatalogueKindsAndTheProductsOfAKind() {
        openShop();
        ListView kinds = (ListView) app.view("daily_lv");
        assertEquals(2, kinds.getCount());
        assertEquals("户外装备", kinds.getItemAtPosition(0));
        assertEquals("日用品", kinds.getItemAtPosition(1));

        app.tap("daily_lv#1");
        // Both conditions are waited for, because the new activity can appear before its product
        // list has loaded.
        until(() -> app.current() instanceof DailyDetailActivity && listSize("detail_daily_lv") == 2);
        assertEquals("速干毛巾", app.text("item_shop_tv_title"));
        assertEquals("￥19.0", app.text("item_shop_tv_price"));
        assertEquals("￥15.0", app.text("item_shop_tv_youhuiprice"));
    }

    @Test
    public void productDetailAddsToTheCartWhichSumsTheListPriceForANonMember() {
        openKind0();
        app.tap("contain");
        assertEquals(ShangpinDetailActivity.class, app.current().getClass());
        assertEquals("金属外壳，带密位刻度和测距尺", app.text("xiangqing"));

        // a second tap adds no second row
        app.tap("btnIncrease").tap("item_detail_btn").tap("item_detail_btn");
        assertTrue(ShadowToast.showedToast("商品已添加至购物车"));
        app.tap("right_txt_btn");
        assertEquals(ShopActivity.class, app.current().getClass());
        assertEquals("指北针", app.text("item_shop_tv_title"));
        // One increase gives quantity 2, and 2 × the 35.0 list price is 70.0; the repeated add-tap
        // leaves one row, so the total is not doubled again.
        assertEquals("￥70.0", app.text("shop_cal_tv"));
    }

    @Test
    public void aMemberPaysTheMemberPriceInTheCartAndAtTheOrder() {
        openKind0();
        // Set before the product is added, so the cart row and the order both see a member: 2 ×
        // 30.0 gives 60.0.
        AppSPUtils.writeIshuiyuan(true);
        app.tap("btnIncrease").tap("item_detail_btn").tap("right_txt_btn");
        assertEquals("￥30.0", app.text("item_shop_tv_price"));
        assertEquals("￥60.0", app.text("shop_cal_tv"));

        app.tap("shop_calculate_btn");
        assertEquals(PayActivity.class, app.current().getClass());
        assertEquals("￥60.0", app.text("pay_et_total"));
        // Moving to checkout empties the cart.
        assertTrue(ContentDatas.buyList.isEmpty());
    }

    @Test
    public void anOrderIsPostedAndStaysUnpaidWhenWechatPayIsNotThere() {
        Map<String, Object> order = placeOrder();
        assertEquals("" + AppSPUtils.readUserinfo().getZhanjicode(), order.get("huhao"));
        assertEquals("35.0", order.get("shangpinjiage"));
        assertEquals("张三", order.get("shouhuoren"));
        assertEquals(500, AppSPUtils.readFee());
        assertEquals(PayActivity.class, app.current().getClass());
        // placeOrder already waited for the SDK pay request, and no WeChat answer has come, so the
        // order is still unpaid.
        assertEquals("未付款", order.get("shifoufukuan"));
    }

    @Test
    public void aPaidShopOrderIsMarkedPaidBuysNoMembershipAndIsConfirmedFromMyOrders() {
        Map<String, Object> order = placeOrder();
        // The server would report a membership, yet a shop payment must not store one, as checked
        // below.
        ZhanjiServer.makeMember("" + AppSPUtils.readUserinfo().getZhanjicode(), monthsFromToday(12));
        fromWechat("WXPayEntryActivity", payResp(BaseResp.ErrCode.ERR_OK));
        until(() -> ShadowToast.showedToast("购买成功！"));
        // The toast can come before the paid flag reaches the server, so real time is allowed to
        // pass first.
        pause(1000);
        assertEquals("已付款", lastOrder().get("shifoufukuan"));
        assertNull(AppSPUtils.readUserinfo().getHuiyuandate());

        app.back().tap("right_txt_btn");
        until(() -> listSize("daily_lv") == 1);
        // My orders lists each order by its date string, which must match the one posted.
        assertEquals(order.get("date"), ((ListView) app.view("daily_lv")).getItemAtPosition(0));
        app.tap("daily_lv#0");
        assertEquals(DingdanDetailActivity.class, app.current().getClass());
        assertEquals("已付款", app.text("sffk"));
        app.tap("right_txt_btn");
        until(() -> ShadowToast.showedToast("确认收货成功！"));
        assertEquals("已确认", lastOrder().get("querenshouhuo"));
    }

    @Test
    public void membershipShowsTheServerPricesAndAlipayAnswersUnpaidSoNothingChanges() {
        openMembership();
        assertEquals("¥10", app.text("jiageyi"));
        assertEquals("¥25", app.text("jiagesan"));
        assertEquals("¥88", app.text("jiageshier"));

        // PayTask answers unpaid unless setAnswerPaid(true), so this purchase fails and stores
        // nothing.
        app.tap("sangeyue").tap("支付宝");
        until(() -> ShadowToast.showedToast("支付失败."));
        assertNull(AppSPUtils.readUserinfo().getHuiyuandate());
        assertFalse(AppSPUtils.readIshuiyuan());
    }

    @Test
    public void aPaidAlipayPurchaseStoresTheEndDateTheServerSigned() {
        openMembership();
        // the test stands for the billing service: the payment answers paid and the server records it
        ZhanjiServer.makeMember("" + AppSPUtils.readUserinfo().getZhanjicode(), monthsFromToday(3));
        // PayTask's switch is static; the finally block resets it so later tests get an unpaid
        // answer again.
        PayTask.setAnswerPaid(true);
        try {
            app.tap("sangeyue").tap("支付宝");
            until(() -> ShadowToast.showedToast("会员购买成功，重启程序生效！"));
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // Dates are compared as yyyy-MM-dd strings, since the stored value is a Date and the
        // server got a formatted one.
        assertEquals(monthsFromToday(3), AppSPUtils.dateToString(AppSPUtils.readUserinfo().getHuiyuandate()));
    }

    @Test
    public void wechatMembershipGoesToTheSdkAndOnlyAPaidAnswerStoresTheEndDate() {
        openMembership();
        app.tap("shiergeyue").tap("微信");
        until(ShopJobsTest::wechatWasAskedToPay);
        assertEquals(12, AppSPUtils.readFee());

        // A cancel and then a paid answer go to the same entry activity; only the second one
        // stores a date.
        fromWechat("WXPayEntryActivity", payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(ShadowToast.showedToast("用户取消支付"));
        assertNull(AppSPUtils.readUserinfo().getHuiyuandate());

        ZhanjiServer.makeMember("" + AppSPUtils.readUserinfo().getZhanjicode(), monthsFromToday(12));
        fromWechat("WXPayEntryActivity", payResp(BaseResp.ErrCode.ERR_OK));
        until(() -> ShadowToast.showedToast("会员购买成功，重启程序生效！"));
        assertEquals(monthsFromToday(12), AppSPUtils.dateToString(AppSPUtils.readUserinfo().getHuiyuandate()));
    }

    @Test
    public void giftToTheReferrerAsksTheServerButNotForOneself() {
        openMembership();
        // The user's own number is refused in the app with a toast, before any server call.
        app.type("haoyouhuhao", "" + AppSPUtils.readUserinfo().getZhanjicode()).tap("tuijianren");
        assertTrue(ShadowToast.showedToast("不能给自己赠送会员"));

        // Another number needs the confirm dialog, and the server's answer produces the second
        // toast.
        app.type("haoyouhuhao", "9999").tap("tuijianren").tap("确定");
        until(() -> ShadowToast.showedToast("未赠送会员"));
    }

    @Test
    public void wechatLoginAnswerLogsInWithTheSignedMembershipReplyAndItsPrices() {
        app = AppDriver.start().waitFor(14000).tap("private_sure").tap("renzheng").tap("btn_wxLogin");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        fromWechat("WXEntryActivity", resp);
        until(() -> app.current() instanceof HomeActivity);
        // The stored openid is the auth code with a "wx" prefix: "c0de" becomes "wxc0de".
        assertEquals("wxc0de", AppSPUtils.readUserinfo().getOpenid());
        // The twelve-month price from the login reply is 88, the same figure the membership page
        // shows.
        assertEquals(88, AppSPUtils.readUserinfo().getShier());
    }

    @Test
    public void sharedToMomentsAnswerAsksTheServerForTheReward() {
        openMembership();
        app.tap("pengyouquan");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The transaction is the MD5 of "pengyouquan", the id of the share button tapped, so the
        // answer reads as a moments share.
        resp.transaction = AppSPUtils.getStringMD5("pengyouquan");
        fromWechat("WXEntryActivity", resp);
        until(() -> ShadowToast.showedToast("分享成功，未赠送会员"));
    }

    // ---- the user's way, and what WeChat would do

    private void openMembership() {
        app = AppDriver.newUserAtHome();
        until(() -> app.current() instanceof HomeActivity);
        app.tap("tab_me").tap("layout_shangcheng");
    }

    private void openShop() {
        openMembership();
        app.tap("yanjing");
        until(() -> listSize("daily_lv") == 2);
    }

    private void openKind0() {
        openShop();
        app.tap("daily_lv#0");
        until(() -> listSize("detail_daily_lv") == 3);
    }

    /** Buys the first product at once and confirms the order; returns the order the server got. */
    private Map<String, Object> placeOrder() {
        openKind0();
        // Counted before ordering, so the wait below sees exactly one new order on the server.
        int before = ZhanjiServer.orders().size();
        app.tap("item_detail_btn_ligm").type("pay_et_shr", "张三").type("pay_et_address", "北京")
                .type("pay_et_phone", "13800000000").tap("pay_btn_sure");
        // Waits for the server record and the confirm dialog together; tapping the dialog too
        // early would fail.
        until(() -> ZhanjiServer.orders().size() == before + 1 && app.view("确定") != null);
        app.tap("确定");
        until(ShopJobsTest::wechatWasAskedToPay);
        return lastOrder();
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = ZhanjiServer.orders();
        // Throws if the server holds no order; callers use it only after an order was placed.
        return orders.get(orders.size() - 1);
    }

    /** The WeChat SDK got a pay request (and, WeChat not being installed, refused it). */
    private static boolean wechatWasAskedToPay() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matched on both the SDK log tag prefix and the exact message, so other SDK log lines
            // don't count.
            if (item.tag.startsWith("MicroMsg.SDK") && item.msg.equals("sendReq, req type = 5")) {
                return true;
            }
        }
        return false;
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /** Delivers a response the way the WeChat app does: an intent with its message checksum to the app's entry. */
    private void fromWechat(String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key goes into the same bundle as the response fields, which the entry activity
        // reads from the intent.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.app.getPackageName();
        args.targetClassName = "com.dorsano.wxapi." + entry;
        args.bundle = bundle;
        // send must report delivery; if it fails, the test fails here rather than in a later wait.
        assertTrue(MMessageActV2.send(app.app, args));
        // Runs the entry activity's handling before the caller checks the result.
        app.settle();
    }

    private int listSize(String id) {
        try {
            return ((ListView) app.view(id)).getCount();
        } catch (AssertionError notShownYet) {
            // -1 marks a list that is not shown yet, so a wait for a count of 0 or more keeps
            // looping.
            return -1;
        }
    }

    /** Lets the app and the stand-in server work until the condition holds (at most some 30 s). */
    private void until(BooleanSupplier done) {
        // At most 60 pauses of 200 ms, about 12 s of sleep plus settle time, and the loop stops as
        // soon as the condition holds.
        for (int i = 0; i < 60 && !holds(done); i++) {
            pause(200);
        }
        // Checked once more after the last pause so a condition met at the end still passes.
        assertTrue("not reached in time", holds(done));
    }

    /** Lets real time pass for the worker threads and the server, then lets the app settle. */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the runner, and still settles the app.
            Thread.currentThread().interrupt();
        }
        app.settle();
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (AssertionError notYet) {
            // An assertion failing inside the condition, such as a view not found yet, counts as
            // not reached.
            return false;
        }
    }

    private static String monthsFromToday(int months) {
        Calendar c = Calendar.getInstance();
        // Calendar clamps to month ends: a 31st plus one month falls on the last day of a shorter
        // month, the same date the server is told.
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
