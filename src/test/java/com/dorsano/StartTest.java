/*
 * Runs the shortest full start path, a new user agreeing and logging in offline, then checks the
 * home screen's default map and the call sign on the me tab.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserAgreesLogsInOfflineAndMeTabShowsTheCallSignTheServerGave() {
        AppDriver app = AppDriver.newUserAtHome();
        assertEquals(HomeActivity.class, app.current().getClass());
        // the map switch setting's default, 高清地图模式, shows the online map and not the Baidu map
        assertTrue(app.view("tab_online_map").isShown());
        assertFalse(app.current().findViewById(R.id.tab_map).isShown());

        app.tap("tab_me");
        // The call sign comes from the stored user the server's reply filled in, so it must be
        // positive and appear in the zhanjicode view after its label.
        int callSign = AppSPUtils.readUserinfo().getZhanjicode();
        assertTrue(callSign > 0);
        assertTrue(app.text("zhanjicode"), app.text("zhanjicode").contains("呼号： " + callSign));
    }
}
