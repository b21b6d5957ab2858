/*
 * Connects as a TCP client to a given host and port on a background thread, reads text lines until
 * an empty line or end of stream, and hands the joined text to a listener. receive() flags any
 * earlier thread to stop, stores the new listener weakly and starts a fresh ClientThread. The
 * thread calls onReceive once when it ends, unless it was flagged: with null for an empty host or
 * non-positive port, otherwise with the lines read, joined without line breaks. getInstance()
 * creates the single shared instance on first use.
 */
package com.prilenix.common.messaging.client;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 描述：客户端接收server端信息的管理类
 */
public class ClientManager {
    private static final String TAG = "ClientManager";

    /**
     * Created by the first getInstance() call and never reset afterwards.
     */
    private static ClientManager Instance;
    /**
     * Held weakly so this long-lived singleton does not keep the caller alive; once the listener
     * is collected, the thread skips its callback.
     */
    private WeakReference<IReceiverManagerListener> serverManagerListener;
    private ClientThread sendThread;

    private ClientManager() {}

    /**
     * 单例，获取一个ClientManager对象
     */
    public static ClientManager getInstance() {
        if(null == Instance) {
            Instance = new ClientManager();
        }
        return Instance;
    }

    /**
     * 通过ip和port，接受server端传过来的message，然后回调IReceiverManagerListener
     */
    public void receive(String ip, long port, IReceiverManagerListener serverManagerListener) {
        // The old thread is only flagged, not interrupted, so a blocked read keeps running, but it
        // will not call the listener when it ends.
        if(null != sendThread) {
            sendThread.finish();
            sendThread = null;
        }

        this.serverManagerListener = new WeakReference<IReceiverManagerListener>(serverManagerListener);
        sendThread = new ClientThread(ip, port);
        sendThread.start();
    }

    private class ClientThread extends Thread {

        private boolean isfinish = false;
        private String ip = null;
        private int port = 0;

        public ClientThread(String ip, long port) {
            this.ip = ip;
            // The long is narrowed to int, so out-of-range values wrap: 4294967297L becomes 1.
            this.port = (int)port;
        }

        @Override
        public void run() {
            // An invalid target skips connecting and reports null, which differs from the empty
            // string reported when a connection fails.
            if(TextUtils.isEmpty(ip) || port <= 0) {
                if(!isfinish
                        && null != serverManagerListener
                        && null != serverManagerListener.get()) {
                    serverManagerListener.get().onReceive(null);
                }
                return;
            }

            StringBuffer message = new StringBuffer();
            BufferedReader inputReader = null;
            Socket socket = null;
            try {
                socket = new Socket(ip, port);
                // A zero timeout makes readLine block until data arrives, the stream ends or the
                // socket is closed.
                socket.setSoTimeout(0);
                inputReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String content = inputReader.readLine();
                // Stops at the first empty line, at end of stream (null), or after finish(); for
                // the input "a\nb\n\nc" the message is "ab".
                while (!TextUtils.isEmpty(content) && !isfinish) {
                    message.append(content);
                    content = inputReader.readLine();
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputReader != null) {
                        inputReader.close();
                    }

                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after success or any exception, so a failed connect still reports an empty
                // string, while a finished thread reports nothing.
                if(!isfinish && null != serverManagerListener && null != serverManagerListener.get()) {
                    serverManagerListener.get().onReceive(message.toString());
                }
            }
        }

        public void finish() {
            isfinish = true;
        }
    }

    public interface IReceiverManagerListener {
        void onReceive(String message);
    }
}
