/*
 * Wraps the prepay endpoint. The month count goes out as a text part, and the reply envelope is
 * unwrapped so the caller sees either the order string or the server's message.
 */
package com.dorsano.net;

import com.dorsano.net.model.PrePayAliMode;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Asks the app server for the signed Alipay order string of a membership of some months.
 */
public class NetPresent extends BaseNetPresent2 {

    interface PayService {
        @Multipart
        @POST("prepayali/")
        Observable<PrePayAliMode> prepayali(@Part("huiyuanyueshu") RequestBody huiyuanyueshu);
    }

    private final PayService service = create(PayService.class);

    public void preParePay(int months, final ICallBack<String> callBack) {
        // The month count becomes its decimal text, e.g. 3 gives "3".
        request(service.prepayali(part("" + months)), new ICallBack<PrePayAliMode>() {
            @Override
            public void onSuccess(PrePayAliMode model) {
                // Code 0 passes data on. Any other code, or a transport error in onFail below,
                // reaches the caller's onFail with a message.
                if (model.getCode() == 0) {
                    callBack.onSuccess(model.getData());
                } else {
                    callBack.onFail(model.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                callBack.onFail(msg);
            }
        });
    }
}
