/*
 * Runs a list of actions stored in the controller's variables: "target" is a variable path, and
 * only a List value is handed to context.doAction.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;

import java.util.List;

public class EaseFireAction extends EaseBaseAction {
	
    public boolean perform() {
    	
		if (!matchCondition()) {
			return true;
		}
		
        // 执行动作
		if (config.get("target") != null) {
        	Object thenObject = EaseUtils.getValueFromPath(config.get("target").toString(), context.getVariables());
        	if (!EaseUtils.isNull(thenObject) && thenObject instanceof List) {
        		
    			context.doAction(thenObject); // 执行
        	}
		}
    	
    	return true;
    }
}
