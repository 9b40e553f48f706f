/*
 * Runs the configured action count times, before each pass setting every var entry's item path to
 * the i-th element of its array path. A missing array, or one shorter than the pass index, gives
 * null: count 3 with a 2-element array sets item to null on the third pass.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;

import java.util.List;
import java.util.Map;

public class EaseLoopAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;
        Long count = Long.valueOf(context.attributeValue(config.get("count")).toString());
        List<Map> vars = (List<Map>) config.get("var");
        for (int i=0 ; i<count ; ++i){
            for (Map var : vars) {
                String array_path = (String) var.get("array");
                List array = (List) EaseUtils.getValueFromPath(array_path, context.getVariables());

                if ((array == null) || (array.size() <=i)) {
                    EaseUtils.setValueToPath(context.getVariables(),(String) var.get("item"),null);
                    continue;
                }
                Object value = array.get(i);
                EaseUtils.setValueToPath(context.getVariables(),(String) var.get("item"),value);
            }
            context.doAction(config.get("action"));
        }

        return true;
    }
}
