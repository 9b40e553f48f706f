/*
 * Shows a yes/no prompt on the current activity asking whether payment is complete, with buttons
 * labelled payment failed and payment complete. Both buttons lead to the same order-state query
 * through ConfirmClickListener and CancelClickListener.
 */
package com.base.trpayjar.utils;

import android.app.Activity;

class PaymentConfirmRunnable implements Runnable {

    final PayWebViewClient client;

    PaymentConfirmRunnable(PayWebViewClient paywebviewclient) {
        client = paywebviewclient;
    }

    @Override
    public void run() {
        AlertDialogHelper.showDialog("支付提示：", "请确认，是否支付完成?", "支付失败", "支付完成", false, true,
                            new ConfirmClickListener(this), new CancelClickListener(this),
                            (Activity) client.pay.activityRef.get());
    }
}
