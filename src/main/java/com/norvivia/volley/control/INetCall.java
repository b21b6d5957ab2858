/*
 * Completion callback with a success flag and data string; BaseController's passportResponse
 * implements it.
 */
package com.norvivia.volley.control;

public interface INetCall{
    void onFinish(boolean success, String data);
}
