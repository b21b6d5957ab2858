/** Stand-in for the navigation SDK's API request (not served here): url, headers and parameters, under their plain names and the short ones. */
package com.autonavi.tbt.proguard;

import java.util.Map;

abstract class ApiRequest {
    public String getUrl() {
        return a();
    }

    public Map<String, String> getHeaders() {
        return b();
    }

    public Map<String, String> getParams() {
        return c();
    }

    public String a() {
        return null;
    }

    public Map<String, String> b() {
        return null;
    }

    public Map<String, String> c() {
        return null;
    }
}
