/*
 * Handles WeChat payment results. The purchase kind comes from a fee saved in preferences. On
 * success, fee 500 tells ShangchengManager the order is paid. Fee -1 registers a one-month
 * membership through wxdenglu. Any other fee is sent as the month count to wxhuiyuan, and the
 * returned end date is saved only if both its signature and zhanjicode match. A configuration
 * error (-1) or a cancel (-2) shows a toast, may broadcast an unpaid status, and finishes.
 */
package com.dorsano.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.net.model.ZhanjiHuiyuanModel;
import com.dorsano.shangcheng.ShangchengManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.FingerprintUtil;

import java.text.ParseException;
import java.util.Random;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    /**
     * The month count sent to the server. It is 1 in the fee -1 path and the fee itself in the
     * renewal path.
     */
    private int huiyuanyueshu;

    private IWXAPI api;
    /**
     * Set from preferences in each branch. The wxhuiyuan callback later updates and writes it.
     */
    WxUserinfoModel useinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // The three errCode checks are separate ifs. Because the codes 0, -1 and -2 are distinct,
        // at most one of them runs.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

            int fee = AppSPUtils.readFee();
            if (fee == 500) {
                ShangchengManager.instance.ipayEnd
                        .shifoufukuan("已付款");
            }
            // 如果是直接购买，走注册流程
            else if (fee == -1) {
                huiyuanyueshu = 1;
                ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
                String appidsub = null;
                // Without a saved user, the device fingerprint stands in as the id. Otherwise the
                // stored zhanjicode is used.
                if (AppSPUtils.readUserinfo() == null) { // 一键登陆
                    appidsub = FingerprintUtil.getFingerprint(this);
                } else { // 微信登陆
                    appidsub = "" + AppSPUtils.readUserinfo().getZhanjicode();
                }

                String openidsub = "00";
                // When readUserinfo returns null, getOpenid throws, which is caught here, so
                // openidsub keeps its default "00".
                try {
                    useinfo = AppSPUtils.readUserinfo();
                    openidsub = useinfo.getOpenid();
                } catch (Exception e) {
                    useinfo = null;
                    openidsub = "00";
                }

                String stamp = (new Random(20)).nextInt() + "";
                // The same four values and the key are signed, and the server receives all of them
                // with the sign.
                String sign = AppSPUtils.md5sign(appidsub, openidsub,
                        huiyuanyueshu, stamp, "YOUR_SIGN_KEY");
                zhanjiPresent.wxdenglu(openidsub, appidsub, "" + huiyuanyueshu,
                        stamp, sign, new BaseZhanjiPresent.ICallBack<ZhanjiHuiyuanModel>() {

                            @Override
                            public void onSuccess(
                                    ZhanjiHuiyuanModel model) {
                                Toast.makeText(getApplicationContext(),
                                        "支付成功，重启生效！", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(getApplicationContext(), msg,
                                        Toast.LENGTH_SHORT).show();

                            }

                        });
                // 如果已经登陆并购买过会员，更新会员日期
            } else {

                // If no user is saved, the code stays 0 and the openid stays "00", and the request
                // is still sent.
                int zhanjicodesub = 0;
                String openidsub = "00";
                try {
                    useinfo = AppSPUtils.readUserinfo();
                    zhanjicodesub = useinfo.getZhanjicode();
                    openidsub = useinfo.getOpenid();
                } catch (Exception e) {
                    useinfo = null;
                    openidsub = "00";
                }

                ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
                // The fee doubles as the month count. For example, a fee of 3 sends "3" and signs
                // 3.
                huiyuanyueshu = AppSPUtils.readFee();
                String stamp = (new Random(20)).nextInt() + "";
                String sign = AppSPUtils.md5sign("" + zhanjicodesub, openidsub,
                        huiyuanyueshu, stamp, "YOUR_SIGN_KEY");
                zhanjiPresent.wxhuiyuan(openidsub, "" + zhanjicodesub,
                        "" + huiyuanyueshu, stamp, sign,
                        new BaseZhanjiPresent.ICallBack<ZhanjiHuiyuanModel>() {

                            @Override
                            public void onSuccess(
                                    ZhanjiHuiyuanModel zhanjiHuiyuanModelModel) {

                                String huiyuanenddate = zhanjiHuiyuanModelModel
                                        .getHuiyuanenddate();
                                String getzhanjicode = zhanjiHuiyuanModelModel
                                        .getZhanjicode();
                                // 验证返回的数据
                                String getsign = zhanjiHuiyuanModelModel
                                        .getSign();
                                // Rebuilds the server's signed text as state, message, zhanjicode
                                // and end date joined, the same scheme WXEntryActivity checks.
                                String signs =  zhanjiHuiyuanModelModel.getState()+ zhanjiHuiyuanModelModel.getMessage()+getzhanjicode + huiyuanenddate;
                                String sign_con = AppSPUtils.md5signString(signs, "YOUR_SIGN_KEY");
                                // Both checks must pass: the signature must match, and the
                                // returned zhanjicode must equal the saved one. Otherwise only the
                                // restart toast appears.
                                if (getsign.equals(sign_con) && getzhanjicode.equals("" + useinfo.getZhanjicode())) {
                                    try {
                                        // If stringToDate throws ParseException, the profile is
                                        // not written and a date-format toast is shown.
                                        useinfo.setHuiyuandate(AppSPUtils
                                                .stringToDate(huiyuanenddate));
                                        AppSPUtils.writeUserinfo(useinfo);

                                    } catch (ParseException e) {
                                        Toast.makeText(getApplicationContext(),
                                                "日期格式错误！", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    WxUserinfoModel usemp = AppSPUtils
                                            .readUserinfo();
                                    Toast.makeText(getApplicationContext(),
                                            "会员购买成功，重启程序生效！", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "重启程序生效！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                            }
                        });
            }
            // Finishes without waiting for the server. The callbacks show their toasts through the
            // application context.
            finish();
        }
        // On a configuration error, the unpaid broadcast is sent only for the fee -1 purchase.
        if (resp.errCode == -1) {
            Toast.makeText(getApplicationContext(), "支付配置错误", Toast.LENGTH_SHORT)
                    .show();
            if (AppSPUtils.readFee() == -1) {
                Intent intent = new Intent();
                intent.putExtra("shifouzhifu", "未支付");
                intent.setAction("com.dorsano.zhifu1yuan");
                getApplication().sendBroadcast(intent);
            }
            finish();
        }
        // On a cancel, the unpaid broadcast is sent only when the fee is 1, which is a different
        // condition from the error branch above.
        if (resp.errCode == -2) {
            if (AppSPUtils.readFee() == 1) {
                // 单次购买关闭单次购买项，刷新状态
                Intent intent = new Intent();
                intent.putExtra("shifouzhifu", "未支付");
                intent.setAction("com.dorsano.zhifu1yuan");
                getApplication().sendBroadcast(intent);
            }
            Toast.makeText(getApplicationContext(), "用户取消支付",
                    Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
