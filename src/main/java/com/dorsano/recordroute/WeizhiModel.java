package com.dorsano.recordroute;

/**
 * One recorded track point: call sign, latitude, longitude and time, all as text.
 */
public class WeizhiModel {
    String huhao;
    /**
     * The coordinates stay as text, so parse them before any arithmetic or comparison.
     */
    String weidu;
    String jingdu;
    String time;

    public void setHuhao(String huhao) {
        this.huhao = huhao;
    }

    public String getWeidu() {
        return weidu;
    }

    public void setWeidu(String weidu) {
        this.weidu = weidu;
    }

    public String getJingdu() {
        return jingdu;
    }

    public void setJingdu(String jingdu) {
        this.jingdu = jingdu;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
