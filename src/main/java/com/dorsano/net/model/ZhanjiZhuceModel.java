package com.dorsano.net.model;

/**
 * Reply of wxlogin/: the call sign the server keeps for the openid; state 1 means the account is
 * usable.
 */
public class ZhanjiZhuceModel {

    int zhanjicode;
    /**
     * Only 1 marks a usable account. A missing state key leaves 0, which does not.
     */
    int state;
    String message;

    public int getZhanjicode() {
        return zhanjicode;
    }

    public void setZhanjicode(int zhanjicode) {
        this.zhanjicode = zhanjicode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
