// Stand-in for the TrPay payment SDK's RequestSigner (billing, not rebuilt): gives the request
// time; the SDK's signing secret is unknown, so the sign is left empty.
package com.base.trpayjar.utils;

import java.util.HashMap;
import java.util.Map;

public class RequestSigner {

    public static Map<String, String> createSignParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", "");
        return map;
    }

    static Map<String, String> getSignMap() {
        return createSignParams();
    }

    static String getSignParams() {
        Map<String, String> map = createSignParams();
        return "time=" + map.get("time") + "&sign=" + map.get("sign");
    }

    static String getBaseParams() {
        return getSignParams();
    }
}
