/*
 * Edits lists held in the controller's variables, chosen by config "action". "add" inserts the
 * list at path arg2 into the list at path arg1, in place. "count" writes the size of the
 * collection at "source_var" to "target_var". "join" turns the list at "source_var" into a
 * separator-joined string, or into a list of strings for a list of lists, and stores it at
 * "target_var". A missing action does nothing.
 */
package com.dradeza.ease.action;

import android.text.TextUtils;

import com.dradeza.ease.EaseUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EaseArrayAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		String arg1 = (String)config.get("arg1");
		String arg2 = (String)config.get("arg2");
		
		String action = (String)config.get("action");
		
        if (EaseUtils.isNull(action))
        {
            return true;
        }
        
        // Both arg1 and arg2 are variable paths. The insertion happens only if both resolve to
        // List objects, and the target list is modified where it lives rather than replaced.
        if (action.equals("add") && !EaseUtils.isNull(arg1) && !EaseUtils.isNull(arg2)) {
        	
        	Object targetObj = EaseUtils.getValueFromPath(arg1, context.getVariables());
        	Object addObj = EaseUtils.getValueFromPath(arg2, context.getVariables());
        	
        	if (targetObj instanceof List && addObj instanceof List) {
        		List targetList = (List)targetObj;
        		List addList = (List)addObj;
        		
        		long count = targetList.size();
            	
            	Object indexObj = context.attributeValue(config.get("index"));
            	long index;
            	// The index comes from the attribute value; without one it equals the current
            	// size, which appends.
            	if (!EaseUtils.isNull(indexObj)) {
            		index = Long.valueOf(indexObj.toString());
            	} else {
            		index = count;
            	}
            	
            	if (index >= count) {
            		targetList.addAll(addList);
            	} else {
            		
            		// A negative index counts from the end: with 5 items, -2 becomes 3 and the
            		// added items land at 3, 4 and onward. Anything still below zero, such as -7,
            		// is clamped to 0 so the items go to the front.
            		if (index < 0) {
            			index = targetList.size() + index;
            		}
            		
            		if (index < 0) {
            			index = 0;
            		}
            		
            		for (int i=0; i<addList.size(); i++) {
            			// Offsetting each position by i keeps the added items in their original
            			// order.
            			targetList.add((int)(i+index), addList.get(i));
            		}
            	}
            	
        	}
        }
        
        else if (action.equals("count")) {
        	Object list = EaseUtils.getValueFromPath(config.get("source_var").toString(), context.getVariables());
        	long count = 0;
        	// A missing path or a value that is not a collection writes a count of 0 rather than
        	// leaving target_var untouched.
        	if (!EaseUtils.isNull(list) && list instanceof Collection) {
        		count = ((Collection)list).size();
        	}
        	
        	EaseUtils.setValueToPath(context.getVariables(), config.get("target_var").toString(), count);
        }
        
        else if (action.equals("join")) {
        	// 用配置里指定的字符串连接数组元素生成字符串
        	Object result = null;
        	
        	String separator = ",";
        	if (!EaseUtils.isNull(config.get("separator"))) {
        		// "separator" names a variable path, not a literal; if that path resolves to
        		// nothing, the default comma stays.
        		Object obj = EaseUtils.getValueFromPath(config.get("separator").toString(), context.getVariables());
        		
        		if (!EaseUtils.isNull(obj)) {
        			separator = obj.toString();
        		}
        	}
        	
        	Object sourceObj = EaseUtils.getValueFromPath(config.get("source_var").toString(), context.getVariables());
        	if (!EaseUtils.isNull(sourceObj) && sourceObj instanceof List) {
        		List list = (List)sourceObj;
        		
        		// Only the first element is checked. If it is a list, each element is joined on
        		// its own, so [[1,2],[3]] with "," gives ["1,2","3"].
        		if (!list.isEmpty() && !EaseUtils.isNull(list.get(0)) && list.get(0) instanceof List) {
        			List lst = new ArrayList();
        			for (List l : (List<List>)list) {
        				lst.add(TextUtils.join(separator, l));
        			}
        			result = lst;
        		} else {
        			result = TextUtils.join(separator, list);
        		}
        	}
        	
        	// When source_var does not hold a list, null is written to target_var.
        	EaseUtils.setValueToPath(context.getVariables(), config.get("target_var").toString(), result);
        }
		
		return true;
	}
}
