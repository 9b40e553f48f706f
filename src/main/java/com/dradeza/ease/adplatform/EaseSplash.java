/*
 * Base type for splash ads, built from a config map, the hosting activity, a container layout and
 * a listener. loadAd places and loads the ad, destroy releases it. The get factory chooses the
 * platform subclass from the config's "platform" entry.
 */
package com.dradeza.ease.adplatform;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradeza.ease.adplatform.admobile.EaseSplashAdMobile;
import com.dradeza.ease.adplatform.tencent.EaseSplashTencent;

import java.util.Map;

public abstract class EaseSplash {
    protected final Map config;
    protected final Activity activity;
    /**
     * Container the implementation adds its splash view into during loadAd, so it must be attached
     * where the splash should appear.
     */
    protected final ViewGroup layout;
    protected final EaseSplashListener listener;

    public EaseSplash(Map config, Activity activity, ViewGroup layout, EaseSplashListener listener) {
        this.config = config;
        this.activity = activity;
        this.layout = layout;
        this.listener = listener;
    }

    public abstract void loadAd();

    public static EaseSplash get(Map config, Activity activity,
                                 ViewGroup layout,
                                 EaseSplashListener listener) {
        String platform = (String) config.get("platform");
        // Only "tencent" selects EaseSplashTencent; any other value or a missing key yields
        // EaseSplashAdMobile.
        if ("tencent".equals(platform))
            return new EaseSplashTencent(config, activity, layout, listener);

        return new EaseSplashAdMobile(config, activity, layout, listener);
    }

    public abstract void destroy();
}
