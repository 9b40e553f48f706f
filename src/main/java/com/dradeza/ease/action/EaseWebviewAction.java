/*
 * Opens the web-view activity from a base activity, passing each Serializable config entry as an
 * intent extra under its key's string form, and starts it for a result; in other contexts nothing
 * happens.
 */
package com.dradeza.ease.action;

import android.content.Intent;

import com.dradeza.ease.activity.EaseBaseActivity;
import com.dradeza.ease.activity.EaseWebviewActivity;

import java.io.Serializable;

public class EaseWebviewAction extends EaseBaseAction {
    public EaseWebviewAction() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        if (context instanceof EaseBaseActivity) {
            EaseBaseActivity activity = (EaseBaseActivity) context;
            
            Intent intent = new Intent().setClass(activity, EaseWebviewActivity.class);
            for (Object key : config.keySet()) {
                Object object = config.get(key);
                // Entries whose values are not Serializable are left out silently.
                if (object instanceof Serializable) {
                    intent.putExtra(key.toString(), (Serializable) object);
                }
            }
            // Request code 0 is used for the result.
            activity.startActivityForResult(intent, 0);
        }
        return true;
    }
}
