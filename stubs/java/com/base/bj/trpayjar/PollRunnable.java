// Stand-in for the TrPay payment SDK's missing PollRunnable (billing, not rebuilt): there is no
// payment server, so the order state it reports is always not paid (message 2 on the result handler).
package com.base.bj.trpayjar;

import org.json.JSONObject;

class PollRunnable implements Runnable {

    final TrPayAcitivity activity;

    PollRunnable(TrPayAcitivity trPayAcitivity) {
        activity = trPayAcitivity;
    }

    @Override
    public void run() {
        try {
            JSONObject result = new JSONObject();
            result.put("trade_state", "NOTPAY");
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("result", result);
            activity.payResultHandler.obtainMessage(2, reply).sendToTarget();
        } catch (Exception e) {
            activity.payResultHandler.sendEmptyMessage(5);
        }
    }
}
