/*
 * Loads a native ad through the ADMobGen SDK and relays its events to the EaseNativeListener.
 * loadAd parses the unit id from the config, releases any earlier ad, creates a new information ad
 * and attaches a listener before starting the request. The nativeAd field holds the current ad,
 * which destroy releases.
 */
package com.dradeza.ease.adplatform.admobile;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.adplatform.EaseNative;
import com.dradeza.ease.adplatform.EaseNativeListener;

import java.util.Map;

public class EaseNativeAdMobile extends EaseNative {
    private ADMobGenInformation nativeAd;

    public EaseNativeAdMobile(Map map, Activity activity, EaseNativeListener listener) {
        super(map, activity, listener);
    }

    @Override
    public void loadAd() {
        // The config value may be any object; its toString text is parsed, so both 12 and "12"
        // give unit id 12.
        Object adUnitId = config.get("ad_unit_id");

        // Stays 0 when EaseUtils.isNull reports the entry as null, so a missing "ad_unit_id"
        // requests unit 0.
        int unitId = 0;

        if (!EaseUtils.isNull(adUnitId)) {
            try {
                unitId = Integer.parseInt(adUnitId.toString());
            } catch (Exception e) {
                unitId = 0;     // 非数字时使用 0
            }
        }

        // Each call creates a new ad object after releasing the one of an earlier call.
        destroy();
        nativeAd = new ADMobGenInformation(activity, 6, unitId);

        nativeAd.setListener(new SimpleADMobGenInformationAdListener() {

            @Override
            public void onADExposure(IADMobGenInformation informationAd) {
                // Each forwarded callback checks for a null listener, so this class works when
                // built without one.
                if (listener != null)
                    listener.onADExposure();
            }

            @Override
            public void onADReceiv(IADMobGenInformation informationAd) {
                // Render is started on the received ad before its view is handed to the listener.
                informationAd.render();

                if (listener != null)
                    listener.onADReceiv(informationAd.getInformationAdView());
            }

            @Override
            public void onADClick(IADMobGenInformation informationAd) {
                if (listener != null)
                    listener.onADClick();
            }

            @Override
            public void onADFailed(String s) {
                if (listener != null)
                    listener.onADFailed(s);
            }
        });

        nativeAd.loadAd();
    }

    @Override
    public void destroy() {
        // Does nothing before the first loadAd, while nativeAd is still null.
        if (nativeAd != null)
            nativeAd.destroy();
    }
}
