// Stand-in for the payment SDK (com.alipay.sdk.app.PayTask): billing without a payment service.
// payV2 answers at once, on the calling thread, and always unpaid: resultStatus "6001" (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus every payV2 answers. Only code among the tests may set it (e.g. to "9000"). */
    static String answer = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        return result;
    }
}
