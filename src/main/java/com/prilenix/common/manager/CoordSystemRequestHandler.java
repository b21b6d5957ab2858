/*
 * HTTP handler that ShareManager registers on its local server for coordinate-system shares; its
 * handle method writes a debug log line.
 */
package com.prilenix.common.manager;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CoordSystemRequestHandler implements HttpRequestHandler {
    /**
     * Key used both to register this handler and as the action value in the share URL that
     * ShareManager builds.
     */
    public static final String ACTION = "coordsystem";

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws HttpException, IOException {
        Log.d("duzx", "CoordSystemRequestHandler handle start, ");
    }
}
