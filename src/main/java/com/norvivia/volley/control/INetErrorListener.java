/*
 * Single callback that receives the Activity involved when the user is not logged in.
 */
package com.norvivia.volley.control;

import android.app.Activity;

/**
 * 网络出错监听,例如：登录过期或其他问题
 */
public interface INetErrorListener {
    void onNotLogin(Activity act);
}
