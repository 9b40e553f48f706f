// Shared by the ad SDK stand-ins (Tencent com.qq.e, Google com.google.android.gms.ads, ADMobGen
// cn.ixdania): the placeholder ad view (a solid colour with the word 广告) and the full-screen
// dialog that interstitial and reward ads show in. No SDK has this class.
package com.ciba;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdPlaceholder {
    public static final int TENCENT = 0xFF1E88E5; // blue
    public static final int GOOGLE = 0xFF43A047; // green
    public static final int ADMOBGEN = 0xFFFB8C00; // orange

    private AdPlaceholder() {
    }

    /** Makes view the placeholder, at least minHeightDp high (0: no minimum); a tap runs onTap. */
    public static <T extends TextView> T style(T view, int color, int minHeightDp, final Runnable onTap) {
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        if (minHeightDp > 0) view.setMinHeight((int) (minHeightDp * view.getResources().getDisplayMetrics().density));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap.run();
            }
        });
        return view;
    }

    public static TextView view(Context context, int color, int minHeightDp, Runnable onTap) {
        return style(new TextView(context), color, minHeightDp, onTap);
    }

    /**
     * A full-screen placeholder shown on the next turn of the main looper, then onShow; 3 s later
     * onEnd (if any) and it closes. Every close, an early one (back, dismiss()) too, runs onClose.
     */
    public static Dialog show(Context context, int color, Runnable onTap, final Runnable onShow,
                              final Runnable onEnd, final Runnable onClose) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(context, color, 0, onTap));
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (onEnd != null) onEnd.run();
                dialog.dismiss();
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                onClose.run();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
                onShow.run();
                handler.postDelayed(end, 3000);
            }
        });
        return dialog;
    }
}
