/*
 * Serves a stored route through the local share server. It reads the id query parameter, loads
 * that route from RouteManager, and replies with the route's string form behind one leading type
 * byte. That is the layout ShareManager.receive decodes.
 */
package com.prilenix.common.manager;

import android.net.Uri;
import android.util.Log;

import com.prilenix.common.utils.Utils;
import com.prilenix.ui.entity.Route;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class RouteRequestHandler implements HttpRequestHandler {

    public static final String ACTION = "route";

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws HttpException, IOException {
        String url = request.getRequestLine().getUri();
        Uri uri = Uri.parse(url);
        // The id parameter is the one ShareManager puts into the share URL.
        String id = uri.getQueryParameter("id");
        Log.d("duzx", "RouteRequestHandler handle start, url = " + url);
        // Without an id the handler returns without setting a status or an entity.
        if (Utils.isEmpty(id)) {
            return;
        }
        // Long.valueOf throws NumberFormatException if the id is not numeric.
        Route route = RouteManager.getInstance().getRoute(Long.valueOf(id));
        // getBytes uses the default charset, the same one receive uses to rebuild the string.
        byte[] data = route.toString().getBytes();

        //前面添加数据类型
        byte[] newData = new byte[data.length+1];
        // TYPE_ROUTE is 1, which fits in a byte; the string "abc" is sent as bytes 1, 'a', 'b',
        // 'c'.
        newData[0] = ShareManager.TYPE_ROUTE;
        for (int i = 0; i < data.length; i++) {
            newData[i+1] = data[i];
        }

        ByteArrayEntity entity = new ByteArrayEntity(newData);
        response.setStatusCode(HttpStatus.SC_OK);
        response.setHeader("Content-Type", "application/octet-stream");
        response.setEntity(entity);
    }
}
