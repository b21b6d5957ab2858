/*
 * Builds WeChat share requests: plain text to a chat, a web page to a chat, or a web page to the
 * timeline. Each one is sent through an API object that is created and registered in the
 * constructor. The constructor also passes the activity's intent to the SDK with this object as
 * handler, whose callbacks do nothing, so share results arrive in WXEntryActivity. Each
 * transaction tag is the MD5 of a string. The timeline tag is the one WXEntryActivity checks in
 * order to report a share.
 */
package com.dorsano.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;

public class WxShareManager implements IWXAPIEventHandler {
    private final Activity activity;
    private final IWXAPI api;

    public WxShareManager(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(activity.getIntent(), this);
    }

    public void shareText(String content) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the MD5 of the shared text, so two shares of the same text get the same tag.
        req.transaction = buildTransaction(content);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到我的好友列表

        api.sendReq(req);
    }

    public void shareUrl(String title, String desc, String url) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        // The launcher icon is decoded and converted with bmpToByteArray to serve as the link
        // thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        msg.thumbData = AppSPUtils.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every chat link share uses the same fixed tag, so results from these shares cannot be
        // told apart by transaction.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        req.userOpenId = "YOUR_WECHAT_APP_ID";

        api.sendReq(req);
    }

    public void shareUrltoPengyouquan(String title, String desc, String url) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        msg.thumbData = AppSPUtils.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WXEntryActivity.onResp hashes this same string to recognise timeline shares, so changing
        // it here stops that reporting.
        req.transaction = buildTransaction("pengyouquan");
        req.message = msg;
        // Timeline scene. The other two methods use WXSceneSession, the chat scene.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        req.userOpenId = "YOUR_WECHAT_APP_ID";
        api.sendReq(req);
    }

    /**
     * Public, so callers can compute the same tag that a request will carry.
     */
    public String buildTransaction(String str) {
        return AppSPUtils.getStringMD5(str);
    }

    @Override
    public void onResp(BaseResp resp) {

    }

    @Override
    public void onReq(BaseReq req) {

    }

}
