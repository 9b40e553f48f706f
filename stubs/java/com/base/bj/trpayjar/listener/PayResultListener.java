// Stand-in for the TrPay payment SDK's PayResultListener (billing, not rebuilt).
package com.base.bj.trpayjar.listener;

import android.content.Context;

public interface PayResultListener {
    void onPayFinish(Context context, String outTradeNo, int resultCode, String resultMsg, int payType,
                     Long amount, String tradeName);
}
