/*
 * Serializable holder whose payInfo accessors read and write the alipay_result field.
 */
package com.prilenix.alipay;

import java.io.Serializable;

public class AliPayment implements Serializable {
    /**
     * 阿里支付参数
     */
    private String alipay_result;

    public String getPayInfo() {
        return alipay_result;
    }

    public void setPayInfo(String payInfo) {
        this.alipay_result = payInfo;
    }
}
