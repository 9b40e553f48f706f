/*
 * Handles one button of the payment prompt. It shows the loading dialog on the current activity
 * and calls queryOrderState, exactly as ConfirmClickListener does, so the outcome comes from the
 * server rather than from the button pressed.
 */
package com.base.trpayjar.utils;

import android.content.Context;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PaymentConfirmRunnable runnable;

    CancelClickListener(PaymentConfirmRunnable paymentconfirmrunnable) {
        runnable = paymentconfirmrunnable;
    }

    @Override
    public void onClick(View view) {
        runnable.client.pay.loadingDialog.show((Context) runnable.client.pay.activityRef.get());
        runnable.client.pay.queryOrderState();
    }
}
