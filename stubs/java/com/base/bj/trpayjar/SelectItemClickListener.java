// Stand-in for the TrPay payment SDK's missing SelectItemClickListener (billing, not rebuilt):
// returns the picked bank (reqCode 1, "SelBank") or card type ("SelCardType") and closes the list.
package com.base.bj.trpayjar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.bj.trpayjar.domain.BankInfo;

class SelectItemClickListener implements AdapterView.OnItemClickListener {

    final TrSelectListActivity activity;

    SelectItemClickListener(TrSelectListActivity trSelectListActivity) {
        activity = trSelectListActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        if (activity.reqCode == 1) {
            data.putExtra("SelBank", (BankInfo) activity.bankItems.get(position));
        } else {
            data.putExtra("SelCardType", (String) activity.cardTypeItems.get(position));
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
