/*
 * Sends a broadcast whose action is the resolved name, attaching a data map built from the
 * config's data list. Nothing is sent when name resolves to null.
 */
package com.dradeza.ease.action;

import android.content.Intent;

import com.dradeza.ease.EaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasePostnotificationAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        Intent intent = new Intent();
        Object name = context.attributeValue(config.get("name"));
        if (name == null)
            return true;
        intent.setAction(name.toString());

        List<Map> datalist = (List<Map>) config.get("data");
        if (datalist != null) {
            HashMap<Object,Object> data = new HashMap<>();
            for (Map dl : datalist) {
                // Each value is first looked up as a variable path; when isNull rejects the
                // result, the raw value is resolved through attributeValue instead. Keys are the
                // entries' name values.
                Object value = EaseUtils.getValueFromPath((String)dl.get("value"),context.getVariables());
                if (EaseUtils.isNull(value))
                    value = context.attributeValue(dl.get("value"));
                data.put(dl.get("name"),value);
            }
            intent.putExtra("data",data);
        }

        context.getAsContext().sendBroadcast(intent);
        return true;
    }
}
