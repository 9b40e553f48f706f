/*
 * Runs a stored action when a message arrives: it makes a new section-view activity object, hands
 * it the saved context, loads the map's data entry into it through initVariable when present, then
 * performs the map's action entry.
 */
package com.dradeza.ease.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.Map;

class UploadHandler extends Handler {
    private Map obj = null;
    private Context context;

    public UploadHandler(Map data, Context context) {
        obj = data;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        EaseSectionviewActivity c_activity = new EaseSectionviewActivity();
        c_activity.context = context;
        if (obj.get("data") != null) {
            c_activity.data = (Map)obj.get("data");
            c_activity.initVariable();
        }
        c_activity.doAction(obj.get("action"));
    }
}
