// Stand-in for ADMobGen's IADMobGenRewardVod (ad SDK, not rebuilt): one received reward video.
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;

public interface IADMobGenRewardVod {
    boolean hasShown();

    boolean hasExpired();

    void showRewardVideo(Activity activity);
}
