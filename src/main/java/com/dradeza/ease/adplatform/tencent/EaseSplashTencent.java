/*
 * Fetches a Tencent splash ad for the configured unit and shows it inside the container given to
 * the constructor. The SDK's lifecycle callbacks are forwarded to the EaseSplashListener. loadAd
 * creates the SplashAD with its listener and starts the fetch right away, so no callback can
 * arrive before loadAd has been called.
 */
package com.dradeza.ease.adplatform.tencent;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.adplatform.EaseSplash;
import com.dradeza.ease.adplatform.EaseSplashListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class EaseSplashTencent extends EaseSplash {

    private SplashAD splashView;
    public EaseSplashTencent(Map config, Activity activity, ViewGroup layout, EaseSplashListener listener) {
        super(config, activity, layout, listener);
    }

    @Override
    public void loadAd() {
        String adunitId = (String) config.get("ad_unit_id");
        // Several events are renamed on the way through: onADPresent is reported as onADReceiv and
        // onADDismissed as onAdClose. The tick value is passed on unchanged, and each event is
        // dropped when the listener is null.
        splashView = new SplashAD(activity, EaseConfig.QQ_APP_ID, adunitId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onADFailed(adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null) {
                    listener.onADReceiv();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onADClick();
                }
            }

            @Override
            public void onADTick(long l) {
                if (listener != null) {
                    listener.onADTick(l);
                }
            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onADExposure();
                }
            }
        });
        // Fetches and displays in one call, into the layout that was handed to the constructor.
        splashView.fetchAndShowIn(layout);
    }

    @Override
    public void destroy() {

    }
}
