/*
 * Wraps an ADMobGen rewarded video and maps its callbacks onto EaseRewardListener. loadAd creates
 * the SDK object and starts a request. When an ad arrives, onADReceiv stores it in
 * iadMobGenRewardVod, which show then plays. show plays a stored ad once and clears the field;
 * otherwise it requests a new load, whose result arrives through the same listener.
 */
package com.dradeza.ease.adplatform.admobile;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

import com.dradeza.ease.adplatform.EaseReward;
import com.dradeza.ease.adplatform.EaseRewardListener;

import java.util.Map;

public class EaseRewardAdMobile extends EaseReward {

    private ADMobGenRewardVod reward;
    /**
     * Ad handed over by the latest onADReceiv; null before any arrives and again after show plays
     * it.
     */
    private IADMobGenRewardVod iadMobGenRewardVod;

    public EaseRewardAdMobile(Map map, Activity activity, EaseRewardListener listener) {
        super(map, activity, listener);
    }

    @Override
    public void loadAd() {
        reward = new ADMobGenRewardVod(activity);
        reward.setListener(new SimpleADMobGenRewardVodAdListener() {
            @Override
            public void onReward(IADMobGenRewardVod iadMobGenRewardVod) {
                listener.onRewarded();
            }

            @Override
            public void onVideoCached(IADMobGenRewardVod iadMobGenRewardVod) {
                listener.onRewardedCached();
            }

            @Override
            public void onVideoComplete(IADMobGenRewardVod iadMobGenRewardVod) {
                // Mapped to onRewardedComplete, not onRewardedVideoCompleted.
                listener.onRewardedComplete();
            }

            @Override
            public void onADReceiv(IADMobGenRewardVod iadMobGenRewardVod) {
                // Kept so show can play it later; a newer arrival replaces an unshown earlier one.
                EaseRewardAdMobile.this.iadMobGenRewardVod = iadMobGenRewardVod;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onADExposure(IADMobGenRewardVod iadMobGenRewardVod) {
                // The SDK's exposure event is reported as the video having opened.
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onADClose(IADMobGenRewardVod iadMobGenRewardVod) {
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void onADClick(IADMobGenRewardVod iadMobGenRewardVod) {
                listener.onRewardedClick();
            }

            @Override
            public void onADFailed(String s) {
                // The failure message is dropped; the listener only learns that loading failed.
                listener.onRewardedVideoAdFailedToLoad();
            }
        });

        reward.loadAd();
    }

    @Override
    public void show() {
        if (iadMobGenRewardVod != null) {
            // A shown or expired ad is not played. A new load is requested instead, and the caller
            // must call show again after onRewardedVideoAdLoaded.
            if (!iadMobGenRewardVod.hasShown() && !iadMobGenRewardVod.hasExpired()) {
                iadMobGenRewardVod.showRewardVideo(activity);
                // Cleared so the next show requests a fresh load instead of replaying this ad.
                iadMobGenRewardVod = null;
            } else {
                reward.loadAd();
            }
        } else {
            // No ad received yet, so show only triggers a load and plays nothing now.
            reward.loadAd();
        }
    }

    @Override
    public void destroy() {

    }
}
