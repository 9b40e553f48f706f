// Stand-in for the TrPay payment SDK's AlertDialogHelper (billing, not rebuilt): a platform alert
// with one or two buttons, each handing its button view to its listener.
package com.base.trpayjar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class AlertDialogHelper {

    static void showDialog(String title, String msg, String button1, String button2, boolean cancelable,
                           boolean showButton2, final View.OnClickListener listener1,
                           final View.OnClickListener listener2, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener1.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        if (showButton2) {
            builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener2.onClick(((AlertDialog) dialog).getButton(which));
                }
            });
        }
        builder.show();
    }
}
