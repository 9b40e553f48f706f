// Stand-in for the TrPay payment SDK's PayType (billing, not rebuilt). The two copies of the flow
// read the code as getValue() and as getId(); both give the payType the order requests send.
package com.base.bj.trpayjar.domain;

public enum PayType {
    TR_PAY_TYPE_ALIPAY(1),
    TR_PAY_TYPE_WEIXIN(2);

    private final int id;

    PayType(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    public int getId() {
        return id;
    }
}
