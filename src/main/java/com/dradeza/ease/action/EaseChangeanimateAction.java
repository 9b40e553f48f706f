/*
 * Refreshes an EaseSectionviewActivity by calling updateVisibleData and then reloadData; in any
 * other controller the action does nothing.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseChangeanimateAction extends EaseBaseAction {

    public boolean perform() {
    	
		if (!matchCondition()) {
			return true;
		}

    	if (context instanceof EaseSectionviewActivity) {
    		EaseSectionviewActivity activity = (EaseSectionviewActivity)context;
    		activity.updateVisibleData();
    		activity.reloadData();
    	}
    	
        return true;
    }
}
