// Stand-in for Google Mobile Ads' legacy InterstitialAd (ad SDK, not rebuilt): loadAd() posts
// onAdLoaded (no unit id: onAdFailedToLoad(3, no fill)); show() of a loaded ad opens a
// full-screen placeholder (green, "广告"), posts onAdOpened and closes it after 3 s (onAdClosed).
// A tap calls onAdClicked and onAdLeftApplication. An ad shows once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ciba.AdPlaceholder;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(3); // the SDK's "no fill" code
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdPlaceholder.show(context, AdPlaceholder.GOOGLE, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
