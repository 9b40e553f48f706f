/*
 * Reads a string entry from the application's manifest meta-data by the resolved key and stores it
 * at the resolved var path. It stores null when the app has no meta-data bundle. If the package
 * lookup fails, the stack trace is printed and nothing is stored.
 */
package com.dradeza.ease.action;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dradeza.ease.EaseUtils;

public class EaseMetadataAction extends EaseBaseAction {

    private String capturePath = null;

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        String key = (String) context.attributeValue(config.get("key"));
        String var = (String) context.attributeValue(config.get("var"));

        try {
            ApplicationInfo ai = context.getAsContext().getPackageManager().getApplicationInfo(context.getAsContext().getPackageName(), PackageManager.GET_META_DATA);
            String value = ai.metaData == null ? null : ai.metaData.getString(key);
            EaseUtils.setValueToPath(context.getVariables(), var, value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
