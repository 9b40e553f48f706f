package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;

import java.util.List;
import java.util.Map;

public class EaseAttributeAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		String name = context.attributeValue(config.get("name")).toString();
		
		Object valueObj = null;
		
		Object exp = config.get("exp");
		if (exp != null && !exp.equals("nil")) {
			valueObj = context.expValue(exp.toString());
		}
		
		// The first path segment picks the variable; e.g. "items.checked" looks up "items".
		String fullName = name.split("\\.")[0];
		
		Object obj = context.getVariables().get(fullName);
		
		// For a list, the rest of the path is set on each item through a temporary "_self" entry;
		// a name without a path replaces the whole variable. Items whose "_id" is in "exclude" are
		// skipped. A missing or "nil" exp sets null.
		if (obj instanceof List && !name.equals(fullName)) { // 针对列表中的每一项分别赋值，需支持节点id，表示是个单项
			List list = (List)obj;
			for (Map m : (List<Map>)list)
			{
				List excludes = (List)config.get("exclude");
				if (excludes != null && m.get("_id") != null && excludes.contains(m.get("_id"))) {
					continue;
				}
				
				String fullExp = "_self." + name.substring(fullName.length()+1);
				context.getVariables().put("_self", m);
				EaseUtils.setValueToPath(context.getVariables(), fullExp, valueObj);
				context.getVariables().remove("_self");
			}
			
		} else {
			EaseUtils.setValueToPath(context.getVariables(), name, valueObj);
		}
		
		return true;
	}
}
