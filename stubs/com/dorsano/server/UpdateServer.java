package com.dorsano.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's update server (not served here): answers the update check
 * (cgi/upgrade/check?platform=&version=) with the release it is configured with, when that release
 * is not the caller's version, and serves the release's APK (apk/<version>.apk) with Range support.
 * The MD5 and size it announces are those of the APK it serves at check time. Setting (system
 * property): update.port (default 17071, the port of the app's string resource update_check_url).
 */
public class UpdateServer {

    public static final int DEFAULT_PORT = 17071;

    private static HttpServer server;
    private static Map<String, Object> release;
    private static byte[] apk;

    /** Starts the server once on port update.port; returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("update.port", DEFAULT_PORT)), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", UpdateServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /**
     * Configures the release: its name and description, version, upgrade type (1 forced, 2 optional,
     * 0 none) and APK; null withdraws it.
     */
    public static synchronized void release(String name, String description, String version, int upgradeType,
                                            byte[] apkBytes) {
        apk = apkBytes;
        release = apkBytes == null ? null : new LinkedHashMap<String, Object>();
        if (release != null) {
            release.put("name", name);
            release.put("description", description);
            release.put("version", version);
            release.put("upgrade_type", upgradeType);
            release.put("wifi_background_update", 0);
            release.put("release_time", System.currentTimeMillis());
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        int status = 200;
        byte[] body;
        if (path.endsWith("/cgi/upgrade/check")) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            String version = query == null ? "" : query.replaceAll(".*version=([^&]*).*", "$1");
            if (release != null && !release.get("version").equals(version)) {
                Map<String, Object> output = new LinkedHashMap<>(release);
                output.put("md5", md5(apk));
                output.put("size", apk.length);
                output.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/" + release.get("version") + ".apk");
                reply.put("output", output);
            }
            body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (release != null && path.equals("/apk/" + release.get("version") + ".apk")) {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            status = from > 0 ? 206 : 200;
            body = Arrays.copyOfRange(apk, Math.min(from, apk.length), apk.length);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            status = 404;
            body = new byte[0];
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
