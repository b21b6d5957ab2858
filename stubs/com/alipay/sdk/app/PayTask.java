/** Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): payV2 answers unpaid; only a test's own call to setAnswerPaid makes it answer paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only; nothing in the app calls it. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * No payment screen or result key, unlike Alipay's.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "no payment service here");
        }
        return result;
    }
}
