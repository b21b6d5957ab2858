/** Stand-in for the navigation SDK's request signing (not served here): device header, time stamp and an MD5 signature over sorted parameters. */
package com.autonavi.tbt.proguard;

import android.content.Context;

import java.math.BigInteger;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

final class SecurityUtil {
    static final SecurityUtil instance = new SecurityUtil();

    String getXInfo(Context context) {
        return "package=" + context.getPackageName() + "&diu=" + NaviUtils.getDeviceId(context);
    }

    String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    String sign(Context context, String ts, String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((context.getPackageName() + ts + content).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "k=v&k=v" in key order. */
    String buildSignContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return content.toString();
    }

    String a() {
        return timestamp();
    }

    String a(Context context, String ts, String content) {
        return sign(context, ts, content);
    }

    String b(Context context) {
        return getXInfo(context);
    }

    String b(Map<String, String> params) {
        return buildSignContent(params);
    }

    /** The proxy for engine requests: none. */
    Proxy c(Context context) {
        return null;
    }
}
