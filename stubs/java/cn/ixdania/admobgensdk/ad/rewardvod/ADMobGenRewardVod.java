// Stand-in for ADMobGen's reward video (ad SDK, not rebuilt): a load posts onADReceiv and
// onVideoCached; showing opens a full-screen placeholder (orange, "广告") with onADExposure, and
// 3 s later calls onVideoComplete, onReward and closes (onADClose). A tap calls onADClick.
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;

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
            TextView view = new TextView(activity);
            view.setText("广告");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFFFB8C00);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClick(Vod.this);
                }
            });
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view);
            final Runnable end = new Runnable() {
                @Override
                public void run() {
                    listener.onVideoComplete(Vod.this);
                    listener.onReward(Vod.this);
                    dialog.dismiss();
                }
            };
            // Closing early (back) closes without a reward.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    handler.removeCallbacks(end);
                    listener.onADClose(Vod.this);
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                    listener.onADExposure(Vod.this);
                    handler.postDelayed(end, 3000);
                }
            });
        }
    }
}
