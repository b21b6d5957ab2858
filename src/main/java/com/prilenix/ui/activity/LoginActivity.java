/*
 * Handles app login: on start it auto-logs in from stored user info, or else offers a WeChat
 * authorization request or an offline login keyed by a device fingerprint. Offline login registers
 * with the server, stores the result in a "pre" user slot, then queries membership and checks the
 * response signature. A valid response sends the "com.dorsano.weixindenglu" broadcast, which this
 * activity's own receiver handles by copying the pre slot into the committed user slot and opening
 * the home screen. The receiver is registered in onCreate and unregistered in onDestroy. On first
 * run a privacy dialog must be accepted before the map SDK is initialized.
 */
package com.prilenix.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.net.model.ZhanjiHuiyuanModel;
import com.dorsano.net.model.ZhanjiZhuceModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.LoginManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.FingerprintUtil;
import com.prilenix.common.utils.SPUtil;

public class LoginActivity extends CommonActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Created in onCreate and used only by the WeChat login button to send the authorization
     * request.
     */
    private IWXAPI api;
    /**
     * Consent checkbox; both login buttons return early with a toast unless it is checked.
     */
    private CheckBox renzhen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_login);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // Matches the action that the membership success path broadcasts, so this activity
        // receives its own completion signal.
        IntentFilter intent = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        intent.addAction("com.dorsano.weixindenglu");
        // 注册BroadcastReceiver
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intent);
        }
        WxUserinfoModel userinfo = AppSPUtils.readUserinfo();
        // Defaults to 1; if userinfo is null, getState throws, the catch keeps 1, and the null
        // check below still rules out auto-login.
        int state = 1;
        try {
            state =userinfo.getState();
        }catch (Exception e){

        }
        // Auto-login needs all three: a stored user, state 1, and the stored member flag true. For
        // example, state 0 or a false member flag leaves the login screen open.
        if (userinfo != null&&state==1) {
            if(AppSPUtils.readIshuiyuan()) {
                Toast.makeText(this.getApplicationContext(), "微信用户：" + userinfo.getNickname() + "  自动登录成功！", Toast.LENGTH_SHORT).show();
                AppSPUtils.tongji("自动登陆", "用户登陆");
                JumpManager.goToHomeActivity(this);
                // Finishing removes the login screen from the back stack once home is opened.
                finish();
            }

        }



        findViewById(R.id.yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 用户协议
                onFuwutiaokuanClick();
            }
        });

        renzhen = (CheckBox)findViewById(R.id.renzheng);
        renzhen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        findViewById(R.id.btn_wxLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!renzhen.isChecked()){
                    Toast.makeText(LoginActivity.this,"请同意《战迹隐私政策》",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Records WeChat as the chosen login method in the shared LoginManager instance
                // before the request leaves the app.
                LoginManager.instance.denglu = LoginManager.weixin;
                AppSPUtils.tongji("微信登陆", "用户登陆");
                SendAuth.Req req = new SendAuth.Req();
                // Requests several permission scopes in one comma-separated string; WeChat returns
                // the state value unchanged in its response.
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                req.state = "none";
                api.sendReq(req);
            }
        });

        findViewById(R.id.btn_lixianlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!renzhen.isChecked()){
                    Toast.makeText(LoginActivity.this,"请同意《战迹隐私政策》",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Runtime permissions exist only from API 23; this handler checks the
                    // phone-state permission but does not request it, so the user must already
                    // have granted it.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if(ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(LoginActivity.this,"请同意《战迹隐私政策》,并同意读取手机状态权限，否则不能生成设备编号！",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }

                // The same fingerprint serves as both openid and nickname; concatenating with ""
                // turns a null result into the text "null".
                String openid = ""+FingerprintUtil.getFingerprint(LoginActivity.this);
                String nick = ""+FingerprintUtil.getFingerprint(LoginActivity.this);
                new ZhanjiPresent().wxzhuce(openid,nick, new BaseZhanjiPresent.ICallBack<ZhanjiZhuceModel>() {
                    @Override
                    public void onSuccess(ZhanjiZhuceModel model) {
                        WxUserinfoModel m=new WxUserinfoModel();
                        m.setZhanjicode(model.getZhanjicode());
                        m.setState(model.getState());
                        m.setNickname(nick);
                        m.setOpenid(openid);

                        // Written to the pre slot, not the committed slot; it becomes the
                        // logged-in user only when the broadcast receiver copies it over.
                        AppSPUtils.writeUserinfoPre(m);

                        // State 1 means the account is usable; any other value shows "account
                        // unavailable" and closes the screen.
                        if(model.getState()==1){
                            //调用接口判断是不是会员
                            new ZhanjiPresent().cxwxhuiyuan(""+AppSPUtils.readUserinfoPre().getZhanjicode(), new BaseZhanjiPresent.ICallBack<ZhanjiHuiyuanModel>() {
                                @Override
                                public void onSuccess(ZhanjiHuiyuanModel model) {
                                    int state=model.getState();
                                    String message=model.getMessage();
                                    String huiyuanenddate=model.getHuiyuanenddate();
                                    String zhanjicode=model.getZhanjicode();

                                    // Rebuilds the signature from state, message, zhanjicode and
                                    // end date joined with no separators in that order. For
                                    // example, state 1, message "ok", code "A1" and date "D" sign
                                    // the text "1okA1D". The response is accepted only if this
                                    // matches the server's sign.
                                    String newsign = AppSPUtils.md5signString(state+""+message+""+zhanjicode+""+huiyuanenddate,"YOUR_SIGN_KEY");
                                    boolean ishuiyuan = model.getSign().equals(newsign);
                                    if(ishuiyuan){

                                        // This flag is what the auto-login check in onCreate reads
                                        // on later launches.
                                        AppSPUtils.writeIshuiyuan(state==1);
                                        WxUserinfoModel pre = AppSPUtils.readUserinfoPre();
                                        // Copies the yi, san and shier values into the pre slot so
                                        // they are committed along with the rest by the receiver.
                                        pre.setYi(model.getYi());
                                        pre.setSan(model.getSan());
                                        pre.setShier(model.getShier());
                                        AppSPUtils.writeUserinfoPre(pre);
                                        // Both branches send the same broadcast and finish;
                                        // members and non-members differ only in the flag written
                                        // above.
                                        if(state==1){
                                            Intent intent = new Intent();
                                            // 设置Intent的Action属性
                                            intent.setAction("com.dorsano.weixindenglu");
                                            // Sent through the application context; the receiver
                                            // registered in onCreate handles it.
                                            getApplication().sendBroadcast(intent);
                                            finish();
                                        }else{
                                            Intent intent = new Intent();
                                            // 设置Intent的Action属性
                                            intent.setAction("com.dorsano.weixindenglu");
                                            getApplication().sendBroadcast(intent);
                                            finish();
                                        }
                                    }

                                }

                                // When the membership query fails, nothing is shown and the screen
                                // stays open, with the pre slot already written.
                                @Override
                                public void onFail(String message) {
                                }
                            });


                        }else{
                            // The literal 1 is Toast.LENGTH_LONG; on the failure path below, 0 is
                            // Toast.LENGTH_SHORT.
                            Toast.makeText(getApplicationContext(),"用户账号不可用",1).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        Toast.makeText(getApplicationContext(),"向战迹服务器登录失败："+message,0).show();
                    }
                });
            }
        });

        // The flag defaults to false, so the dialog appears until the user agrees once; agreeing
        // stores true and it is not shown again.
        if(!(Boolean)SPUtil.get(this,"is_show_protocol",false)) {
            PrivateDialog.getInstace()
                    .message("")
                    .sure("同意")
                    .cancle("退出应用")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                        @Override
                        public void cancleClick() {
                            // Closes this activity and every activity below it with the same
                            // affinity in the task, which exits the app.
                            finishAffinity();
                        }

                        @Override
                        public void sureClick() {
                            SPUtil.putAndApply(LoginActivity.this,"is_show_protocol",true);
                            // The map SDK is initialized only after consent on this path; later
                            // launches skip the dialog and this call.
                            SDKInitializer.initialize(getApplicationContext());
                            ToastUtils.showShort("百度地图初始化");
                        }

                        @Override
                        public void userClick() {
                            // Both link handlers open the page in an external viewer through
                            // ACTION_VIEW rather than inside the app.
                            Uri uri = Uri.parse("http://maps.example/home/service/");
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(intent);
                        }

                        @Override
                        public void termsClick() {
                            Uri uri = Uri.parse("http://203.0.113.10:8080/my/protocol.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(intent);
                        }
                    })
                    .create(this);
        }
    }



    /**
     * Opens the same protocol page as the dialog's terms link.
     */
    private void onFuwutiaokuanClick(){
            Uri uri = Uri.parse("http://203.0.113.10:8080/my/protocol.html");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one instead
        // of the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Initialized when the field is created, so it already exists when onCreate registers it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // 当接收到广播时会回调此方法
        public void onReceive(Context context, Intent intent) {
            // Commits the pre slot as the logged-in user; this is the data that auto-login reads
            // on the next launch.
            AppSPUtils.writeUserinfo(AppSPUtils.readUserinfoPre());
            WxUserinfoModel userinfo1 = AppSPUtils.readUserinfo();
            // Reads back what was just written, so the toast shows the committed nickname and
            // zhanjicode.
            Toast.makeText(getApplicationContext(), "微信用户："+userinfo1.getNickname()+"    呼号："+userinfo1.getZhanjicode()+"  登录成功！", Toast.LENGTH_LONG).show();
            JumpManager.goToHomeActivity(LoginActivity.this);
            // 结束当前Activity
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
