package com.norvivia.volley.entity;

import java.util.Map;

/**
 * A raw reply: the decoded body and the response headers.
 */
public class VolleyResponse {
    private final String body;
    private final Map<String, String> headers;

    /**
     * Both are stored as given and not copied, so later changes to the caller's headers map show
     * here.
     */
    public VolleyResponse(String body, Map<String, String> headers) {
        this.body = body;
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
