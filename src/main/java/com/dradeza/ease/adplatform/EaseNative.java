/*
 * Base type for native ads. A subclass gets a config map, the hosting activity and a listener,
 * loads with loadAd and releases with destroy. The static get factory picks the subclass from the
 * config's "platform" entry.
 */
package com.dradeza.ease.adplatform;

import android.app.Activity;

import com.dradeza.ease.adplatform.admobile.EaseNativeAdMobile;
import com.dradeza.ease.adplatform.tencent.EaseNativeTencent;

import java.util.Map;

public abstract class EaseNative {
    protected final Map config;
    protected final Activity activity;
    protected final EaseNativeListener listener;

    public EaseNative(Map config, Activity activity, EaseNativeListener listener) {
        this.config = config;
        this.activity = activity;
        this.listener = listener;
    }

    public abstract void loadAd();

    /**
     * Only the exact string "tencent" selects EaseNativeTencent. Any other value, including a
     * missing key, falls back to EaseNativeAdMobile. A non-String value fails the cast with
     * ClassCastException.
     */
    public static EaseNative get(Map config, Activity activity,
                                 EaseNativeListener listener) {
        String platform = (String) config.get("platform");
        if ("tencent".equals(platform))
            return new EaseNativeTencent(config, activity, listener);

        return new EaseNativeAdMobile(config, activity, listener);
    }

    public abstract void destroy();
}
