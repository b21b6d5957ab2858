/*
 * Takes a URL from the KEY_URL extra and, if its wifiap query parameter names a hotspot, joins
 * that hotspot first. It then fetches the URL and hands a non-empty body to ShareManager before
 * closing. onCreate runs readData, initView and prepareWifiConnection in that order, and finishes
 * at once when the URL is empty. Fetch results arrive through a callback, and showTips and
 * showToast route their view updates through mHandler. MyReceiver repeats the request when a
 * connectivity broadcast shows Wi-Fi connected.
 */
package com.prilenix.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.manager.ShareManager;
import com.prilenix.common.utils.HttpUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.common.wifi.WifiConnectManager;
import com.prilenix.ui.application.PrileNixApplication;

public class ShareResultActivity extends CommonActivity {
    public static final String KEY_URL = "key_url";
    private static final String TAG = "ShareResultActivity";
    private String url;
    /**
     * Counts empty replies. request retries while the count is below 3 and resets it to 0 when it
     * gives up, so one attempt makes at most four fetches: the first plus three retries.
     */
    public int retry = 0;
    private TextView tipsTextView;
    private ImageView tipsImageView;

    private MyReceiver myReceiver;
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Bound to the thread that creates the activity, so Runnables posted by showTips and showToast
     * touch views there even when they are called from network or Wi-Fi callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_result);
        initTitle();
        readData(getIntent());
        initView();

        // The check comes after initView so tipsTextView exists. finish() closes the screen right
        // away, so the tip is only briefly set.
        if (Utils.isEmpty(url)) {
            tipsTextView.setText("扫描到的url为空");
            finish();
            return;
        }

        Log.d("qrshare", "onCreate url = " + url);
        prepareWifiConnection();

    }

    private void readData(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
        }
    }

    private void initTitle() {
        this.initTitleBar(R.string.activity_qr_code_title,
                R.string.activity_qr_code_go_photo);
    }

    private void initView() {
        tipsTextView = (TextView) findViewById(R.id.tips);
        tipsImageView = (ImageView) findViewById(R.id.tips_img);
    }

    /**
     * GETs url asynchronously. On an empty result it sleeps 3 seconds on the callback's thread and
     * calls itself again; otherwise it passes the body to ShareManager.receive and finishes.
     * Exceptions thrown while starting the fetch are only printed.
     */
    private void request() {
        try {
            HttpUtils.asyncFetchDataByGet(url, new HttpUtils.IHttpCallBack() {
                @Override
                public void onResult(String result) {
                    Log.d("qrshare", "request onResult result = " + result);
                    if (Utils.isEmpty(result)) {
                        Log.d("qrshare", "request null, retry = " + retry);
                        if (retry++ < 3) {
                            //delay 3000
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            request();
                        } else {
                            retry = 0;
                            showTips("请求到的数据为空，请重新扫描");
                        }

                    } else {
                        ShareManager.getInstance().receive(ShareResultActivity.this, result);
                        finish();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uri.parse(url).getQueryParameter("wifiap") yields the hotspot name. For example, a URL
     * ending in ?wifiap=abc connects to abc before request, while a URL without the parameter
     * requests straight away. On connection failure only a tip is shown and no request is made.
     */
    private void prepareWifiConnection() {
        String apName;
        Uri uri = Uri.parse(url);
        apName = uri.getQueryParameter("wifiap");

        if (!Utils.isEmpty(apName)) {
            new WifiConnectManager(PrileNixApplication.getContext()).connect(apName, new WifiConnectManager.IWifiConnectManagerListener() {
                @Override
                public void onFailed() {
                    Log.d("qrshare", "prepareWifiConnection onFailed");

                    showTips("连接wifi热点" + apName +
                            "失败，请您先将手机wifi连上热点：" + apName + ",然后重新再试");


                }

                @Override
                public void onConnect() {
                    Log.d("qrshare", "prepareWifiConnection onConnect");
                    request();
                }

            });

        } else {
            request();
        }
    }

    private void registerReceiver() {
        if (myReceiver == null) {
            unRegisterReceiver();
        }

        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));

    }

    private void unRegisterReceiver() {
    }

    private void showTips(final String tips) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tipsTextView.setText(tips);
            }
        });
    }

    private void showToast(final String toastStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShareResultActivity.this, toastStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles connectivity broadcasts. When there is an active network and the Wi-Fi network info
     * reports connected, it shows a tip and calls request.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mConnectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mConnectivity.getActiveNetworkInfo() != null && wifiNetInfo != null
                    && wifiNetInfo.isConnected()) {
                showTips("正在请求数据");
                request();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
