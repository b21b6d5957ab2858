package com.prilenix.common.net.local.server;

import android.util.Log;

import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

/**
 * Serves the requests of one accepted connection until it closes, then shuts it down.
 */
public class WorkerThread extends Thread {
    private final HttpService httpService;
    private final HttpServerConnection conn;

    public WorkerThread(HttpService httpService, HttpServerConnection conn) {
        this.httpService = httpService;
        this.conn = conn;
    }

    @Override
    public void run() {
        try {
            // Thread.interrupted() also clears the flag. An interrupt ends the loop after the
            // current request.
            while (!Thread.interrupted() && conn.isOpen()) {
                // Each request gets a fresh context, so attributes do not carry over between
                // requests.
                httpService.handleRequest(conn, new BasicHttpContext());
            }
        } catch (Exception e) {
            // a handler that throws, or the peer closing, ends this connection only
            Log.d("LocalServer", "connection ends: " + e);
        } finally {
            try {
                // This runs on every exit path. Shutdown errors are ignored because the connection
                // is ending anyway.
                conn.shutdown();
            } catch (Exception ignore) {
            }
        }
    }
}
