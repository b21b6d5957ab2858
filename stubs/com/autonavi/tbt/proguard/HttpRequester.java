/**
 * Stand-in for the navigation SDK's HTTP requester and the route server behind it (not served
 * here): answers a route request on the spot with its points, "lon,lat;lon,lat;...", from the
 * first origin through the waypoints to the destination, i.e. the straight legs between them.
 */
package com.autonavi.tbt.proguard;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class HttpRequester {
    private static final HttpRequester instance = new HttpRequester();

    static void init() {
    }

    static void b() {
    }

    static HttpRequester c() {
        return instance;
    }

    static byte[] execute(ApiRequest request) {
        return route(request.getParams());
    }

    static byte[] d(ApiRequest request) {
        return execute(request);
    }

    /** A proxy request, whose body holds the parameters as "k=v&k=v". */
    static byte[] a(HttpRequest2 request) throws AmapException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(request.c, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return route(params);
    }

    private static byte[] route(Map<String, String> params) {
        String origin = params.get("origin");
        String destination = params.get("destination");
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(destination)) {
            return "{\"status\":\"0\",\"infocode\":\"20000\"}".getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder route = new StringBuilder(origin.split("\\|")[0]);
        if (!TextUtils.isEmpty(params.get("waypoints"))) {
            route.append(';').append(params.get("waypoints"));
        }
        return route.append(';').append(destination).toString().getBytes(StandardCharsets.UTF_8);
    }
}
