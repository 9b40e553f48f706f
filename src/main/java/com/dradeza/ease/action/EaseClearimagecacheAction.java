/*
 * Empties Fresco's image pipeline caches, both memory and disk, when the condition holds.
 */
package com.dradeza.ease.action;

import com.facebook.drawee.backends.pipeline.Fresco;

public class EaseClearimagecacheAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		Fresco.getImagePipeline().clearCaches();
		
		return true;
	}
}
