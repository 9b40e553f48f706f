/*
 * Encrypts the value at the "source_var" path with the encryptor chosen by the "scheme" id, and
 * stores the result at "target_var".
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.tool.EaseBaseEncryptor;

public class EaseEncryptAction extends EaseBaseAction {
	private String capturePath = null;

	public boolean perform() {

		if (!matchCondition()) {
			return true;
		}

		String sourceVarPath = (String)config.get("source_var"); // 源数据路径
		String targetVarPath = (String)config.get("target_var"); // 目标数据路径
		String schemeId = (String)config.get("scheme"); // 加密方案

		try {
			EaseBaseEncryptor encryptor = EaseBaseEncryptor.encryptor(schemeId);

			Object sourceVarValue = EaseUtils.getValueFromPath(sourceVarPath, context.getVariables());
			Object targetValue = encryptor.encrypt(sourceVarValue);
			EaseUtils.setValueToPath(context.getVariables(), targetVarPath, targetValue); // 储存
		} catch (Exception e) {
			// Any exception, from choosing the scheme through storing the result, is printed; if
			// it comes before the store, target_var is left unchanged.
			e.printStackTrace();
		}
		
		return true;
	}
}
