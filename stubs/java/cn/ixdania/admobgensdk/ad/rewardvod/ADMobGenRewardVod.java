// Stand-in for ADMobGen's reward video (ad SDK, not rebuilt): a load posts onADReceiv and
// onVideoCached; showing opens a full-screen placeholder (orange, "广告") with onADExposure, and
// 3 s later calls onVideoComplete, onReward and closes (onADClose). A tap calls onADClick.
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;

import com.ciba.AdPlaceholder;

public class ADMobGenRewardVod {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleADMobGenRewardVodAdListener listener;

    public ADMobGenRewardVod(Activity activity) {
    }

    public void setListener(SimpleADMobGenRewardVodAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Vod vod = new Vod();
                listener.onADReceiv(vod);
                listener.onVideoCached(vod);
            }
        });
    }

    private class Vod implements IADMobGenRewardVod {
        private boolean shown;

        @Override
        public boolean hasShown() {
            return shown;
        }

        @Override
        public boolean hasExpired() {
            return false;
        }

        @Override
        public void showRewardVideo(Activity activity) {
            if (shown) return;
            shown = true;
            // Closing early (back) closes without a reward.
            AdPlaceholder.show(activity, AdPlaceholder.ADMOBGEN, new Runnable() {
                @Override
                public void run() {
                    listener.onADClick(Vod.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onADExposure(Vod.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoComplete(Vod.this);
                    listener.onReward(Vod.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onADClose(Vod.this);
                }
            });
        }
    }
}
