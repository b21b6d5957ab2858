/*
 * Runs a TCP server on a background thread that writes one fixed message to each client connecting
 * over the device's Wi-Fi. startServer() flags any previous thread to stop, stores the listener
 * weakly and starts a ServerThread. That thread checks Wi-Fi state and address, binds a port
 * starting at START_PORT, reports the dotted IP and port through onReady, then loops on a
 * selector. Accepted connections are registered for writing; once writable, the whole message is
 * written in chunks and the connection is closed. The loop ends on finish(), an IOException, or
 * too many empty selects in a row.
 */
package com.prilenix.common.messaging.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.prilenix.ui.application.LogUtil;
import com.prilenix.ui.application.PrileNixApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 描述：Server端管理类（单例）
 */
public class ServerManager {
    private static final String TAG = "SenderManager";

    /**
     * Compared with totalWait, which grows by 5000 for each select returning no keys, so the loop
     * ends after 1001 such selects in a row.
     */
    private static final long SERVER_WAIT_TIME_OUT = 5 * 1000 * 1000;//ms
    /**
     * SUCCESS is only returned internally by checkWifiIp; the other codes reach the listener's
     * failed().
     */
    private static final int SUCCESS = 0;
    private static final int ERROR_WIFI_NOT_ENABLE = 1;
    private static final int ERROR_WIFI_NOT_CONNECTED = 2;
    private static final int ERROR_WIFI_IP_INVALID = 3;
    private static final int ERROR_BIND_PORT = 4;
    private static final int ERROR_SERVER = 5;
    private static final int START_PORT = 10180;
    /**
     * Bind attempts made by createServerSocket before giving up.
     */
    private static final int RETRY_BIND_TIMES = 10;

    public interface ISenderManagerListener {
        void onReady(String ip, String port);
        void failed(int error);
    }

    private static ServerManager Instance;
    private WeakReference<ISenderManagerListener> serverManagerListener;
    private ServerThread sendThread;

    /**
     * 单例，获取ServerManager对象
     */
    public static ServerManager getInstance() {
        if(null == Instance) {
            Instance = new ServerManager();
        }
        return Instance;
    }

    private ServerManager() {}

    /**
     * send message to client;
     * @param message 消息内容
     * @param iSenderManagerListener 监听
     */
    public void startServer(String message, ISenderManagerListener iSenderManagerListener) {
        // The previous thread only notices the flag after its current select returns, which can
        // take up to 5 seconds.
        if(null != sendThread) {
            sendThread.finish();
            sendThread = null;
        }

        serverManagerListener = new WeakReference<ISenderManagerListener>(iSenderManagerListener);
        sendThread = new ServerThread(message);
        sendThread.start();
    }


    private class ServerThread extends Thread {

        /**
         * Wi-Fi address as read from WifiInfo, set by checkWifiIp; intToIp treats its lowest byte
         * as the first octet.
         */
        private int ip;
        /**
         * Port chosen by createServerSocket and reported through onReady.
         */
        private long port;
        private String msg;
        private boolean isFinish = false;

        public ServerThread(String msg) {
            this.msg = msg;
        }

        /**
         * Wifi是否打开 -》 wifi是否连接 -》 Wifi ip是否有效 -》 bind端口 -》 等待client连接
         */
        public void preparService() {
            // Checks run in order: Wi-Fi enabled, Wi-Fi connected, non-zero address; the first
            // failing one decides the error code.
            int wifiStatus =checkWifiIp();
            if(wifiStatus != SUCCESS) {
                if(null != serverManagerListener) {
                    serverManagerListener.get().failed(wifiStatus);
                }
                return;
            }

            ServerSocketChannel ssc = createServerSocket();
            if(null == ssc) {
                if(null != serverManagerListener) {
                    serverManagerListener.get().failed(ERROR_BIND_PORT);
                }
                return;
            }

            Selector selector = null;
            SocketChannel channel = null;
            // Set once the selector is registered, so the finally block reports ERROR_SERVER only
            // when setup failed, not when the loop later ends.
            boolean isSuccess = false;

            try {
                selector = Selector.open();
                ssc.register(selector, SelectionKey.OP_ACCEPT);
                isSuccess = true;

                if(null != serverManagerListener) {
                    // Called after registration, so a client that connects right after hearing of
                    // the port is already accepted.
                    serverManagerListener.get().onReady(intToIp(ip), String.valueOf(port));
                }


                // idle time since the last handled key
                int totalWait = 0;

                while (!isFinish) {
                    int n = selector.select(5 * 1000);
                    // True when select returned zero keys, either after the 5-second wait or on an
                    // early wakeup; each such pass counts as 5000.
                    if (-n == 0) {
                        totalWait += 5 * 1000;
                        if (totalWait > SERVER_WAIT_TIME_OUT) {
                            break;
                        }

                        continue;
                    }

                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    // Only the first selected key is handled per pass; any other keys stay in the
                    // selected set because only this one is removed.
                    SelectionKey key = it.next();
                    if (key.isAcceptable()) {
                        channel = ((ServerSocketChannel) key.channel()).accept();
                        // The new client is made non-blocking and registered for OP_WRITE, so a
                        // later pass sends it the message once its socket can accept data.
                        registerChannel(selector, channel, SelectionKey.OP_WRITE);

                    } else if (key.isWritable()) {
                        sendToClient(key);
                    }
                    it.remove();
                    // Handling any key resets the idle count, so only consecutive empty selects
                    // lead to the timeout.
                    totalWait = 0;
                }

            } catch (IOException e) {
            } finally {

                try {
                    if(null != selector) {
                        selector.close();
                    }
                    if(null != ssc) {
                        ssc.close();
                    }
                } catch (Exception e) {}

                if(!isSuccess && null != serverManagerListener) {
                    serverManagerListener.get().failed(ERROR_SERVER);
                }
            }
        }

