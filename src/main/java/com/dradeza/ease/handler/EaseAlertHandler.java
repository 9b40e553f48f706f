/*
 * Shows the "msg" entry of data as a dialog title with a single button that only closes the
 * dialog; "msg" must be present.
 */
package com.dradeza.ease.handler;

import android.app.AlertDialog;

public class EaseAlertHandler extends EaseBaseHandler
{
    public void perform(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(data.get("msg").toString() );
        builder.setPositiveButton ( "确定" , null);
        builder.show();
    }
}
