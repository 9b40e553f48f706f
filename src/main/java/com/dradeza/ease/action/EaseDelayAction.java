/*
 * Runs the config "action" after a delay given in seconds by "time", or 0.3 s when absent; for
 * example "1.5" becomes 1500 ms.
 */
package com.dradeza.ease.action;

import android.os.Handler;

public class EaseDelayAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		double time = 0.3;
		if (config.get("time") != null) {
			time = Double.valueOf(config.get("time").toString());
		}
		
		// The Handler is bound to the calling thread's Looper, so perform must run on a thread
		// that has one. The condition is checked now, not when the delayed action fires.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.doAction(config.get("action"));
			}
		}, (long)(time * 1000));
		
		return true;
	}
}
