// Stand-in for ADMobGen's splash view (ad SDK, not rebuilt): hidden until a load posts
// onADReceiv and onADExposure; it then shows "广告" on orange, counts down 3 s and calls onAdClose.
// A tap calls onADClick.
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

public class ADMobGenSplashView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private ADMobGenSplashAdListener listener;

    public ADMobGenSplashView(Activity activity, double heightRatio) {
        super(activity);
        this.activity = activity;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFFB8C00);
        setVisibility(INVISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
    }

    public void setListener(ADMobGenSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                listener.onADReceiv();
                listener.onADExposure();
                tick(3);
            }
        });
    }

    private void tick(final int left) {
        if (activity.isFinishing()) return;
        if (left == 0) {
            listener.onAdClose();
            return;
        }
        setText("广告 " + left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1);
            }
        }, 1000);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
