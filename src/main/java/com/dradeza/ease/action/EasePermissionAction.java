/*
 * Asks the system, with request code 0, for those permissions in the resolved list that are not
 * yet granted. When some are missing, it first sets itself as the screen's
 * permissionsResultDeleget; when all are granted it does nothing. The context is cast to a
 * section-view screen without a check, so it must be one.
 */
package com.dradeza.ease.action;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.LinkedList;
import java.util.List;

public class EasePermissionAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
        List<String> toRequest = new LinkedList<>();
        List<String> permissionList = (List<String>) context.attributeValue(config.get("list"));
        for (String permission : permissionList) {
            boolean allow = (ContextCompat.checkSelfPermission(context.getAsContext(), permission)
                    == PackageManager.PERMISSION_GRANTED);
            if (!allow)
                toRequest.add(permission);
        }
        if (toRequest.size() > 0) {
            activity.permissionsResultDeleget = this;
            ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[0]), 0);
        }
        return true;
    }
}
