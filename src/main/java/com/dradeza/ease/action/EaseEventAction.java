/*
 * Sends a named analytics event through UMeng's MobclickAgent, with the config "attributes" map
 * when one is present and without it otherwise; a missing name sends nothing.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class EaseEventAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		String name = (String)config.get("name");
		
        if (!EaseUtils.isNull(name))
        {
            Map attributes = (Map)config.get("attributes");
            if (!EaseUtils.isNull(attributes) && attributes instanceof Map)
            {
                // Attributes are passed exactly as configured, without being resolved through the
                // controller.
                MobclickAgent.onEvent(context.getAsContext(), name, attributes);
            }
            else
            {
            	MobclickAgent.onEvent(context.getAsContext(), name);
            }
        }
		
		return true;
	}
}
