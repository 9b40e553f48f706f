/*
 * Scrolls a section screen's recycler view to a chosen row. The row is found by matching config
 * 'target_id' against each visible cell's '_id', or, when 'to' is 'bottom', taken as the last
 * cell. The 'animated' attribute picks smooth or instant scrolling. Nothing happens outside a
 * section activity or when no row is found.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.Map;

public class EaseScrollAction extends EaseBaseAction{
	
	public boolean perform() {
		if(!this.matchCondition()){
			return true;
		}
		if(this.context instanceof EaseSectionviewActivity){
			EaseSectionviewActivity sectionActivity = (EaseSectionviewActivity) this.context;
			int index = -1;
			if(!EaseUtils.isNull(this.config.get("target_id"))){
				String targetId = this.config.get("target_id").toString();
				for(int i = 0; i < sectionActivity.visibleCells.size(); i++){
					Map cellDict = sectionActivity.visibleCells.get(i);
					if(cellDict.get("_id") != null && cellDict.get("_id").equals(targetId)){
						index = i;
						// A matched picker cell moves the target one row further, e.g. a picker at
						// index 4 gives 5, so the row after it comes into view.
						if(cellDict.get("type") != null && cellDict.get("type").equals("picker")){
							index++;
						}
						break;
					}
				}
			}else{
				// 'to' is only read when 'target_id' is absent; with an empty cell list the index
				// stays -1 and nothing scrolls.
				if (!EaseUtils.isNull(this.config.get("to")) && this.config.get("to").toString().equals("bottom")) {
		            index = sectionActivity.visibleCells.size() -1;
				}
			}
			
			if (index > -1) {
		        // Caps index at the last row, so a picker that is the last cell scrolls to itself.
		        if (index >= sectionActivity.visibleCells.size()) {
		            index = sectionActivity.visibleCells.size() - 1;
		        }
		        Object animated= this.context.attributeValue(this.config.get("animated"));
				// Any non-zero integer selects smooth scrolling; a non-numeric value throws
				// NumberFormatException.
				if (!EaseUtils.isNull(animated) && Integer.valueOf(animated.toString()) != 0) {
					sectionActivity.recyclerView.smoothScrollToPosition(index);
				} else {
					sectionActivity.recyclerView.scrollToPosition(index);
				}
			}
		}
		return true;
	}
}
