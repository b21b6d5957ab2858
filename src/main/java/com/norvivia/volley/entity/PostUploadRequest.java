/*
 * Builds its multipart body in getBody from the item list and takes headers from an optional
 * IRequest. The reply bytes are decoded with the charset the headers name and wrapped with the
 * headers in a VolleyResponse. Success and error both reach the listener tagged with requestId,
 * and a null listener drops them.
 */
package com.norvivia.volley.entity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norvivia.volley.protocol.IRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads FormItems as one multipart/form-data body and reports by requestId, as VolleyRequest
 * does.
 */
public class PostUploadRequest extends Request<VolleyResponse> {
    /**
     * Separates the parts and must match the boundary that getBodyContentType names, which reads
     * this same constant.
     */
    private static final String BOUNDARY = "----PostUploadRequestBoundary";
    /** The form field name that FormImage and FormSound give. */
    private static final String FIELD = "uploadimg";

    private final int requestId;
    private final ArrayList<FormItem> items;
    private final VolleyRequestListener mListener;
    private IRequest iRequest;

    public PostUploadRequest(int requestId, int method, String url, ArrayList<FormItem> items,
            VolleyRequestListener listener) {
        // Volley gets no error listener here, because deliverError is overridden to report through
        // mListener.
        super(method, url, null);
        this.requestId = requestId;
        this.items = items;
        this.mListener = listener;
    }

    public void setIRequest(IRequest request) {
        iRequest = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // addHeads is called twice, for the null test and for the copy. With no IRequest, or a
        // null map, the map stays empty.
        if (iRequest != null && iRequest.addHeads() != null) {
            headers.putAll(iRequest.addHeads());
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (FormItem item : items) {
                byte[] value = item.getValue();
                // Each part is a boundary line, a disposition with the shared field name and the
                // item's file name, its content type, a blank line, then the raw bytes and a CRLF.
                out.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + FIELD + "\"; filename=\"" + item.getFileName() + "\"\r\n"
                        + "Content-Type: " + item.getMime() + "\r\n\r\n").getBytes("UTF-8"));
                // A null value still writes the part's headers, which gives an empty part.
                if (value != null) {
                    out.write(value);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter ends with two extra dashes. With no items the body is just
            // this line.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so any IOException from writing or encoding
            // is wrapped in one.
            throw new AuthFailureError("upload body", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<VolleyResponse> parseNetworkResponse(NetworkResponse response) {
        String data;
        try {
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset falls back to the platform default.
            data = new String(response.data);
        }
        return Response.success(new VolleyResponse(data, response.headers), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(VolleyResponse response) {
        if (mListener != null) {
            mListener.onResponse(requestId, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mListener != null) {
            mListener.onErrorResponse(requestId, error);
        }
    }
}
