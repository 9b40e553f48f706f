// Stand-in for Tencent GDT's InterstitialAD (ad SDK, not rebuilt): loadAD() posts onADReceive
// (onNoAD without a posId); show() of a received ad opens a dialog with a placeholder (blue,
// "广告"), posts onADOpened and onADExposure, and closes it after 3 s or on closePopupWindow()
// (onADClosed). A tap calls onADClicked. Before it is received, or once shown, show() does nothing.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ciba.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private InterstitialADListener listener;
    private boolean received;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError("no ad"));
                    return;
                }
                received = true;
                listener.onADReceive();
            }
        });
    }

    public void show() {
        if (!received || dialog != null) return;
        dialog = AdPlaceholder.show(activity, AdPlaceholder.TENCENT, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
    }

    public void closePopupWindow() {
        if (dialog != null) dialog.dismiss();
    }
}
