// Stand-in for the TrPay payment SDK's missing AlipayOrderThread (billing, not rebuilt): there is
// no payment server, so it hands the screen an Alipay order as the server's reply would, as
// message 1 on its message handler.
package com.base.bj.trpayjar;

import org.json.JSONObject;

class AlipayOrderThread extends Thread {

    final TrPayAcitivity activity;

    AlipayOrderThread(TrPayAcitivity trPayAcitivity) {
        activity = trPayAcitivity;
    }

    @Override
    public void run() {
        try {
            JSONObject result = new JSONObject();
            result.put("orderinfo", "out_trade_no=" + activity.payParam.getOutTradeNo()
                    + "&total_amount=" + activity.payParam.getAmount() / 100D);
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("result", result);
            activity.messageHandler.obtainMessage(1, reply).sendToTarget();
        } catch (Exception e) {
            activity.messageHandler.sendEmptyMessage(4);
        }
    }
}
