/*
 * Shows a QR code for sharing the item named by the launching Intent. The id and type extras are
 * read first, and the screen closes at once if the id is empty. Otherwise it shows a wait dialog
 * and asks ShareManager for a URL and a tips text. A worker thread encodes the URL into a bitmap,
 * and every view change is posted to the main thread through UIHandler. The dialog is closed by a
 * CLOSE_DIALOG message, so any thread can close it, and sharing is stopped in onDestroy.
 */
package com.prilenix.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.QRcode.capture.util.QRCodeBitmapUtil;
import com.prilenix.common.dialog.ProgressDialog;
import com.prilenix.common.manager.ShareManager;
import com.prilenix.common.messaging.server.ServerManager;
import com.prilenix.common.utils.AppUIUtils;
import com.prilenix.common.utils.IpUtil;
import com.prilenix.common.utils.Utils;

public class QRCodeActivity extends CommonActivity{
    private static final int CLOSE_DIALOG = 1;
    private static final int OPEN_DIALOG = 2;
    private ImageView qrCodeImageView;
    private ProgressDialog progressDialog;
    /**
     * Created when the field is set up, which happens on the main thread, so the Handler binds to
     * the main looper and runs posted work and messages on the UI thread.
     */
    private UIHandler uiHandler = new UIHandler();
    /**
     * Written by the worker thread in createQRCode and read later by the posted runnable that
     * shows it.
     */
    private Bitmap bitmap;
    private int type;
    private String id;
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ID = "key_id";
    private ServerManager.ISenderManagerListener mListener =  new ServerManager.ISenderManagerListener() {
        @Override
        public void onReady(String ip, String port) {
            closeProgressDialog();
            String url = IpUtil.formatIpAndPort(ip,port);
            bitmap = QRCodeBitmapUtil.create2DCoderBitmap(url, qrCodeImageView.getWidth(), qrCodeImageView.getHeight());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    qrCodeImageView.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void failed(int i) {
            closeProgressDialog();
        }
    };
    private TextView tipsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        init();
    }

    private void init() {
        readData(getIntent());
        // Returning before initView means no views or dialog are created and createUrl is never
        // reached for an empty id.
        if (Utils.isEmpty(id)){
            Toast.makeText(this,"分享的数据为空，请重试",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
        // Must follow initView, because the ShareManager callbacks use tipsTextView,
        // qrCodeImageView and progressDialog.
        createUrl();
    }

    private void createUrl() {
            // Each UI step in these callbacks goes through uiHandler, so they work whatever thread
            // ShareManager calls them on.
            ShareManager.getInstance().prepareUrl(type, id, new ShareManager.IShareListener() {
                @Override
                public void onReady(String url, String tips) {
                    createQRCode(url);
                    showTips(tips);
                }

                @Override
                public void failed(String tips) {
                    // On failure the dialog closes and a toast is shown, but the activity stays
                    // open with the QR image still invisible.
                    showToast(tips);
                    closeProgressDialog();
                }
            });
    }

    private void createQRCode(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is a fixed 250 dp square converted to pixels; at a density of 2.0
                // that is 500 x 500 px.
                bitmap = QRCodeBitmapUtil.create2DCoderBitmap(url, AppUIUtils.dip2px(QRCodeActivity.this,250),AppUIUtils.dip2px(QRCodeActivity.this,250));
                if (bitmap != null) {
                    showQRCodeImage();
                }else {
                    closeProgressDialog();
                    showToast("生成二维码失败，请重试!");
                    finish();
                }
            }
        });
        thread.start();
    }

    private void showTips(final String ssid) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tips text from ShareManager is put into the format placeholder of the string
                // resource.
                String string = String.format(QRCodeActivity.this.getString(R.string.qrcode_share_activity_tips),ssid);
                tipsTextView.setText(string);
            }
        });
    }

    private void showToast(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QRCodeActivity.this,text,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showQRCodeImage(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed only once the image is ready, and the view is made visible
                // in the same step.
                closeProgressDialog();
                qrCodeImageView.setImageBitmap(bitmap);
                qrCodeImageView.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // This also runs when init finished the activity early because the id was empty.
        ShareManager.getInstance().stopShare();
        super.onDestroy();
    }

    private void closeProgressDialog() {
        // Sends a message rather than dismissing directly, so worker-thread code can call it as
        // well.
        uiHandler.sendEmptyMessage(CLOSE_DIALOG);
    }

    private void initView() {
        initTitleBar(R.string.qrcode_share_activity_title);
        tipsTextView = (TextView) findViewById(R.id.qrcode_tips);
        qrCodeImageView = (ImageView) findViewById(R.id.img_qr_code);
        // Stays invisible until showQRCodeImage sets the bitmap, so no empty frame shows under the
        // dialog.
        qrCodeImageView.setVisibility(View.INVISIBLE);
        progressDialog = new ProgressDialog(this,"请稍后");
        progressDialog.show();
    }

    private void readData(Intent intent) {
        if (intent != null) {
            id = intent.getStringExtra(KEY_ID);
            // A missing type extra falls back to 0, while a missing id is left null and stops
            // init.
            type = intent.getIntExtra(KEY_TYPE,0);
        }
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null){
                switch (msg.what) {
                    case CLOSE_DIALOG:
                        // The checks keep a second close request, or one sent after a failure,
                        // from dismissing a dialog that is absent or already hidden.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    default:
                        break;

                }
            }
            super.handleMessage(msg);
        }
    }
}
