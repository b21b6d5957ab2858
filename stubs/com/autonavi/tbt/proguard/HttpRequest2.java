/** Stand-in for the navigation SDK's proxy request (not served here): headers a, url b, body c, timeouts and proxy. */
package com.autonavi.tbt.proguard;

import java.net.Proxy;
import java.util.Map;

final class HttpRequest2 {
    Map<String, String> a;
    String b;
    byte[] c;
    private int connectTimeout;
    private int readTimeout;
    private Proxy proxy;

    void a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    void b(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    void a(Proxy proxy) {
        this.proxy = proxy;
    }
}
