/*
 * Runs the Alipay SDK payment for the order string that PayOrderHandler stored in pay.orderInfo,
 * then forwards the SDK's result map to payResultHandler as what=1. PayOrderHandler starts it on
 * its own thread because payV2 blocks until the payment screen returns.
 */
package com.base.trpayjar.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayPayRunnable implements Runnable {

    final PayOrderHandler handler;

    AlipayPayRunnable(PayOrderHandler payorderhandler) {
        handler = payorderhandler;
    }

    @Override
    public void run() {
        Map<String, String> result;
        PayTask alipay = new PayTask((Activity) handler.pay.activityRef.get());
        // The true argument asks the SDK to show its own loading UI while it works.
        result = alipay.payV2(handler.pay.orderInfo, true);
        Log.i("msp", result.toString());

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.pay.payResultHandler.sendMessage(msg);
    }
}
