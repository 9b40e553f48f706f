// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): no Alipay here, so every payment
// answers not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000"); // anything but 9000 is not paid
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }
}
