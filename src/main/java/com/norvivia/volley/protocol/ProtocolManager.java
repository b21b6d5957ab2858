/*
 * Sends HTTP requests through one shared Volley queue. Each send method numbers a request, stores
 * it with its listener and response class in an HttpTask keyed by that id, queues it and returns
 * the id. Volley then calls onResponse or onErrorResponse here, which removes the task and reports
 * one result to the caller's listener, parsing the body with fastjson into the given class.
 * Because each path removes the task first, a cancelled or finished id produces no further
 * callback. init must run before any send, since the queue is null until then.
 */
package com.norvivia.volley.protocol;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.prilenix.common.utils.StringUtil;
import com.norvivia.volley.base.BaseResponseData;
import com.norvivia.volley.entity.FormItem;
import com.norvivia.volley.entity.HttpTask;
import com.norvivia.volley.entity.PostUploadRequest;
import com.norvivia.volley.entity.VolleyJsonRequest;
import com.norvivia.volley.entity.VolleyRequest;
import com.norvivia.volley.entity.VolleyRequestListener;
import com.norvivia.volley.entity.VolleyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ProtocolManager implements VolleyRequestListener {
	/**
	 * Static and set only by init; a send before init throws a NullPointerException when adding to
	 * the queue.
	 */
	private static RequestQueue mRequestQueue;
	private static ProtocolManager Instance;
	/**
	 * incrementAndGet starts ids at 1 and keeps them unique across threads until the int range
	 * wraps past Integer.MAX_VALUE.
	 */
	private AtomicInteger mSequenceGenerator = new AtomicInteger();
	/**
	 * Copied into each request when it is built, so setIRequest only affects requests sent after
	 * it.
	 */
	private IRequest iRequest = null;
	/**
	 * Pending tasks by id; an entry lives only from its send until the first response, error or
	 * cancel for that id.
	 */
	protected ConcurrentHashMap<Integer, HttpTask> mRequetMap = new ConcurrentHashMap<Integer, HttpTask>();

	private ProtocolManager() {

	}

	public static ProtocolManager getInstance() {
		if(Instance == null){
			Instance = new ProtocolManager();
		}
		return Instance;
	}
	public void setIRequest(IRequest request){
		iRequest = request;
	}
	public void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	private int getSequenceNumber() {
		return mSequenceGenerator.incrementAndGet();
	}

	/**
	 * GET path: params go into the query string, and the request uses a 20 second initial timeout
	 * with Volley's default retry count and backoff.
	 */
	public int sendGetRequest(String url, HashMap<String,String> params, Class<?> responseDataClass,IProtocolListener protocolListener) {
		VolleyRequest request = null;
		HttpTask httpTask = null;
		int requestId = getSequenceNumber();
		request = new VolleyRequest(requestId, Request.Method.GET, url, params, this);
		request.setIRequest(iRequest);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		httpTask = new HttpTask(request,protocolListener,responseDataClass);
		// The task is stored before queueing so that a callback arriving at once still finds it.
		mRequetMap.put(Integer.valueOf(requestId), httpTask);
		mRequestQueue.add(request);
		return requestId;
	}
	/**
	 * Same flow as sendGetRequest, but builds a VolleyJsonRequest with POST and the same 20 second
	 * timeout.
	 */
	public int sendJsonPostRequest(String url, HashMap<String,String> params, Class<?> responseDataClass,IProtocolListener protocolListener) {
		VolleyJsonRequest request = null;
		HttpTask httpTask = null;
		int requestId = getSequenceNumber();
		request = new VolleyJsonRequest(requestId, Request.Method.POST, url, params, this);
		request.setIRequest(iRequest);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		httpTask = new HttpTask(request,protocolListener,responseDataClass);
		mRequetMap.put(Integer.valueOf(requestId), httpTask);
		mRequestQueue.add(request);
		return requestId;
	}

	/*** post请求  ***/
	public int sendPostRequest(String url, HashMap<String,String> params, Class<?> responseDataClass,IProtocolListener protocolListener) {
		// No retry policy is set on this path, so the request keeps Volley's default timeout and
		// retries.
		VolleyRequest request = null;
		HttpTask httpTask = null;
		int requestId = getSequenceNumber();
		request = new VolleyRequest(requestId, Request.Method.POST, url, params, this);
		request.setIRequest(iRequest);
		httpTask = new HttpTask(request,protocolListener,responseDataClass);
		mRequetMap.put(Integer.valueOf(requestId), httpTask);
		mRequestQueue.add(request);
		return requestId;
	}
	/*** 上传图片  ***/
	public int sendUploadRequest(String url,ArrayList<FormItem> list, Class<?> responseDataClass,IProtocolListener protocolListener) {
		// Builds a multipart POST from the FormItem list; like sendPostRequest, it keeps Volley's
		// default retry policy.
		PostUploadRequest request = null;
		HttpTask httpTask = null;
		int requestId = getSequenceNumber();
		request = new PostUploadRequest(requestId, Request.Method.POST, url, list, this);
		request.setIRequest(iRequest);
		httpTask = new HttpTask(request,protocolListener,responseDataClass);
		mRequetMap.put(Integer.valueOf(requestId), httpTask);
		mRequestQueue.add(request);
		return requestId;
	}
	/** 取消请求 **/
	public void cancelRequest(int requestId) {
		// Removing the task first means a later response or error for this id finds nothing and
		// calls no listener; an unknown or finished id is ignored.
		HttpTask httpTask = mRequetMap.remove(Integer.valueOf(requestId));
		if (httpTask == null) {
			return;
		}
		Request volleyRequest = httpTask.volleyRequest;
		if (volleyRequest != null) {
			volleyRequest.cancel();
		}
	}

	@Override
	public void onResponse(int requestId, VolleyResponse volleyResponse) {
		// Removing the task makes delivery one-shot: a task already cancelled or completed returns
		// here with no callback.
		HttpTask httpTask = (HttpTask) mRequetMap.remove(requestId);
		IProtocolListener protocolListener = null;
		if (httpTask == null) {
			return;
		}
		protocolListener = httpTask.protocolListener;
		if (protocolListener != null) {
			BaseResponseData responseData;
			// A missing or empty body is reported as SUCCESS with null data, and headers are
			// passed whenever a response object exists.
			if (volleyResponse == null || StringUtil.isNullOrEmpty(volleyResponse.getBody())) {
				protocolListener.onProtocoRequestFinish(requestId,
						ErrorCode.SUCCESS, volleyResponse == null ? null : volleyResponse.getHeaders(), null);
				return;
			}
			try {
				// IgnoreNotMatch makes fastjson skip JSON fields with no match in the target
				// class. A class that does not extend BaseResponseData fails the cast and ends in
				// the catch block as PARSE_ERROR. An exception thrown by the listener's success
				// callback is caught there too, and the listener is then called a second time with
				// PARSE_ERROR.
				responseData = (BaseResponseData) JSON.parseObject(volleyResponse.getBody(), httpTask.responseDataClass,new Feature[] { Feature.IgnoreNotMatch });
				protocolListener.onProtocoRequestFinish(requestId,ErrorCode.SUCCESS, volleyResponse.getHeaders(),responseData);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", "task.responseDataClass = " + httpTask.responseDataClass);
				protocolListener.onProtocoRequestFinish(requestId,ErrorCode.PARSE_ERROR, volleyResponse.getHeaders(), null);
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		HttpTask httpTask = (HttpTask) mRequetMap.remove(requestId);
		if (httpTask == null) {
			return;
		}
		IProtocolListener protocolListener = null;
		protocolListener = httpTask.protocolListener;
		// On the error path, headers and data are always null, and the code comes from
		// ErrorCode.getErrorCode.
		if (protocolListener != null) {
			protocolListener.onProtocoRequestFinish(requestId,
					ErrorCode.getErrorCode(error), null, null);
		}
	}
}
