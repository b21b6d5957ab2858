/*
 * Callback pair a VolleyRequest uses to report either a parsed response or an error, each tagged
 * with its requestId.
 */
package com.norvivia.volley.entity;

import com.android.volley.VolleyError;

public interface VolleyRequestListener {
	public void onResponse(int requestId,VolleyResponse response);
	public void onErrorResponse(int requestId,VolleyError error);
}
