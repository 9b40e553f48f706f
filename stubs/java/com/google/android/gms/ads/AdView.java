// Stand-in for Google Mobile Ads' legacy banner AdView (ad SDK, not rebuilt): hidden until
// loadAd() posts onAdLoaded and onAdImpression, then a placeholder (green, "广告"); a tap calls
// onAdClicked and onAdLeftApplication. No unit id answers onAdFailedToLoad(3, no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.ciba.AdPlaceholder;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        AdPlaceholder.style(this, AdPlaceholder.GOOGLE, 0, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        });
        setVisibility(GONE);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(3); // the SDK's "no fill" code
                    return;
                }
                setVisibility(VISIBLE);
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }
}
