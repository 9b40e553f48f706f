// Stand-in for the TrPay payment SDK's PayParam (billing, not rebuilt): the order TrPay.callPay
// hands to the pay-method screen as the "PayParam" extra.
package com.base.bj.trpayjar.domain;

import java.io.Serializable;

public class PayParam implements Serializable {
    private final String tradeName;
    private final String outTradeNo;
    private final long amount; // in cents
    private final String backParams;
    private final String channel;
    private final String appKey;
    private final String notifyUrl;
    private final String payUserId;
    private final String packageName;

    public PayParam(String tradeName, String outTradeNo, long amount, String backParams, String channel,
                    String appKey, String notifyUrl, String payUserId, String packageName) {
        this.tradeName = tradeName;
        this.outTradeNo = outTradeNo;
        this.amount = amount;
        this.backParams = backParams;
        this.channel = channel;
        this.appKey = appKey;
        this.notifyUrl = notifyUrl;
        this.payUserId = payUserId;
        this.packageName = packageName;
    }

    public String getTradeName() {
        return tradeName;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public Long getAmount() {
        return amount;
    }

    public String getBackParams() {
        return backParams;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public String getPackageName() {
        return packageName;
    }
}
