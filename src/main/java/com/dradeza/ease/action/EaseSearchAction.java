/*
 * Starts the search bar on a section screen and handles what the search screen sends back. perform
 * registers this action as the activity's resultDeleget before calling startSearch, so the
 * activity routes the later result to doResult. doResult turns a positive 'pop_amount' into a pop
 * action run through the context.
 */
package com.dradeza.ease.action;

import android.app.Activity;
import android.content.Intent;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseSearchAction extends EaseBaseAction{

	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		if(this.context instanceof EaseSectionviewActivity){
			EaseSectionviewActivity sectionActivity = (EaseSectionviewActivity)this.context;
			if(sectionActivity.searchbarView != null){
				sectionActivity.resultDeleget = this;
				sectionActivity.searchbarView.startSearch();
			}
		}
		return true;
	}
	
	public void doResult(int requestCode, int resultCode, Intent data) {
		if(this.context instanceof EaseSectionviewActivity){
			EaseSectionviewActivity sectionActivity = (EaseSectionviewActivity)this.context;
			if(resultCode == Activity.RESULT_OK){
				// A pop_amount of 3 becomes [{type: pop, amount: 3}]; a missing extra defaults to
				// 0 and triggers nothing.
				int pop_amount = data.getIntExtra("pop_amount", 0);
				if (pop_amount > 0) {
					List actionList = new ArrayList();
					
				    Map action = new HashMap();
				    action.put("type", "pop");
				    action.put("amount", pop_amount);
				    
					actionList.add(action);
					this.context.doAction(actionList);
				}
			}
		}
	}
}
