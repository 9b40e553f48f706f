/*
 * Writes facts about the app package into the controller's variables. Each entry of the config
 * "data" list pairs a target path "name" with a key "value". "CFBundleShortVersionString" stores
 * the installed versionName, "PackageName" stores the package name, and any other key is ignored.
 */
package com.dradeza.ease.action;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradeza.ease.EaseUtils;

import java.util.List;
import java.util.Map;

public class EaseBundleinfoAction extends EaseBaseAction {
	private String capturePath = null;
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		List<Map> dataList = (List<Map>)config.get("data"); // 数据列表
		
		if (dataList != null && dataList.size() > 0) {
			
			for (Map sub : dataList) {
				Object name = sub.get("name");
				
				Object value = sub.get("value");
				
				if (value.equals("CFBundleShortVersionString")) { // 应用版本号
					PackageManager pm = context.getAsContext().getPackageManager();
					try {
						PackageInfo packageInfo = pm.getPackageInfo(context.getAsContext().getPackageName(), 0);
						EaseUtils.setValueToPath(context.getVariables(), name.toString(), packageInfo.versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				
				else if (value.equals("PackageName")) {
					EaseUtils.setValueToPath(context.getVariables(), name.toString(), context.getAsContext().getPackageName());
				}
			}
		}
		
		return true;
	}
}
