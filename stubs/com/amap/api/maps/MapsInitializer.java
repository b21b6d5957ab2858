/** Stand-in for the AMap map SDK's initializer (navigation SDK, not served here): keeps the API key it is given. */
package com.amap.api.maps;

public final class MapsInitializer {
    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
