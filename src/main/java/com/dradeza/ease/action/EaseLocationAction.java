/*
 * Starts or stops location updates through the Baidu location client, as chosen by the config's
 * action value. Each update writes latitude and longitude into the context variables named by the
 * data list, then runs did_update. The client and its listener are created once and shared
 * statically. The listener reads the static cfg and ctx, which every perform overwrites, so
 * updates go to whichever action ran last. Starting needs fine location permission, and this
 * action registers itself as the screen's permission delegate so that a grant reruns perform.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseController;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.List;
import java.util.Map;

public class EaseLocationAction extends EaseBaseAction {

    /**
     * Created on the first perform with the application context and reused by all later instances,
     * with a scan span of 1000 set once at creation.
     */
    private static LocationClient locationClient;
    /**
     * cfg and ctx hold the config and controller of the most recent perform; the shared listener
     * reads them on each update.
     */
    private static Map cfg;
    private static EaseController ctx;
    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;
        cfg = config;
        ctx = context;
        if (context instanceof EaseSectionviewActivity)
            ((EaseSectionviewActivity)context).permissionsResultDeleget = this;

        if (locationClient == null){
            locationClient = new LocationClient(context.getAsContext().getApplicationContext());
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Each data entry maps a variable path (name) to either last_latitude or
                    // last_longitude; entries with any other value are ignored.
                    List<Map> datas = (List<Map>) cfg.get("data");
                    if (!EaseUtils.isNull(datas)) {
                        for (Map data : datas) {
                            Object value = data.get("value");
                            if ("last_latitude".equals(value))
                                EaseUtils.setValueToPath(ctx.getVariables(), data.get("name").toString(), bdLocation.getLatitude());
                            else if ("last_longitude".equals(value))
                                EaseUtils.setValueToPath(ctx.getVariables(), data.get("name").toString(), bdLocation.getLongitude());
                        }
                    }
                    ctx.doAction(cfg.get("did_update"));
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setScanSpan(1000);
            locationClient.setLocOption(option);
        }

        String action = (String) config.get("action");
        if ("start_updating_location".equals(action)) {
            // If permission is missing and the context is an Activity, it asks and returns; on a
            // section screen a grant reruns perform. A non-Activity context starts without asking.
            if ((ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) && ((context.getAsContext() instanceof Activity))) {
                ActivityCompat.requestPermissions((Activity) context.getAsContext(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                return true;
            }else
                locationClient.start();
        }else if ("stop_updating_location".equals(action)) {
            // Stopping skips the permission check; the client always exists here because the block
            // above creates it.
            locationClient.stop();
        }

        return true;
    }

    /**
     * Reached through permissionsResultDeleget. On a grant, perform runs again with the same
     * config, now passes the permission check and starts updates. A denial or an empty result does
     * nothing.
     */
    @Override
    public void doPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            perform();
        }
    }
}
