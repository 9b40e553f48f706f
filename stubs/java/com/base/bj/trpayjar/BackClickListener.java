// Stand-in for the TrPay payment SDK's missing BackClickListener (billing, not rebuilt): closes the
// select list.
package com.base.bj.trpayjar;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final TrSelectListActivity activity;

    BackClickListener(TrSelectListActivity trSelectListActivity) {
        activity = trSelectListActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
