/*
 * Handles the other button of the payment prompt. It shows the loading dialog and asks TrPay for
 * the order state, so the server's answer, not the user's choice, decides the result.
 */
package com.base.trpayjar.utils;

import android.content.Context;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final PaymentConfirmRunnable runnable;

    ConfirmClickListener(PaymentConfirmRunnable paymentconfirmrunnable) {
        runnable = paymentconfirmrunnable;
    }

    @Override
    public void onClick(View view) {
        runnable.client.pay.loadingDialog.show((Context) runnable.client.pay.activityRef.get());
        runnable.client.pay.queryOrderState();
    }
}
