/*
 * Checks whether the app holds the runtime permissions that Tencent ads rely on.
 * getNeedPermissionList collects the ones not granted, and checkPermission turns that list into a
 * yes or no.
 */
package com.dradeza.ease.adplatform.tencent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EaseBaseTencent {

    /**
     * These permissions are checked in this order, and the missing list keeps the same order.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * True only when none of the listed permissions is missing, so one denied permission is enough
     * to return false.
     */
    public static boolean checkPermission(Context context) {
        return getNeedPermissionList(context).isEmpty();
    }

    public static List<String> getNeedPermissionList(Context context) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

}
