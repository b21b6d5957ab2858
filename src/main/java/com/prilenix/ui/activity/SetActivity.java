/*
 * Settings hub screen that binds a list of rows to one shared listener, which opens other screens
 * through JumpManager, and handles two buttons inline. The zhuxiao button clears stored user info
 * by writing null, logs out the current MIMCUser if there is one, shows a toast, opens the login
 * screen and finishes. The set_tuichudenglu row instead hands logout to AppSPUtils.logout and
 * finishes. The pengyouquan button shares a fixed title, text and address through WxShareManager.
 * initView must run after setContentView so that every findViewById call finds its row.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.wxapi.WxShareManager;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.xiaomi.mimc.MIMCUser;

public class SetActivity extends CommonActivity {

    /**
     * Row views from activity_set; each one gets only mClickListener, which tells them apart by
     * view id.
     */
    private View set_tuichudenglu,set_zhanghaoanquan,set_xinxiaoxitongzhi,set_gongnengshezhi,set_qingkongliantianjilu,set_yijianfankui,set_guanyuzhanji, set_yinsi,
            set_fenxiangzhanji;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.setting_entry);
        findViewById(R.id.zhuxiao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored user info is cleared before logout and navigation, and finish() comes
                // last so this screen closes after the login screen is started.
                AppSPUtils.writeUserinfo(null);
                MIMCUser user = UserManager.getInstance().getUser();
                // The null guard lets the screen still clear info and navigate when getUser
                // returns null.
                if (user!=null) {
                    user.logout();
                }
                Toast.makeText(SetActivity.this, "用户注销，请重新登录！", Toast.LENGTH_SHORT).show();
                JumpManager.goTologinActivity(SetActivity.this);
                finish();
            }
        });
        set_gongnengshezhi = (View) findViewById(R.id.set_gongnengshezhi);
        set_guanyuzhanji = (View) findViewById(R.id.set_guanyuzhanji);
        set_qingkongliantianjilu = (View) findViewById(R.id.set_qingkongliantianjilu);
        set_tuichudenglu = (View) findViewById(R.id.set_tuichudenglu);
        set_xinxiaoxitongzhi = (View) findViewById(R.id.set_xinxiaoxitongzhi);
        set_yijianfankui = (View) findViewById(R.id.set_yijianfankui);
        set_zhanghaoanquan = (View) findViewById(R.id.set_zhanghaoanquan);
        set_yinsi = (View) findViewById(R.id.set_yinsi);
        set_fenxiangzhanji = (View) findViewById(R.id.set_fenxiangzhanji);
        // mClickListener is a field initializer, so it is already non-null here even though it is
        // declared further down.
        set_gongnengshezhi.setOnClickListener(mClickListener);
        set_guanyuzhanji.setOnClickListener(mClickListener);
        set_qingkongliantianjilu.setOnClickListener(mClickListener);
        set_tuichudenglu.setOnClickListener(mClickListener);
        set_xinxiaoxitongzhi.setOnClickListener(mClickListener);
        set_yijianfankui.setOnClickListener(mClickListener);
        set_zhanghaoanquan.setOnClickListener(mClickListener);
        set_yinsi.setOnClickListener(mClickListener);
        set_fenxiangzhanji.setOnClickListener(mClickListener);
        
        findViewById(R.id.pengyouquan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Title, text and target address are fixed literals; nothing from the user's data
                // is included.
                new WxShareManager(SetActivity.this).shareUrltoPengyouquan("我是战迹铁粉，我为战迹代言！",
                        "欢迎在官网appsite.example下载【战迹】APP查看电话、价格以及使用导航等更多丰富功能", "appsite.example");

            }
        });
    }

    /**
     * One listener serves all rows by switching on v.getId(); a view id with no case is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.set_gongnengshezhi:
                JumpManager.goToSettingActivity(SetActivity.this);
                break;
            case R.id.set_guanyuzhanji:
                JumpManager.goToGuanyu(SetActivity.this);
                break;
            case R.id.set_qingkongliantianjilu:
                break;
            case R.id.set_tuichudenglu:
                // Logout is delegated to AppSPUtils with this activity as context, and then the
                // screen closes; unlike the zhuxiao button, no login screen is opened here.
                AppSPUtils.logout(SetActivity.this);
                finish();
                break;
            case R.id.set_zhanghaoanquan:
                new JumpManager();
                // The value under whydophongverify is written before the jump, so it is already
                // stored when the phone verification screen starts.
                AppSPUtils.setValueToPrefrences("whydophongverify", "资料修改");
                JumpManager.goToPhoneverifyActivity(SetActivity.this);
                break;
            case R.id.set_xinxiaoxitongzhi:
                JumpManager.goToNewMessageSettingActivity(SetActivity.this);
                break;
            case R.id.set_yijianfankui:
                JumpManager.goToFeedbackActivity(SetActivity.this);
                break;
            case R.id.set_fenxiangzhanji:
                // Sharing from this row goes through AppSPUtils.wechatshare, a different path from
                // the pengyouquan button.
                AppSPUtils.wechatshare(SetActivity.this);
                break;
            }
        }

    };
}