        /**
         * Chunk size of 4096 bytes, which is also the capacity of the direct buffer used for each
         * write.
         */
        private static final int page_size = 1024 * 4;
        private void sendToClient(SelectionKey key) {
            LogUtil.d(TAG, "sendToClient start...");
            SocketChannel client = (SocketChannel) key.channel();
            if (client == null) {
                return;
            }

            int send = 0;
            int length = 0;
            try {
                // Encoded with the platform default charset.
                byte[] bytes = msg.getBytes();
                ByteBuffer buffer = ByteBuffer.allocateDirect(page_size);
                // A 10000-byte message goes out as 4096, 4096 and 1808 bytes; if write takes
                // fewer, send grows only by that count and the next pass copies again from there,
                // and a zero-byte write simply repeats the pass.
                while (send < bytes.length) {
                    if(send + page_size > bytes.length) {
                        length = bytes.length - send;
                    } else {
                        length = page_size;
                    }
                    buffer.clear();
                    buffer.put(bytes, send, length);
                    LogUtil.d(TAG, "sendToClient start = " + send + ", length = " + length);
                    buffer.flip();
                    send += client.write(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                LogUtil.d(TAG, "sendToClient end...");
                // The client is closed whether or not the send succeeded; closing cancels its key,
                // so each client gets the message at most once.
                if(null != client) {
                    try {
                        client.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        protected void registerChannel(Selector selector, SelectableChannel channel, int option) throws IOException {
            if (channel == null) {
                return;
            }
            channel.configureBlocking(false);
            channel.register(selector, option);
        }

        //create serverSocket;
        private ServerSocketChannel createServerSocket() {
            //1.create ServerSocket
            ServerSocketChannel ssc = null;
            int startPort = START_PORT;
            int retry = RETRY_BIND_TIMES;
            // A BindException moves to a port 3 higher (10180, 10183, 10186, …); any other
            // IOException retries the same port, for at most 10 attempts in all.
            while (retry-- > 0 && null == ssc) {
                try {
                    ssc = ServerSocketChannel.open();
                    ssc.socket().bind(new InetSocketAddress(startPort));
                    ssc.configureBlocking(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (e instanceof BindException) {
                        startPort += 3;
                    }
                    ssc = null;
                }
            }

            // Set even when every attempt failed; preparService then sees null and reports
            // ERROR_BIND_PORT.
            this.port = startPort;
            return ssc;
        }

        //检查WIFI IP是否有效，有效则返回0，否则返回相应的错误码
        private int checkWifiIp() {
            WifiManager wifiManager = (WifiManager) PrileNixApplication.getContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                return ERROR_WIFI_NOT_ENABLE;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) PrileNixApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!info.isConnected()) {
                return ERROR_WIFI_NOT_CONNECTED;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = wifiInfo.getIpAddress();

            // A zero address means the Wi-Fi connection has no IP assigned yet.
            if (ip == 0) {
                return ERROR_WIFI_IP_INVALID;
            }
            return SUCCESS;
        }

        @Override
        public void run() {
            preparService();
        }

        public void finish() {
            isFinish = true;
        }
    }

    //整形ip转字符串ip
    private String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
