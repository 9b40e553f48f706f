// Stand-in for the TrPay payment SDK's AlipayResult (billing, not rebuilt): reads Alipay's
// payV2 result map.
package com.base.bj.trpayjar.domain;

import java.util.Map;

public class AlipayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public AlipayResult(Map<String, String> map) {
        resultStatus = map.get("resultStatus");
        result = map.get("result");
        memo = map.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
