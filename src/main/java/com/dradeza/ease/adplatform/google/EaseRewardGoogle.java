/*
 * Wraps a Google Mobile Ads rewarded video and passes its events one to one to EaseRewardListener.
 * loadAd reads the unit id from the config, switches to a test unit in debuggable builds, attaches
 * the listener and starts the request. show plays the video only once the SDK reports it loaded.
 */
package com.dradeza.ease.adplatform.google;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dradeza.ease.adplatform.EaseReward;
import com.dradeza.ease.adplatform.EaseRewardListener;

import java.util.Map;

public class EaseRewardGoogle extends EaseReward {
    private RewardedVideoAd reward;

    public EaseRewardGoogle(Map map, Activity activity, EaseRewardListener listener) {
        super(map, activity, listener);
    }

    @Override
    public void loadAd() {
        // The cast needs a String value; any other type throws ClassCastException.
        String ad_unit_id = (String) config.get("ad_unit_id");

        // 调试包使用测试广告位
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            ad_unit_id = "ca-app-pub-3940256099942544/5224354917";

        // The listener is set before loadAd so that load events reach EaseRewardListener.
        reward = MobileAds.getRewardedVideoAdInstance(activity);
        reward.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onRewardedVideoStarted() {
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward item's type and amount are not passed on; the listener only learns
                // that a reward was earned.
                listener.onRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onRewardedVideoAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // The error code is dropped; the listener only learns that loading failed.
                listener.onRewardedVideoAdFailedToLoad();
            }

            @Override
            public void onRewardedVideoCompleted() {
                listener.onRewardedVideoCompleted();
            }
        });
        reward.loadAd(ad_unit_id, new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        // Does nothing before loadAd or until loading has finished, so callers should wait for
        // onRewardedVideoAdLoaded.
        if (reward != null && reward.isLoaded())
            reward.show();
    }

    @Override
    public void destroy() {

    }
}
