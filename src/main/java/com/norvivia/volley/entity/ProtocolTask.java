/*
 * Describes a call before it is sent: a base URL, a GET or POST code, a parameter map, a listener
 * and the class for the response data. Both constructors are package-private, so instances can
 * only be created within this package.
 */
package com.norvivia.volley.entity;

import com.norvivia.volley.protocol.IProtocolListener;

import java.util.HashMap;

public class ProtocolTask {
	public static final int GET = 1;
	public static final int POST = 2;
	
	private final String url;
	private final int method;
	/**
	 * Made once per task and handed out by reference from getParams, so changes through either put
	 * or that reference affect the same map.
	 */
	private final HashMap<String, String> params = new HashMap<String, String>();
	private IProtocolListener listener;
	private final Class<?> responseDataClass;
	private VolleyRequest volleyRequest;
	ProtocolTask(int method,String urlNoParams,Class<?> responseDataClass){
		this.url = urlNoParams;
		this.responseDataClass = responseDataClass;
		this.method = method;
	}
	/**
	 * Same as the other constructor with the method fixed to GET.
	 */
	ProtocolTask(String urlNoParams,Class<?> responseDataClass){
		this.url = urlNoParams;
		this.responseDataClass = responseDataClass;
		this.method = GET;
	}
	/**
	 * A repeated key replaces the earlier value.
	 */
	public void put(String key, String value) {
		params.put(key, value);
	}
	public int getMethod(){
		return method;
	}
	public String getUrl(){
		return url;
	}
	public HashMap<String, String> getParams(){
		return params;
	}
	public Class<?> getResponseDataClass(){
		return this.responseDataClass;
	}
	public IProtocolListener getListener() {
		return listener;
		
	}

	public void setListener(IProtocolListener listener) {
		this.listener = listener;
	}

	public VolleyResponse parse(String responseString) {
		VolleyResponse response = null;
		return response;
	}
	
	
}
