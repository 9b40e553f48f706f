/*
 * Fills the static EaseConfig fields from the app's string and boolean resources and hands this
 * application to the static contexts of EaseSqlite and ImageCacheUtil, all before the base
 * start-up runs. Every string setting goes through setting(), so a blank resource becomes null.
 */
package com.dradeza.ihuacao.android_ease;

import com.dradeza.ease.EaseApplication;
import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseSqlite;
import com.dradeza.ease.tool.ImageCacheUtil;

/**
 * The app's start: copies the shipped settings (values/ease_config.xml) into EaseConfig and sets
 * the static contexts before EaseApplication.onCreate reads them.
 */
public class MainApplication extends EaseApplication {
    @Override
    public void onCreate() {
        EaseConfig.APPHOST = setting(R.string.apphost);
        EaseConfig.APPID = setting(R.string.appid);
        EaseConfig.APP_CONFIG_URL = setting(R.string.app_config_url);
        EaseConfig.UUID_SCHEMES = setting(R.string.uuid_schemes);
        EaseConfig.CACHE_ON = getResources().getBoolean(R.bool.cache_on);
        EaseConfig.MAIN_ACTIVITY = setting(R.string.main_activity);
        EaseConfig.UMENG_APPKEY = setting(R.string.umeng_appkey);
        EaseConfig.UMENG_MESSAGE_SECRET = setting(R.string.umeng_message_secret);
        EaseConfig.XM_APP_ID = setting(R.string.xm_app_id);
        EaseConfig.XM_APP_KEY = setting(R.string.xm_app_key);
        EaseConfig.ADMOBILE_APP_ID = setting(R.string.admobile_app_id);
        EaseConfig.QQ_APP_ID = setting(R.string.qq_app_id);
        EaseSqlite.context = this;
        ImageCacheUtil.context = this;
        // Kept last: the base start-up must find every field above already assigned, and moving
        // this call up would run it before them.
        super.onCreate();
    }

    // An empty setting means unset.
    private String setting(int id) {
        String value = getString(id);
        // For example an empty app_config_url resource leaves EaseConfig.APP_CONFIG_URL null
        // rather than an empty string.
        return value.isEmpty() ? null : value;
    }
}
