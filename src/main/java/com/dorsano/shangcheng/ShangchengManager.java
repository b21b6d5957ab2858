/*
 * Holds process-wide shared shopping state through the static instance field: a payment callback,
 * a payment-result callback, the InfoBean being bought and a Dingdan. The fields are public and
 * also have getters and setters, so both routes read and write the same value, and each field
 * stays null until something sets it.
 */
package com.dorsano.shangcheng;

import com.dorsano.shangcheng.hw.InfoBean;

public class ShangchengManager {
    /**
     * Created eagerly when the class loads. The constructor is the implicit public one, so
     * separate instances can still be made, and they would not share these fields.
     */
    public static ShangchengManager instance = new ShangchengManager();

    public Ipay getIpay() {
        return ipay;
    }

    public void setIpay(Ipay ipay) {
        this.ipay = ipay;
    }

    public Ipay ipay;

    public IpayEnd getIpayEnd() {
        return ipayEnd;
    }

    public void setIpayEnd(IpayEnd ipayEnd) {
        this.ipayEnd = ipayEnd;
    }

    //支付结果接口
    public IpayEnd ipayEnd;

    public InfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    //购买对象
    public InfoBean infoBean;

    public Dingdan getDingdan() {
        return dingdan;
    }

    public void setDingdan(Dingdan dingdan) {
        this.dingdan = dingdan;
    }

    public Dingdan dingdan;

}
