/*
 * Reply type of getUserinfo, which Gson fills by key name. Fields the reply lacks keep Java
 * defaults: null for the objects, 0 for the ints. Getters and setters only read and write their
 * field.
 */
package com.dorsano.net.model;

import java.util.Date;

/**
 * The signed-in user: WeChat sns/userinfo fields (openid, nickname, headimgurl) plus the call sign,
 * account state, membership end date and the membership prices (1, 3 and 12 months).
 */
public class WxUserinfoModel {

    String openid;
    String nickname;
    String headimgurl;
    /**
     * Held as an int, while ZhanjiPresent takes zhanjicode as a String, so it is turned into text
     * before those calls.
     */
    int zhanjicode;
    int state;
    /**
     * Gson parses this Date with its default date handling. A format it cannot read fails the
     * whole reply, which then reaches onFail.
     */
    Date huiyuandate;
    /**
     * The three prices are ints, so the reply must give whole numbers for them. A missing key
     * leaves 0.
     */
    int yi;
    int san;
    int shier;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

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

    public Date getHuiyuandate() {
        return huiyuandate;
    }

    public void setHuiyuandate(Date huiyuandate) {
        this.huiyuandate = huiyuandate;
    }

    public int getYi() {
        return yi;
    }

    public void setYi(int yi) {
        this.yi = yi;
    }

    public int getSan() {
        return san;
    }

    public void setSan(int san) {
        this.san = san;
    }

    public int getShier() {
        return shier;
    }

    public void setShier(int shier) {
        this.shier = shier;
    }
}
