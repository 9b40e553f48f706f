// Stand-in for the TrPay payment SDK's TipDialog (billing, not rebuilt): a dialog whose button
// listener and key interception DialogClickListener and DialogKeyListener read.
package com.base.trpayjar.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class TipDialog extends Dialog {
    View.OnClickListener buttonListener;
    boolean interceptKeys;

    TipDialog(Context context) {
        super(context);
    }
}
