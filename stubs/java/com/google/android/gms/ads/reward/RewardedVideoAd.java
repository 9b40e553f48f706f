// Stand-in for Google Mobile Ads' legacy RewardedVideoAd (ad SDK, not rebuilt): loadAd() posts
// onRewardedVideoAdLoaded (no unit id: onRewardedVideoAdFailedToLoad(3, no fill)); show()
// of a loaded ad opens a full-screen placeholder (green, "广告") with onRewardedVideoAdOpened and
// onRewardedVideoStarted, and 3 s later calls onRewardedVideoCompleted, onRewarded and closes
// (onRewardedVideoAdClosed). A tap calls onRewardedVideoAdLeftApplication.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ciba.AdPlaceholder;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(3); // the SDK's "no fill" code
                    return;
                }
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Closing early (back) closes without a reward.
        AdPlaceholder.show(context, AdPlaceholder.GOOGLE, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
