/*
 * Four callbacks declared without implementation; only danciDW takes arguments, two strings.
 */
package com.prilenix.common.im;

public interface Icallback {

    void clearMSg();

    void gotoend();

    void updatestate();

    void danciDW(String dingwei,String leixing);

}
