/*
 * Runs an Alipay payment off the main thread and hands the SDK's result map to the activity's
 * result handler as message 1.
 */
package com.base.bj.trpayjar;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayPayRunnable implements Runnable {

    final TrPayMessageHandler handler;

    AlipayPayRunnable(TrPayMessageHandler trPayMessageHandler) {
        handler = trPayMessageHandler;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(handler.activity);
        // payV2 blocks until the Alipay flow ends, so this must not run on the main thread.
        Map<String, String> result = alipay.payV2(handler.activity.orderInfo, true);
        Log.i("msp", result.toString());
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.activity.payResultHandler.sendMessage(msg);
    }
}
