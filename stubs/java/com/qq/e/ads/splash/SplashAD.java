// Stand-in for Tencent GDT's SplashAD (ad SDK, not rebuilt): a fetch posts a placeholder (blue,
// "广告") into the container with onADPresent, onADExposure and onADTick(3000), ticks each second
// and calls onADDismissed after 3 s. A tap calls onADClicked; no posId answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ciba.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    // Fetches and shows in the container at once.
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        this(activity, appId, posId, listener);
        fetchAndShowIn(container);
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError("no ad"));
                    return;
                }
                TextView view = AdPlaceholder.view(activity, AdPlaceholder.TENCENT, 0, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                tick(view, 3);
            }
        });
    }

    private void tick(final TextView view, final int left) {
        if (activity.isFinishing()) return;
        if (left == 0) {
            listener.onADDismissed();
            return;
        }
        view.setText("广告 " + left);
        listener.onADTick(left * 1000L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(view, left - 1);
            }
        }, 1000);
    }
}
