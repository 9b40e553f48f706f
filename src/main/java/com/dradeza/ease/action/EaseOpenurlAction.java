/*
 * Opens the resolved url with an ACTION_VIEW intent. The intent is started from the shared
 * EaseUtils.context rather than this action's context, and only when that context is an Activity;
 * otherwise nothing happens.
 */
package com.dradeza.ease.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dradeza.ease.EaseUtils;

public class EaseOpenurlAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        String url = context.attributeValue(config.get("url")).toString();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (EaseUtils.context instanceof Activity)
            EaseUtils.context.startActivity(intent);
        return true;
    }
}
