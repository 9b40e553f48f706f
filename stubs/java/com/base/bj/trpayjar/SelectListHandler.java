// Stand-in for the TrPay payment SDK's missing SelectListHandler (billing, not rebuilt): the bank
// list is never loaded (no payment server), so no message comes to it.
package com.base.bj.trpayjar;

import android.os.Handler;

class SelectListHandler extends Handler {

    final TrSelectListActivity activity;

    SelectListHandler(TrSelectListActivity trSelectListActivity) {
        activity = trSelectListActivity;
    }
}
