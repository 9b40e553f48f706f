/*
 * Toggles a section screen's table edit mode. It stores the resolved 'status' Integer at
 * '__table.editing' in the context variables, then calls reloadData. A missing status leaves the
 * flag as it was but still reloads.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseTableeditAction extends EaseBaseAction {
	private String capturePath = null;

	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		if (this.context instanceof EaseSectionviewActivity) {
			EaseSectionviewActivity sectionActivity = (EaseSectionviewActivity) this.context;
			
			Integer editing = (Integer) this.context
					.attributeValue(this.config.get("status"));
			if (editing != null) {
				EaseUtils.setValueToPath(this.context.getVariables(), "__table.editing", editing);
			}
			sectionActivity.reloadData();
		}
		return true;
	}
}
