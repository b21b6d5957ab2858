/*
 * Volley request that reports its outcome to a VolleyRequestListener, tagged with the caller's
 * requestId. The params map is serialised to a JSON string sent as the body; for GET, init also
 * URL-encodes the params onto the URL. Headers come from an optional IRequest. The whole response
 * body is decoded to text and wrapped with its headers in a VolleyResponse, so all JSON parsing
 * happens in the listener.
 */
package com.norvivia.volley.entity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.prilenix.common.utils.StringUtil;
import com.norvivia.volley.protocol.IRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest extends JsonRequest<VolleyResponse>{
	private int requestId;
	private VolleyRequestListener mListener;
	private HashMap<String, String> mParams;
	private IRequest iRequest = null;
	public VolleyRequest(int requestId, int method, String url,
			HashMap<String, String> params,VolleyRequestListener listener) {
		super(method, url, new JSONObject(params).toString(), null,null);
		mListener = listener;
		mParams = params;
		this.requestId = requestId;
		// init must run after the fields above are set, because it reads mParams along with the
		// method and URL from the superclass.
		init();

	}
	public void setIRequest(IRequest request){
		iRequest = request;
	}
	private void init() {
		if (getMethod() == Method.GET) {
			if (!StringUtil.isNullOrEmpty(getUrl())) {
				String param = encodeParameters(mParams, this.getParamsEncoding());
				String url = new String(getUrl());
				if (!url.contains("?")) {
					url = url + "?";
					url = url + param;
				} else {
					url = url + "&" + param;
				}
				setRedirectUrl(url);
			}
		}
	}
	/**
	 * Sends the headers that the IRequest set on this request supplies, if any.
	 */
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is built on every call, so with no IRequest or a null addHeads result the
		// request carries no extra headers.
		Map<String, String> headers = new HashMap<String, String>();
		if (iRequest != null && iRequest.addHeads() != null) {
			headers.putAll(iRequest.addHeads());
		}
		return headers;
	}

	/**
	 * Runs when Volley delivers the parsed response; with no listener the result is dropped.
	 */
	protected void deliverResponse(VolleyResponse response) {
		if (mListener != null) {
			mListener.onResponse(requestId, response);
		}
	}

	public void deliverError(VolleyError error) {
		if (mListener != null) {
			mListener.onErrorResponse(requestId, error);
		}
	}

	protected Response<VolleyResponse> parseNetworkResponse(NetworkResponse response) {
		String data = null;
		try {
			// Decodes with the charset named in the response headers; if Java does not support
			// that name, the platform default charset is used.
			data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			data = new String(response.data);
		}
		VolleyResponse vResponse = new VolleyResponse(data, response.headers);	
		// Always reports success at this stage, with a cache entry taken from the response
		// headers; invalid JSON is only caught later by the listener's parser.
		return Response.success(vResponse, HttpHeaderParser.parseCacheHeaders(response));
	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}
	/**
	 * Builds key=value pairs joined by &, URL-encoding both sides. The loop leaves a trailing &
	 * that deleteCharAt removes. A null or empty map gives an empty string, and pair order follows
	 * HashMap iteration.
	 */
	private String encodeParameters(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			if(params != null && params.size() >0){
				for (Map.Entry<String, String> entry : params.entrySet()) {
					
					encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
					encodedParams.append('&');
				}
				encodedParams = encodedParams.deleteCharAt(encodedParams.length()-1);
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			// An unsupported encoding name becomes an unchecked exception, which escapes the
			// constructor through init.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}
}
