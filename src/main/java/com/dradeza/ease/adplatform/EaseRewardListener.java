/*
 * Events a rewarded video implementation reports back, from loading through playing, reward,
 * closing and failure.
 */
package com.dradeza.ease.adplatform;

public interface EaseRewardListener {
    void onRewardedVideoAdLoaded();         // 视频广告加载成功
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();          // 视频广告开始播放
    void onRewardedVideoAdClosed();         // 视频广告被关闭
    void onRewarded();                      // 获得奖励
    void onRewardedVideoAdLeftApplication();// 点击离开应用
    void onRewardedVideoAdFailedToLoad();   // 视频广告加载失败
    void onRewardedVideoCompleted();        // 视频广告播放完成

    /**
     * Raised by EaseRewardAdMobile for click, cache and completion. EaseRewardGoogle reports
     * completion through onRewardedVideoCompleted instead.
     */
    void onRewardedClick();
    void onRewardedCached();
    void onRewardedComplete();
}
