/*
 * Focuses the cell whose id is "target_id" in an EaseSectionviewActivity, retrying every 500 ms
 * while the cell is not found.
 */
package com.dradeza.ease.action;

import android.os.Handler;

import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.cell.EaseBaseCell;

public class EaseFocusAction extends EaseBaseAction {
	
	/**
	 * Attempt budget: each run decrements it first and stops at zero, so 3 allows two lookups, at
	 * about 500 ms and 1000 ms. It is set once per instance and not reset by perform.
	 */
	private int count = 3;
	private Runnable runnable;
	private Handler handler;
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		if (context instanceof EaseSectionviewActivity) {
			
			final EaseSectionviewActivity ctx = (EaseSectionviewActivity)context;
			
			handler = new Handler();
			
			runnable = new Runnable() {
				@Override
				public void run() {
					
					count--;
					if (count <= 0) {
						return;
					}
					
					EaseBaseCell targetCell = ctx.getCellById(config.get("target_id").toString());
					if (targetCell != null) {
						targetCell.focus();
					} else {
						// The cell is not present yet, so another try is scheduled 500 ms later
						// while the budget lasts.
						handler.postDelayed(runnable, 500);
					}
				}
			};
			
			handler.postDelayed(runnable, 500); // 为聚焦添加延时
		}
		
		return true;
	}
}
