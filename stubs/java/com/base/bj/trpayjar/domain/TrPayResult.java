// Stand-in for the TrPay payment SDK's TrPayResult (billing, not rebuilt): the result codes
// handed to PayResultListener.onPayFinish.
package com.base.bj.trpayjar.domain;

public enum TrPayResult {
    RESULT_CODE_SUCC(1),
    RESULT_CODE_FAIL(2);

    private final int id;

    TrPayResult(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
