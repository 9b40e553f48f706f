// Stand-in for Google Mobile Ads' legacy RewardedVideoAd (ad SDK, not rebuilt): loadAd() posts
// onRewardedVideoAdLoaded (no unit id: onRewardedVideoAdFailedToLoad(3, no fill)); show()
// of a loaded ad opens a full-screen placeholder (green, "广告") with onRewardedVideoAdOpened and
// onRewardedVideoStarted, and 3 s later calls onRewardedVideoCompleted, onRewarded and closes
// (onRewardedVideoAdClosed). A tap calls onRewardedVideoAdLeftApplication.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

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
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF43A047);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRewardedVideoAdLeftApplication();
            }
        });
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
                dialog.dismiss();
            }
        };
        // Closing early (back) closes without a reward.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                listener.onRewardedVideoAdClosed();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                handler.postDelayed(end, 3000);
            }
        });
    }
}
