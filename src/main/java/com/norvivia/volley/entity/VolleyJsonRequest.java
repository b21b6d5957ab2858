package com.norvivia.volley.entity;

import java.util.HashMap;

/**
 * A request whose parameters go as a JSON body; VolleyRequest already sends them that way.
 */
public class VolleyJsonRequest extends VolleyRequest {

    /**
     * Same arguments and behaviour as VolleyRequest; only the type differs.
     */
    public VolleyJsonRequest(int requestId, int method, String url, HashMap<String, String> params,
            VolleyRequestListener listener) {
        super(requestId, method, url, params, listener);
    }
}
