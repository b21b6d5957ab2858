/*
 * Shared base holding a model's last-use time, key, strong-reference flag and an empty pre-read
 * hook.
 */
package com.norvivia.volley.base;

public class BasePreReadModel {

    public long mLastUsedTime = System.currentTimeMillis();
    //Model唯一识别的key
    public String mModelKey = "";
    //Model是否是强引用状态
    public boolean mIsStrongReference = false;

    public void doRreRead() {

    }

}
