/*
 * Decides the first screen at launch and then finishes itself. If AppSPUtils.readIshuiyuan is true
 * and a saved user with state 1 exists, it shows an auto-login toast, records a statistics event,
 * initializes the Baidu map SDK and opens the home screen. Otherwise it opens WelcomeActivity.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ToastUtils;
import com.dorsano.R;
import com.dorsano.net.model.WxUserinfoModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;

public class AdActivity extends Activity {

    /**
     * Two-step gate: the first jumpWhenCanClick call only sets it, and a call made while it is
     * already true opens WelcomeActivity; onPause clears it.
     */
    public boolean canJumpImmediately = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        if (AppSPUtils.readIshuiyuan()) {
            WxUserinfoModel wxinfo = AppSPUtils.readUserinfo();
            // Defaults to 1 so a failed read keeps it. If wxinfo is null, getState throws
            // NullPointerException, the empty catch swallows it, and the null check below sends
            // the user to WelcomeActivity.
            int state = 1;
            try {
                state = wxinfo.getState();
            } catch (Exception e) {
            }
            if (wxinfo != null && state == 1) {
                if (state == 1) {
                    Toast.makeText(getApplicationContext(), "用户：" + wxinfo.getNickname() + "  自动登录成功！", Toast.LENGTH_SHORT).show();
                    AppSPUtils.tongji("自动登陆", "用户登陆");
                    SDKInitializer.initialize(getApplicationContext());
                    ToastUtils.showShort("百度地图初始化");
                    JumpManager.goToHomeActivity(this);
                    finish();
                }
            } else {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }


    private void jumpWhenCanClick() {
        Log.d("adjump", "canJumpImmediately:" + canJumpImmediately);

        if (canJumpImmediately) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("adjump", "onPause:" + canJumpImmediately);
        // Jumps only if the flag is still true at resume time; because onPause resets it, a plain
        // pause and resume just re-arms it on the next line.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("adjump", "onPause:" + canJumpImmediately);
        canJumpImmediately = false;
    }

    private void jump() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home presses so they cannot leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
