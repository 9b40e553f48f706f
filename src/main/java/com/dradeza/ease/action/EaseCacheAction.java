/*
 * Clears the whole EaseCache, or deletes the entries matching keywords, according to the evaluated
 * "action".
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseCache;

public class EaseCacheAction extends EaseBaseAction {

	@Override
	public boolean perform() {

		if (!matchCondition()) {
			return true;
		}

		String action = (String)context.attributeValue(config.get("action"));

		if ("clear".equals(action)) {
			EaseCache.clear();
		}

		else if ("delete".equals(action)) {
			String keywords = (String)context.attributeValue(config.get("keyword"));

			if (keywords != null) {
				// Keywords are split on single spaces: "user feed" gives ["user","feed"], and a
				// double space yields an empty keyword between them.
				String[] keys = keywords.split(" ");
				EaseCache.deleteWithKeywords(keys);
			}
		}

		return true;
	}
}
