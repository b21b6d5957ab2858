/*
 * Keeps what the dispatcher needs once a request ends: the Volley request so it can be cancelled,
 * the caller's listener, and the class the response body is parsed into.
 */
package com.norvivia.volley.entity;

import com.android.volley.Request;
import com.norvivia.volley.protocol.IProtocolListener;

public class HttpTask {
	public final IProtocolListener protocolListener;
	public Request volleyRequest = null;
	public final Class<?> responseDataClass;
	public HttpTask(Request volleyRequest,IProtocolListener protocolListener,Class<?> responseDataClass){
		this.volleyRequest = volleyRequest;
		this.protocolListener = protocolListener;
		this.responseDataClass = responseDataClass;
	}
}
