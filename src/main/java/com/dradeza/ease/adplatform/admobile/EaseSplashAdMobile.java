/*
 * Shows an ADMobGen splash ad inside the caller's layout and relays its events to
 * EaseSplashListener. loadAd builds a new splash view, attaches a listener, adds the view to the
 * layout and then starts the request. The splashView field keeps the latest view so destroy can
 * release it.
 */
package com.dradeza.ease.adplatform.admobile;

import android.app.Activity;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;

import com.dradeza.ease.adplatform.EaseSplash;
import com.dradeza.ease.adplatform.EaseSplashListener;

import java.util.Map;

public class EaseSplashAdMobile extends EaseSplash {
    private ADMobGenSplashView splashView;

    public EaseSplashAdMobile(Map config, Activity activity, ViewGroup layout, EaseSplashListener listener) {
        super(config, activity, layout, listener);
    }

    @Override
    public void loadAd() {
        // A new view is built on each call; the field then refers only to the newest one.
        splashView = new ADMobGenSplashView(activity, 1.0);
        // Five events are forwarded, each behind a null-listener check; onADTick is never raised
        // by this implementation.
        splashView.setListener(new ADMobGenSplashAdListener() {

            @Override
            public void onADExposure() {
                if (listener != null)
                    listener.onADExposure();
            }

            @Override
            public void onADFailed(String s) {
                if (listener != null)
                    listener.onADFailed(s);
            }

            @Override
            public void onADReceiv() {
                if (listener != null)
                    listener.onADReceiv();
            }

            @Override
            public void onADClick() {
                if (listener != null)
                    listener.onADClick();
            }

            @Override
            public void onAdClose() {
                if (listener != null)
                    listener.onAdClose();
            }
        });

        // Added to the layout before the request starts, so the ad loads into a view already
        // placed in the container.
        layout.addView(splashView);

        splashView.loadAd();
    }

    @Override
    public void destroy() {
        // Does nothing if loadAd was never called.
        if (splashView != null)
            splashView.destroy();
    }
}
