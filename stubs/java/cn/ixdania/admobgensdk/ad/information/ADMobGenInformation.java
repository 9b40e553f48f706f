// Stand-in for ADMobGen's native (information) ad (ad SDK, not rebuilt): a load posts onADReceiv
// with a placeholder view (orange, "广告"); render() posts onADExposure; a tap calls onADClick.
package cn.ixdania.admobgensdk.ad.information;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;

import com.ciba.AdPlaceholder;

public class ADMobGenInformation {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private SimpleADMobGenInformationAdListener listener;

    public ADMobGenInformation(Activity activity, int adType, int unitIndex) {
        this.activity = activity;
    }

    public void setListener(SimpleADMobGenInformationAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceiv(new Ad());
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private class Ad implements IADMobGenInformation {
        private final TextView view = AdPlaceholder.view(activity, AdPlaceholder.ADMOBGEN, 150, new Runnable() {
            @Override
            public void run() {
                listener.onADClick(Ad.this);
            }
        });

        @Override
        public void render() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADExposure(Ad.this);
                }
            });
        }

        @Override
        public View getInformationAdView() {
            return view;
        }
    }
}
