/*
 * Shows the loading indicator when the resolved 'loading' attribute equals 1 and hides it for any
 * other value, including a missing one.
 */
package com.dradeza.ease.action;

public class EaseUiAction extends EaseBaseAction{
	
	public boolean perform() {
		if(!this.matchCondition()){
			return true;
		}
		Integer loading = (Integer) this.context.attributeValue(this.config.get("loading"));
		if(new Integer(1).equals(loading)){
			this.context.loading(true);
		}else{
			this.context.loading(false);
		}
		return true;
	}
}
