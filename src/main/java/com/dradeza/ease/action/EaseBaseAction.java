/*
 * Base class for config-driven actions; each instance carries its config map and the
 * EaseController it runs in. Subclasses override perform and usually call matchCondition first,
 * returning early when the optional JEXL "condition" is false. doResult and doPermissionsResult
 * are empty hooks for activity-result and permission callbacks.
 */
package com.dradeza.ease.action;

import android.content.Intent;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseController;

import java.util.Map;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;

public class EaseBaseAction {
	
	/**
	 * Raw action config; each subclass reads its own keys.
	 */
	public Map config;
	public EaseController context;
	
	public boolean matchCondition() {
		
		// Without a config the condition counts as false, so subclasses that check it skip their
		// work.
		if (config == null) {
			return false;
		}
		
        JexlEngine jexl = new JexlEngine();
        JexlContext jc = context.getContext();
        // EaseUtils is bound under that name in the controller's JEXL context before evaluation,
        // so conditions can reference it.
        jc.set("EaseUtils", EaseUtils.class);
		
		Object condition = config.get("condition");
		if (condition != null) {
			
			// 判断表达式是否成立
			if (condition.equals(1) || condition.equals(0) || condition.equals("1") || condition.equals("0")) {
				// Bare flags become comparisons: 1 or "1" turns into "1 == 1" (true), and 0 or "0"
				// into "0 == 1" (false).
				condition = condition.toString() + " == 1"; // bool型条件与1对比
			}
			
			// The condition is passed through EaseUtils.formatExp before JEXL parses it.
			String exp = EaseUtils.formatExp(condition).toString(); // 格式化真正使用的表达式
            Expression expression = jexl.createExpression(exp);
            Object result = expression.evaluate(jc); // 判断表达式
            // Any result whose text is not "true" (case-insensitive) counts as false, null too.
            return Boolean.valueOf(String.valueOf(result)); // 获得表达式的值
		}
		
		return true; // 未配置条件时视为成立
	}
	
	// 开始动作命令，子类可以重载以实现不同的动作功能
	public boolean perform() {
		return true;
	}
	
	public void doResult(int requestCode, int resultCode, Intent data) {
	}
	
	public void doPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
