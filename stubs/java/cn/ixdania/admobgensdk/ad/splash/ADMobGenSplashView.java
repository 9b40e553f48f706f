// Stand-in for ADMobGen's splash view (ad SDK, not rebuilt): hidden until a load posts
// onADReceiv and onADExposure; it then shows "广告" on orange, counts down 3 s and calls onAdClose.
// A tap calls onADClick.
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

import com.ciba.AdPlaceholder;

public class ADMobGenSplashView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private ADMobGenSplashAdListener listener;

    public ADMobGenSplashView(Activity activity, double heightRatio) {
        super(activity);
        this.activity = activity;
        AdPlaceholder.style(this, AdPlaceholder.ADMOBGEN, 0, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        });
        setVisibility(INVISIBLE);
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
