/*
 * Per-request result callback; controllers pass back the request id and the caller's classType.
 */
package com.norvivia.volley.control;

public interface ISignleControl {


    void onDataOK(int reqId, int classType, Object resData,boolean isEmpty);

    void onDataError(int reqId, int classType, int errorCode);
}
