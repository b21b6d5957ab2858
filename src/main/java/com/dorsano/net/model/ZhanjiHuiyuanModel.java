/*
 * Holds the reply of the cxwxhuiyuan, wxhuiyuan, cxdenglu and wxdenglu calls as plain fields with
 * getters and setters. Until something sets them, the int fields read 0 and the String fields read
 * null. Here zhanjicode is a String, while ZhaodaisuoshengshiModel keeps a field of the same name
 * as an int.
 */
package com.dorsano.net.model;

public class ZhanjiHuiyuanModel{

    String huiyuanenddate;
    int state;
    String message;
    String zhanjicode;
    String sign;
    /**
     * yi, san and shier are three independent ints, with no rule in this class linking them to
     * each other or to state.
     */
    int yi;
    int san;
    int shier;

    public int getShier() {
        return shier;
    }

    public void setShier(int shier) {
        this.shier = shier;
    }

    public int getSan() {
        return san;
    }

    public void setSan(int san) {
        this.san = san;
    }

    public int getYi() {
        return yi;
    }

    public void setYi(int yi) {
        this.yi = yi;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHuiyuanenddate() {
        return huiyuanenddate;
    }

    public void setHuiyuanenddate(String huiyuanenddate) {
        this.huiyuanenddate = huiyuanenddate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getZhanjicode() {
        return zhanjicode;
    }

    public void setZhanjicode(String zhanjicode) {
        this.zhanjicode = zhanjicode;
    }
}
