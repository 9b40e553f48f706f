/*
 * Turns off the refreshing indicator on an EaseSectionviewActivity's swipeLayout; other
 * controllers, and an activity without a swipeLayout, are left alone.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.activity.EaseSectionviewActivity;

// 停止刷新
public class EaseEndrefreshingAction extends EaseBaseAction  {
    
    public boolean perform() {
    	
		if (!matchCondition()) {
			return true;
		}
		
		if (context instanceof EaseSectionviewActivity) {
			EaseSectionviewActivity activity = (EaseSectionviewActivity)context;
			if (activity.swipeLayout != null) {
				activity.swipeLayout.setRefreshing(false);
			}
		}
		
    	return true;
    }
}
