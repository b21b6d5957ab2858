package com.dorsano.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Baidu geocoding web API (not served here; the maker's server and address data): it holds no
 * addresses, so every geocoder/v2/ query is answered the way the API answers an address it cannot find.
 * Setting (system property): geocoder.port (default 17072, the port of the app's string resource baidu_geocoder_url).
 */
public class GeocoderServer {

    public static final int DEFAULT_PORT = 17072;

    private static HttpServer server;

    /** Starts the server once on port geocoder.port; returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("geocoder.port", DEFAULT_PORT)), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/geocoder/v2/", GeocoderServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body = "{\"status\":1,\"msg\":\"Internal Service Error:无相关结果\",\"results\":[]}"
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
