package com.dradeza.ihuacao.android_ease;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.json.JSONObject;

/**
 * The first screen: opens EaseConfig.APP_CONFIG_URL as its page and keeps the loaded page as the
 * "_application_config" preference, which BackgroundFetchReceiver reads.
 */
public class MainActivity extends EaseSectionviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("url", EaseConfig.APP_CONFIG_URL);
        intent.putExtra("need_reload", true);
        intent.putExtra("show_back", false);
        super.onCreate(savedInstanceState);
    }

    // initVariable is the first step after a page loads, before the page's data is changed for display.
    @Override
    public void initVariable() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("_application_config", new JSONObject(data).toString()).apply();
        super.initVariable();
    }
}
