/*
 * Starts an activity from an intent whose action string and optional uri are both resolved through
 * the context's attributes.
 */
package com.dradeza.ease.action;

import android.content.Intent;
import android.net.Uri;

import com.dradeza.ease.EaseUtils;

public class EaseIntentAction extends EaseBaseAction{

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        Object action = context.attributeValue(config.get("action"));
        Object uri = context.attributeValue(config.get("uri"));
        Intent intent = null;
        // Without a uri, the intent carries only its action; otherwise, the uri string is parsed
        // and set as the intent's data. The action must resolve to a non-null value.
        if (EaseUtils.isNull(uri)){
            intent = new Intent(action.toString());
        }else{
            intent = new Intent(action.toString(), Uri.parse(uri.toString()));
        }
        context.getAsContext().startActivity(intent);
        return true;
    }

}
