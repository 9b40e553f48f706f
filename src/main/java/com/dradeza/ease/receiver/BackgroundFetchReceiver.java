/*
 * Runs the configured "background_fetch" action when this receiver's broadcast arrives. The app
 * config is read from default shared preferences, where it is stored as JSON under
 * "_application_config".
 */
package com.dradeza.ease.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradeza.ease.EaseSqlite;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.tool.ImageCacheUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFetchReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The static contexts of these helpers are set before the action runs.
        ImageCacheUtil.context = context.getApplicationContext();
        EaseUtils.context = context;
        EaseSqlite.context = context.getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String cfg = sharedPref.getString("_application_config",null);
        // With no saved config nothing happens.
        if(cfg!=null){
            try
            {
                JSONObject jsonConfig = new JSONObject(cfg);
                Map config = EaseUtils.reflect(jsonConfig);
                // The activity object is made with new rather than started by Android, only to
                // reach doAction with this context.
                EaseSectionviewActivity activity = new EaseSectionviewActivity();
                activity.context = context;
                activity.doAction(config.get("background_fetch"));
            }
            catch (JSONException e)
            {
                // Malformed JSON is only logged, and no action runs.
                e.printStackTrace();
            }
        }
    }
}
