/*
 * Robolectric tests that walk the app through AppDriver to About, feedback and the startup update
 * check. They check screens, toasts, posts recorded by ZhanjiServer, and the intents that leave
 * the app, read from the host stream. Before and after each test, external storage is mounted, the
 * update release is reset and the update manager singleton is cleared.
 */
package com.dorsano;

import static com.dorsano.StartPathJobsTest.start;
import static com.dorsano.StartPathJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.UpdatePreference;
import com.dorlalor.update.utils.MD5;
import com.dorsano.server.UpdateServer;
import com.dorsano.server.ZhanjiServer;
import com.prilenix.feedback.Activity_feedback;
import com.prilenix.guanyu.ActivityGuanyu;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** About with the server's notices, feedback to the server, and the self-update from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackUpdateJobsTest {
    /**
     * Receives what start(host) writes; tests search it for outgoing intents, such as VIEW for a
     * link or the package-archive install.
     */
    private final ByteArrayOutputStream host = new ByteArrayOutputStream();

    /** A new user at home, with a log of what the app hands to the host. */
    private AppDriver home() {
        // Fourteen seconds of app time pass before the privacy, consent and offline-login taps, so
        // startup is done before anything is tapped.
        AppDriver app = start(host).waitFor(14000).tap("private_sure").tap("renzheng").tap("btn_lixianlogin");
        return until(app, () -> app.current() instanceof HomeActivity);
    }

    /**
     * Each test is a new process for the update manager, a singleton whose state would outlive it,
     * on a device whose external storage is mounted (the download goes there).
     */
    @Before
    @After
    public void newUpdateManager() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Announces a release with null fields and code 0; each test that needs an update
        // announces its own after this.
        UpdateServer.release(null, null, null, 0, null);
        // Nulling the static Instance field makes the next UpdateManger use build a new one. If
        // the field is renamed, getDeclaredField throws and every test here fails.
        Field instance = UpdateManger.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheDownloadOfANewerOneFromTheNotices() {
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_guanyuzhanji");
        assertEquals(ActivityGuanyu.class, app.current().getClass());
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(app.text("version"), app.text("version").endsWith("(1.0)"));
        // The tips text only changes when the check completes, so it is polled.
        until(app, () -> app.text("version_tips").equals("已是最新版本"));

        // The notice is added after the first visit; leaving and reopening About makes the screen
        // read notices again.
        ZhanjiServer.addTongzhi("4", "2", "http://127.0.0.1:17070/apk/2.apk", "新版本 2.0", "修正了若干问题");
        app.back().tap("set_guanyuzhanji");
        until(app, () -> app.screen().contains("新版本 2.0"));
        assertEquals("有版本更新", app.text("version_tips"));
        // The download does not open an in-app screen; it leaves as a VIEW intent for the URL,
        // which is visible in host.
        app.tap("下载");
        assertTrue(host.toString(), host.toString().contains("act=android.intent.action.VIEW dat=http://127.0.0.1:17070/"));
    }

    @Test
    public void feedbackGoesToTheServerAndAnEmptyMessageIsRefused() {
        // Sending with both fields empty must show the toast and stay on the feedback screen.
        AppDriver app = home().tap("tab_me").tap("layout_setting").tap("set_yijianfankui").tap("fb_send_btn");
        assertEquals("问题和意见不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_feedback.class, app.current().getClass());

        // Earlier tests in this JVM may have left posts, so the new post is expected at index
        // before.
        int before = ZhanjiServer.feedbackPosts().size();
        app.type("fb_sjhm", "13800000000").type("fb_send_content", "地图能再快一点吗？").tap("fb_send_btn");
        until(app, () -> app.current() instanceof SetActivity);
        List<Map<String, Object>> posts = ZhanjiServer.feedbackPosts();
        assertEquals(before + 1, posts.size());
        // "cantact" is the key as the app sends it.
        assertEquals("13800000000", posts.get(before).get("cantact"));
        assertEquals("地图能再快一点吗？", posts.get(before).get("suggest"));
        assertEquals("发送成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives 60 KiB of bytes fixed by the seed; seeds 1 and 2 give different contents, so their
     * MD5s differ.
     */
    private static byte[] apk(long seed) {
        byte[] apk = new byte[60 * 1024];
        new Random(seed).nextBytes(apk);
        return apk;
    }

    @Test
    public void homeFindsANewerVersionDownloadsItChecksItsMd5AndHandsItToTheInstaller() {
        byte[] apk = apk(1);
        // Announced before home() so the startup check sees it.
        UpdateServer.release("战术助手 2.0", "新的测量工具", "2.0", 2, apk);
        AppDriver app = home();
        // screen() lists id names of views with text, so this waits for the update dialog's
        // confirm button.
        until(app, () -> app.screen().contains("dialog_sure_btn"));
        assertEquals("战术助手 2.0", app.text("dialog_title"));
        app.tap("dialog_sure_btn");
        until(app, () -> host.toString().contains("package-archive"));
        // The file must land on external storage, which is why setup mounts it.
        String path = UpdatePreference.getUpdateConfig().getFilePath();
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertTrue(host.toString(), host.toString().contains("dat=file:///... typ=application/vnd.android.package-archive"));
        // The MD5 of the downloaded file must match the one kept in the update config; the
        // comparison ignores case, since hex digits may be printed in either case.
        assertTrue(MD5.getFileMD5(path).equalsIgnoreCase(UpdatePreference.getUpdateConfig().getMd5()));
    }

    @Test
    public void aDownloadThatDoesNotMatchTheAnnouncedMd5IsNotInstalledAndIsOfferedAgain() {
        UpdateServer.release("战术助手 2.0", "新的测量工具", "2.0", 2, apk(1));
        AppDriver app = home();
        until(app, () -> app.screen().contains("dialog_sure_btn"));
        // Same name and version, but new bytes: what is downloaded now differs from the file the
        // first announcement was made for.
        UpdateServer.release("战术助手 2.0", "新的测量工具", "2.0", 2, apk(2));
        app.tap("dialog_sure_btn");
        until(app, () -> app.screen().contains("下载未完成，是否重新下载？"));
        // No install intent may leave the app for a mismatched file.
        assertFalse(host.toString(), host.toString().contains("package-archive"));
    }
}
