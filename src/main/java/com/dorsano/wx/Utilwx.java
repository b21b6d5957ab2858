package com.dorsano.wx;

import com.prilenix.common.utils.HttpUtils;

/**
 * Fetches the WeChat pay parameters; HttpUtils does the request.
 */
public class Utilwx {

    /**
     * The body of a GET, or null when it fails; blocks, so call it off the main thread.
     */
    public static byte[] httpGet(String url) {
        String body = HttpUtils.syncFetchDataByGet(url);
        // Converts using the platform default charset, which is UTF-8 on Android.
        return body == null ? null : body.getBytes();
    }
}
