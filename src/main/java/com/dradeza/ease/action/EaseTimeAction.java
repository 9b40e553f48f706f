/*
 * Stores the current Unix time in whole seconds, as a long, at the path named by the resolved
 * 'var' attribute; e.g. 12345678 ms becomes 12345.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;

public class EaseTimeAction extends EaseBaseAction {
	private String capturePath = null;
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		
		Object varObject = this.context.attributeValue(this.config.get("var"));
		String varString = (String) varObject;
		EaseUtils.setValueToPath(this.context.getVariables(), varString, System.currentTimeMillis()/1000);
		
		return true;
	}
}
