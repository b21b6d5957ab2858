/*
 * Runs an Alipay payment on a worker thread and reports its outcome through a Handler. sendPayReq
 * starts a thread that calls PayTask.payV2 and posts the result map as a message. The Handler is
 * bound to the thread that constructed this object; it reads resultStatus and calls the success or
 * failure method of the callback, showing a toast on failure. The context and the callback are
 * fixed at construction.
 */
package com.prilenix.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPay {
    /**
     * Message code that tags the payment result; handleMessage ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String RESULT_STATUS = "resultStatus";
    /**
     * Only this status counts as success; any other value, or a missing key, takes the failure
     * branch.
     */
    private static final String RESULT_STATUS_SUCCESS_CODE = "9000";

    public interface IAliPayCallBack {
        /**
         * 阿里支付成功
         */
        void onAliPaySuccess();
        /**
         * 阿里支付失败
         */
        void onAliPayFailure();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    /**
                     * 返回参数结果对象
                     */
                    String resultStatus = result.get(RESULT_STATUS);

                    if (TextUtils.equals(resultStatus, RESULT_STATUS_SUCCESS_CODE)) {
                        if (mCallback != null) mCallback.onAliPaySuccess();
                    }
                    else {
                        Toast.makeText(mContext, "支付失败.", Toast.LENGTH_SHORT).show();
                        if (mCallback != null) mCallback.onAliPayFailure();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    private IAliPayCallBack mCallback;
    private Context mContext;

    public AliPay(Context context, IAliPayCallBack callback) {
        mContext = context;
        mCallback = callback;
    }

    public void sendPayReq(final String payInfo) {
        Runnable payRunnable = () -> {
            // The cast means the context passed to the constructor must be an Activity.
            PayTask alipay = new PayTask((Activity) mContext);
            Map<String, String> result = alipay.payV2(payInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
