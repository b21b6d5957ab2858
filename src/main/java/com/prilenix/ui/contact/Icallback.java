/*
 * One-method callback interface; HaoyouManager holds one implementation in its icallback slot.
 */
package com.prilenix.ui.contact;

/**
 * 好友位置信息更新回调
 */
public interface Icallback {
    public void updateHaoyouWeizhi();
}
