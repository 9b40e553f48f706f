/*
 * Base type for rewarded video ads, built from a config map, the hosting activity and a listener.
 * Callers start a load with loadAd, play with show once the listener reports a loaded ad, and
 * release with destroy. The get factory picks the platform subclass from the config.
 */
package com.dradeza.ease.adplatform;

import android.app.Activity;

import com.dradeza.ease.adplatform.admobile.EaseRewardAdMobile;
import com.dradeza.ease.adplatform.google.EaseRewardGoogle;

import java.util.Map;

public abstract class EaseReward {
    protected final Map config;
    protected final Activity activity;
    protected final EaseRewardListener listener;

    public EaseReward(Map config, Activity activity, EaseRewardListener listener) {
        this.config = config;
        this.activity = activity;
        this.listener = listener;
    }

    public abstract void loadAd();

    public abstract void show();

    /**
     * Only the exact string "admobile" selects EaseRewardAdMobile; any other value or a missing
     * key yields EaseRewardGoogle.
     */
    public static EaseReward get(Map config, Activity activity,
                                 EaseRewardListener listener) {
        String platform = (String) config.get("platform");
        if ("admobile".equals(platform))
            return new EaseRewardAdMobile(config, activity, listener);

        return new EaseRewardGoogle(config, activity, listener);
    }

    public abstract void destroy();
}
