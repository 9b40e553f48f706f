/*
 * Logs at info level the class and string form of the context variable at the config's var path,
 * as "class == value"; an unset variable logs "null == null".
 */
package com.dradeza.ease.action;

import android.util.Log;

import com.dradeza.ease.EaseUtils;

public class EaseLogAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        String var = (String) config.get("var");
        Object value = EaseUtils.getValueFromPath(var, context.getVariables());
        String clazz = value!=null?value.getClass().toString():null;
        value = value!=null?value.toString():value;
        Log.i(getClass().toString(),clazz+" == "+value);
        return true;
    }

}
