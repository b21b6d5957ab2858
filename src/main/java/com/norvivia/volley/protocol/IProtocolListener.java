/*
 * The one callback a caller gets per request: its id, an ErrorCode result, the response headers
 * and the parsed data, where headers and data may be null.
 */
package com.norvivia.volley.protocol;

import com.norvivia.volley.base.BaseResponseData;

import java.util.Map;

public interface IProtocolListener {
	public void onProtocoRequestFinish(int requestId, int resultCode, Map<String, String> headers,BaseResponseData result);
}
