/*
 * Key listener for TipDialog that returns the interceptKeys flag. While the flag is true every
 * key, including back, is consumed before the dialog's own handling.
 */
package com.base.trpayjar.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final TipDialog dialog;

    DialogKeyListener(TipDialog tipdialog) {
        dialog = tipdialog;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        return dialog.interceptKeys;
    }
}
