/*
 * Callback receiving a String shifoufukuan; ShangchengManager stores one as ipayEnd.
 */
package com.dorsano.shangcheng;

public interface IpayEnd {
    //支付
    void shifoufukuan(String shifoufukuan);
}
