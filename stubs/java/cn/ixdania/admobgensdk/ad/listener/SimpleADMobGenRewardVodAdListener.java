// Stand-in for ADMobGen's reward video listener adapter (ad SDK, not rebuilt).
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public abstract class SimpleADMobGenRewardVodAdListener {
    public void onADReceiv(IADMobGenRewardVod ad) {
    }

    public void onVideoCached(IADMobGenRewardVod ad) {
    }

    public void onADExposure(IADMobGenRewardVod ad) {
    }

    public void onADClick(IADMobGenRewardVod ad) {
    }

    public void onVideoComplete(IADMobGenRewardVod ad) {
    }

    public void onReward(IADMobGenRewardVod ad) {
    }

    public void onADClose(IADMobGenRewardVod ad) {
    }

    public void onADFailed(String error) {
    }
}
