/*
 * Starts a new QueryWxOrderThread each time it runs, passing itself as that thread's constructor
 * argument.
 */
package com.base.trpayjar.utils;

class StartPollRunnable implements Runnable {

    final TrPay pay;

    StartPollRunnable(TrPay trpay) {
        pay = trpay;
    }

    @Override
    public void run() {
      new QueryWxOrderThread(this).start();
    }
}
