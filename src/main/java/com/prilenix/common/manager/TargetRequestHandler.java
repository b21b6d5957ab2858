/*
 * Answers HTTP requests for a stored target. When the query carries an id, the response is status
 * 200 with an octet-stream body: one marker byte followed by the target's toString bytes. A
 * request without an id gets no status or body set here.
 */
package com.prilenix.common.manager;

import android.net.Uri;
import android.util.Log;

import com.prilenix.common.utils.Utils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class TargetRequestHandler implements HttpRequestHandler {
	public final static String ACTION = "target";

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String uri = request.getRequestLine().getUri();
        Uri realUri = Uri.parse(uri);
        String targetId = realUri.getQueryParameter("id");
        Log.d("devtag", "TargetRequestHandler handle start, uri = " + realUri);
        if(!Utils.isEmpty(targetId)) {
        	// The id is parsed as an int and the record is read through TargetManager.getTarget.
        	// getBytes uses the platform default charset.
        	byte data[] = TargetManager.getTarget(Integer.valueOf(targetId)).toString().getBytes();
			// first byte marks the payload type, followed by the target text
			byte realData[] = new byte[data.length + 1];
			realData[0] = 0x02;
			int i = 0;
			// Shifts the text one position right, so 3 bytes of text give a 4-byte body with the
			// marker at index 0.
			for(; i < data.length; ++i) {
				realData[i + 1] = data[i];
			}
			ByteArrayEntity entity = new ByteArrayEntity(realData);
			response.setStatusCode(HttpStatus.SC_OK);
			response.setHeader("Content-Type", "application/octet-stream");
			response.setEntity(entity);
        }
    }
}
