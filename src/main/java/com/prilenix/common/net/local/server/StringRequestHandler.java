/*
 * Dispatches each HTTP request to a sub-handler chosen by the action query parameter of its
 * request URI.
 */
package com.prilenix.common.net.local.server;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class StringRequestHandler implements HttpRequestHandler {

	public static final String KEY_ID = "id";
	public static final String KEY_ACTION = "action";

	public HashMap<String, HttpRequestHandler> requestHandlerMap = new HashMap<String, HttpRequestHandler>();

	/**
	 * A second handler under the same key replaces the first.
	 */
	public void addServerHnadler(String key, HttpRequestHandler handler) {
		requestHandlerMap.put(key, handler);
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
					   HttpContext context) throws HttpException, IOException {
		// The request line URI is normally a path with a query, e.g. "/x?action=list&id=3" yields
		// action "list".
		Uri fakedUri = Uri.parse(request.getRequestLine().getUri());
		String action = fakedUri.getQueryParameter(KEY_ACTION);
		Log.d("devlog", "StringRequestHandler handle start, action = " + action);
		// An unknown or missing action leaves the response untouched.
		if (requestHandlerMap.get(action) != null) {
			requestHandlerMap.get(action).handle(request, response, context);
		}
	}

}
