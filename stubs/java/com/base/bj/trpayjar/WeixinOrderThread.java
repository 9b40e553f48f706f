// Stand-in for the TrPay payment SDK's missing WeixinOrderThread (billing, not rebuilt): there is
// no payment server, so it hands the screen a WeChat order as the server's reply would, as
// message 2 on its message handler; its pay page is a blank one.
package com.base.bj.trpayjar;

import org.json.JSONObject;

class WeixinOrderThread extends Thread {

    final TrPayAcitivity activity;

    WeixinOrderThread(TrPayAcitivity trPayAcitivity) {
        activity = trPayAcitivity;
    }

    @Override
    public void run() {
        try {
            JSONObject result = new JSONObject();
            result.put("wxpayurl", "about:blank");
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("result", result);
            activity.messageHandler.obtainMessage(2, reply).sendToTarget();
        } catch (Exception e) {
            activity.messageHandler.sendEmptyMessage(4);
        }
    }
}
