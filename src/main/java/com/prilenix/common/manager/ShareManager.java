/*
 * Handles sharing a route or target between devices. share opens the QR screen. prepareUrl turns
 * on a Wi-Fi hotspot and, once it is up, starts a LocalServer with a handler for the requested
 * type, then reports a URL and SSID through IShareListener. On the receiving side, receive takes
 * the payload, reads its first byte as the type and passes the rest to QrCodeMsgHandler. The
 * singleton keeps the running server and the pending listener between calls, and stopShare shuts
 * down both the server and the hotspot.
 */
package com.prilenix.common.manager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.net.local.server.LocalServer;
import com.prilenix.common.net.local.server.StringRequestHandler;
import com.prilenix.common.utils.NetworkUtils;
import com.prilenix.common.wifi.WifiApManager;
import com.prilenix.ui.application.PrileNixApplication;

public class ShareManager {


    /**
     * The mask leaves the values 1, 2 and 3 unchanged; each is sent as the first payload byte, and
     * receive matches the bytes 1 and 2.
     */
    public static final int TYPE_ROUTE = 0xFF & 0x01;//线路
    public static final int TYPE_TARGET = 0xFF & 0x02;//目标
    public static final int TYPE_COORD_SYSTEM =0xFF &  0x03;//坐标系

    private static ShareManager Instance;

    public static final String PARAM_WIFI_AP_NAME = "wifiap";

    /**
     * Bound to the main looper, so showToast and receive run their work on the UI thread whatever
     * thread calls them; the application context must exist before the first getInstance call.
     */
    private Handler uiHandler = new Handler(PrileNixApplication.getContext().getMainLooper());

    private LocalServer localServer;

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        if (Instance == null) {
            Instance = new ShareManager();
        }
        return Instance;
    }

    /**
     * 进入传输页面发送数据
     *
     * @param activity 当前activity
     * @param type     类型（ShareManger type）
     * @param id       数据id（数据库中）
     */
    public void share(Activity activity, int type, String id) {
        Log.d("duzx", "start share, typ = " + type + ", id = " + id);
        // Only opens the QR screen; the hotspot and the server start when prepareUrl is called.
        JumpManager.goToQRCodeActivity(activity, type, id);
    }

    public void stopShare(){
        // The server reference is cleared after quitting, so a repeated stopShare skips the quit;
        // the hotspot is stopped on every call.
        if(localServer != null){
            localServer.quit();
            localServer = null;
        }
        WifiApManager.stopWifiAp();
    }

    public interface IShareListener {
        void onReady(String url, String ssid);


        void failed(String reason);
    }

    /**
     * Holds the listener from onApOpen until the first server callback, which clears it, so
     * onReady or failed fires at most once; a second prepareUrl replaces a listener that is still
     * pending.
     */
    private IShareListener mListener;

    /**
     * 开启wifi热点，热点开启后启动本地服务，通过listener返回分享地址和热点名称（ssid）
     */
    public void prepareUrl(final int type, final String id, final IShareListener listener) {
        WifiApManager wifiApManager = new WifiApManager(PrileNixApplication.getContext());
        wifiApManager.startWifiAp(new WifiApManager.IWifiApManagerListener() {
            @Override
            public void onOpen(String ssid) {
                // The server only starts after the hotspot reports its SSID, which is then placed
                // in the URL.
                onApOpen(type, id, listener, ssid);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.failed("打开wifi热点失败");
                }
            }
        });
    }


    /**
     * 当wifi热点开启时
     */
    private void onApOpen(final int type, final String id, final IShareListener listener, final String ssid) {
        String action = null;
        // Stored in the field because the server callbacks read mListener, not the parameter.
        mListener = listener;
        StringRequestHandler serverHandler = new StringRequestHandler();
        // An unknown type leaves action null and registers no handler, and the URL then carries
        // action=null.
        switch (type) {
            case TYPE_ROUTE:
                action = RouteRequestHandler.ACTION;
                serverHandler.addServerHnadler(action, new RouteRequestHandler());
                break;
            case TYPE_TARGET:
                action = "target";
                serverHandler.addServerHnadler(action, new TargetRequestHandler());
                break;
            case TYPE_COORD_SYSTEM:
                action = CoordSystemRequestHandler.ACTION;
                serverHandler.addServerHnadler(action, new CoordSystemRequestHandler());
                break;
        }
        Log.d("duzx", "start server, typ = " + type + ", id = " + id);
        // action is reassigned in the switch, so the anonymous listener needs this final copy.
        final String tempAction = action;
        localServer = LocalServer.startServer(serverHandler, new LocalServer.ILocalServerListener() {
            @Override
            public void onStart(long port) {
                String url = "http://";
                url += NetworkUtils.getLocalWifiHotIpAddress();
                url += ":" + port;
                url += "/?action=" + tempAction;
                url += "&" + "id" + "=" + id;
                url += "&" + ShareManager.PARAM_WIFI_AP_NAME + "=" + ssid;
                Log.d("duzx", "on start server, url = " + url + ", port = " + port);
                if (mListener != null) {
                    mListener.onReady(url, ssid);
                    mListener = null;
                }
            }

            @Override
            public void onError(int errorCode) {
                // The toast is posted to the main thread, since onError may not run on it.
                showToast("启动本地服务失败，errorcode = " + errorCode);
                if (mListener != null) {
                    mListener.failed("启动本地服务失败");
                    mListener = null;
                }
            }

            @Override
            public void onServerStop() {

            }
        });
    }


    private void showToast(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PrileNixApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 接收（在传输页面）到信息后处理
     */
    public void receive(final Activity activity, final String result) {
        // The whole decode runs on the UI thread because handleMsg opens screens and finishes the
        // activity.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("duzx", "receive handleMsg1111");
                // Byte 0 is the type prefix written by the serving handler; the rest is the record
                // string.
                byte[] data = result.getBytes();
                Log.d("duzx", "receive handleMsg1111 + data[0] = " + data[0]);
                // Cases 1 and 2 are TYPE_ROUTE and TYPE_TARGET; any other byte, including 3,
                // matches no case and leaves the activity open.
                switch (data[0]) {

                    case 1:
                        Log.d("duzx", "receive handleMsg");
                        // Rebuilds the string from byte 1 onward, then finishes the receiving
                        // screen after handleMsg has already started the next one.
                        QrCodeMsgHandler.handleMsg(activity, ShareManager.TYPE_ROUTE, new String(data, 1, data.length - 1));
                        activity.finish();
                        break;
                    case 2:
                        QrCodeMsgHandler.handleMsg(activity, ShareManager.TYPE_TARGET, new String(data, 1, data.length - 1));
                        activity.finish();
                        break;
                }
            }
        });
    }

}
