/*
 * Button handler for TipDialog. It runs the dialog's optional buttonListener first, then dismisses
 * the dialog only if it is still showing.
 */
package com.base.trpayjar.utils;

import android.view.View;

class DialogClickListener implements android.view.View.OnClickListener {

    final TipDialog dialog;

    DialogClickListener(TipDialog tipdialog) {
        dialog = tipdialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.buttonListener != null) {
            dialog.buttonListener.onClick(view);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
