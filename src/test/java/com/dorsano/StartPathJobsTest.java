/*
 * Checks where each launch of the app lands and what it remembers. It drives the app through
 * AppDriver under Robolectric and reads the outcome from the current activity, toasts, stored
 * preferences and a log of intents handed to the host. Within one test, values written through
 * AppSPUtils and SPUtil outlive each AppDriver.start, so a test relaunches to see a remembered
 * choice. A first launch runs a longer guide than later ones, which is why first-launch tests wait
 * 14000 ms and relaunches 2100 ms. Server replies are pumped by until before asserting on them.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.server.ZhanjiServer;
import com.dorlalor.update.utils.ApkUtil;
import com.prilenix.common.manager.LoginManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.FingerprintUtil;
import com.prilenix.common.utils.SPUtil;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.LoginActivity;
import com.prilenix.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The start path: launcher routing, the guide and splash, consent, the login ways and the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class StartPathJobsTest {

    /** Starts the app with a log of what it hands to the host, as the user sees it. */
    static AppDriver start(ByteArrayOutputStream host) {
        AppDriver d = new AppDriver();
        // Autoflush is on, so the buffer already holds every intent a step logged when the test
        // reads it.
        d.log = new PrintStream(host, true);
        return AppDriver.start(d);
    }

    /** Lets the app's network answers arrive until the condition holds (at most a few seconds). */
    static AppDriver until(AppDriver app, BooleanSupplier done) {
        // Each round lets pending work run; 50 rounds bound the wait, and the failure message
        // names the screen the app is stuck on.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            app.settle();
        }
        assertTrue("still on " + app.current(), done.getAsBoolean());
        return app;
    }

    static AppDriver home() {
        AppDriver app = AppDriver.newUserAtHome();
        // The driver is handed back only once HomeActivity is current, which the polling makes
        // sure of.
        return until(app, () -> app.current() instanceof HomeActivity);
    }

    private static WxUserinfoModel user(int state) {
        // In the routing test the state field decides the outcome: 1 is logged in automatically
        // when the member flag is set, 0 is not.
        WxUserinfoModel m = new WxUserinfoModel();
        m.setNickname("老兵");
        m.setZhanjicode(20001);
        m.setState(state);
        return m;
    }

    /**
     * Auto-login needs both the writeIshuiyuan flag true and a stored user of state 1; dropping
     * either one sends the launch to WelcomeActivity.
     */
    @Test
    public void adScreenSendsAStoredMemberHomeAndEveryoneElseToWelcome() {
        AppSPUtils.writeIshuiyuan(true);
        AppSPUtils.writeUserinfo(user(1));
        AppDriver app = AppDriver.start();
        assertEquals(HomeActivity.class, app.current().getClass());
        assertTrue(ShadowToast.showedToast("用户：老兵  自动登录成功！"));

        AppSPUtils.writeUserinfo(user(0));
        assertEquals(WelcomeActivity.class, AppDriver.start().current().getClass());

        AppSPUtils.writeIshuiyuan(false);
        AppSPUtils.writeUserinfo(user(1));
        assertEquals(WelcomeActivity.class, AppDriver.start().current().getClass());
    }

    @Test
    public void welcomeRunsTheGuideOnFirstLaunchAndTheShortSplashAfterwardsThenLogin() {
        // At 12500 ms the first launch still shows gif_image, and 600 ms later it is on
        // LoginActivity, so the guide ends between those marks; a later launch shows splash_layout
        // and reaches login within 2100 ms.
        AppDriver app = AppDriver.start().waitFor(12500);
        assertEquals(WelcomeActivity.class, app.current().getClass());
        assertTrue(app.view("gif_image").isShown());
        app.waitFor(600);
        assertEquals(LoginActivity.class, app.current().getClass());

        app = AppDriver.start();
        assertTrue(app.view("splash_layout").isShown());
        app.waitFor(2100);
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void consentLinksGoToTheBrowserExitLeavesAndAgreeingIsRemembered() {
        ByteArrayOutputStream host = new ByteArrayOutputStream();
        // Both consent links must appear in the host log as VIEW intents.
        AppDriver app = start(host).waitFor(14000).tap("private_user").tap("private_terms");
        assertTrue(host.toString(), host.toString().contains("act=android.intent.action.VIEW dat=http://maps.example/"));
        assertTrue(host.toString(), host.toString().contains("dat=http://203.0.113.10:8080/"));
        app.tap("private_cancle");
        // Declining may finish the activity or leave none current, so either counts, and
        // is_show_protocol must stay false.
        assertTrue(app.current() == null || app.current().isFinishing());
        assertFalse((Boolean) SPUtil.get(app.app, "is_show_protocol", false));

        // This relaunch is no longer a first launch, so 2100 ms reaches the consent dialog; once
        // agreed, a third launch reaches login with no private_sure in the screen dump.
        app = AppDriver.start().waitFor(2100).tap("private_sure");
        assertTrue((Boolean) SPUtil.get(app.app, "is_show_protocol", false));
        app = AppDriver.start().waitFor(2100);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(app.screen(), app.screen().contains("private_sure"));
    }

    @Test
    public void loginWaitsForThePrivacyBoxToBeTicked() {
        // Without the renzheng tap the other tests make, offline login shows the agree toast and
        // stores no pending user.
        AppDriver app = AppDriver.start().waitFor(14000).tap("private_sure").tap("btn_lixianlogin");
        assertEquals("请同意《战迹隐私政策》", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(AppSPUtils.readUserinfoPre());
    }

    @Test
    public void wechatLoginAsksTheSdkWhichSaysNoAndNothingElseHappens() {
        ByteArrayOutputStream host = new ByteArrayOutputStream();
        // The weixin way is recorded in LoginManager and an intent goes to another app's package,
        // yet the app stays on login with no stored user.
        AppDriver app = start(host).waitFor(14000).tap("private_sure").tap("renzheng").tap("btn_wxLogin").waitFor(500);
        assertEquals(LoginManager.weixin, LoginManager.instance.denglu);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(AppSPUtils.readUserinfo());
        assertTrue(host.toString(), host.toString().contains("(to the host: Intent { flg=0x18000000 cmp=com.tencent.mm/"));
    }

    @Test
    public void offlineLoginRegistersTheDeviceBelievesOnlyASignedMembershipAndGoesHome() {
        // Offline login uses the device fingerprint as openid and stores state 1; a fresh user is
        // not a member.
        AppDriver app = home();
        WxUserinfoModel me = AppSPUtils.readUserinfo();
        assertEquals(FingerprintUtil.getFingerprint(app.app), me.getOpenid());
        assertEquals(1, me.getState());
        assertFalse(AppSPUtils.readIshuiyuan());

        // The server now holds a membership, but while zhanji.signkey holds a foreign key the
        // member flag must stay false; the finally block clears the property even if an assertion
        // fails.
        ZhanjiServer.makeMember("" + me.getZhanjicode(), "2099-12-31");
        System.setProperty("zhanji.signkey", "not-the-app's-key");
        try {
            app.tap("tab_me").tap("logout").tap("renzheng").tap("btn_lixianlogin").waitFor(1000);
            assertEquals(LoginActivity.class, app.current().getClass());
            assertFalse(AppSPUtils.readIshuiyuan());
        } finally {
            System.clearProperty("zhanji.signkey");
        }
        // With the property cleared, the same login reaches home, sets the member flag and keeps
        // the call sign.
        until(app.tap("btn_lixianlogin"), () -> app.current() instanceof HomeActivity);
        assertTrue(AppSPUtils.readIshuiyuan());
        assertEquals(me.getZhanjicode(), AppSPUtils.readUserinfo().getZhanjicode());
    }

    @Test
    public void aRefusedAccountIsToldSoAndStaysOut() {
        AppDriver app = AppDriver.start().waitFor(14000).tap("private_sure").tap("renzheng");
        // The refusal is keyed by the same fingerprint offline login sends.
        ZhanjiServer.refuse(FingerprintUtil.getFingerprint(app.app));
        app.tap("btn_lixianlogin");
        until(app, () -> "用户账号不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppSPUtils.readUserinfo());
    }

    @Test
    public void welcomeAsksForThePhoneStatePermissionThatOfflineLoginNeeds() {
        // The empty override skips the driver's permission grants, so the test sees what
        // WelcomeActivity requests by itself.
        AppDriver noGrants = new AppDriver() {
            @Override
            public void grantPermissions() {
            }
        };
        AppDriver app = AppDriver.start(noGrants);
        List<String> asked = Arrays.asList(shadowOf(app.current()).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.waitFor(14000).tap("private_sure").tap("renzheng");
        until(app.tap("btn_lixianlogin"), () -> app.current() instanceof HomeActivity);
    }

    @Test
    public void firstLaunchPutsOneShortcutToWelcomeOnTheLauncher() {
        AppDriver.start().waitFor(200);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = null;
        // The last INSTALL_SHORTCUT broadcast is kept; if none was sent, install stays null and
        // the test fails on the next line.
        for (Intent i : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                install = i;
            }
        }
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WelcomeActivity.class.getName(), shortcut.getComponent().getClassName());
        assertFalse(ApkUtil.isFirstLaunche(RuntimeEnvironment.getApplication()));
        // isFirstLaunche is now false, so a second createShortcut call must send no further
        // broadcast.
        int before = sent.size();
        ApkUtil.createShortcut(RuntimeEnvironment.getApplication());
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
