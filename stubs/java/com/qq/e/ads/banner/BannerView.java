// Stand-in for Tencent GDT's BannerView (ad SDK, not rebuilt): hidden until loadAD() posts
// onADReceiv and onADExposure, then a placeholder (blue, "广告"); a tap calls onADClicked. No
// posId answers onNoAD.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.ciba.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class BannerView extends TextView {
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
        AdPlaceholder.style(this, AdPlaceholder.TENCENT, 50, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        setVisibility(GONE);
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError("no ad"));
                    return;
                }
                setVisibility(VISIBLE);
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }
}
