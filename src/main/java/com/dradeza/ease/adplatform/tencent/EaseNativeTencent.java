/*
 * Loads one Tencent native express ad for the unit named in the config and relays each SDK
 * callback to the EaseNativeListener. loadAd first builds the NativeExpressAD with its SDK
 * listener, then requests the ad. The loaded view is rendered before it is handed on, so render
 * success or failure reaches the listener afterwards through separate callbacks. Each callback
 * checks the listener for null, so the ad can run without one.
 */
package com.dradeza.ease.adplatform.tencent;

import android.app.Activity;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.adplatform.EaseNative;
import com.dradeza.ease.adplatform.EaseNativeListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

public class EaseNativeTencent extends EaseNative {

    /**
     * Holds the SDK object for the life of this wrapper; it is replaced on each loadAd call.
     */
    private NativeExpressAD nativeAd;
    public EaseNativeTencent(Map config, Activity activity, EaseNativeListener listener) {
        super(config, activity, listener);
    }

    @Override
    public void loadAd() {
        String adunitId = (String)config.get("ad_unit_id");
        // Full width with automatic height lets the ad size itself to its container. The app id
        // comes from EaseConfig, and the unit id comes from the config's ad_unit_id entry cast to
        // String.
        nativeAd = new NativeExpressAD(activity,new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT), EaseConfig.QQ_APP_ID,adunitId,new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onADFailed(adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only the first view is used, which matches the request for a single ad below.
                // Rendering starts before the listener receives the view.
                list.get(0).render();
                if (listener != null) {
                    listener.onADReceiv(list.get(0));
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onRenderFail();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onRenderSuccess();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onADExposure();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onADClick();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onADLeftApplication();
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onADOpenOverlay();
                }
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onADCloseOverlay();
                }
            }
        });
        // Requests exactly one ad; the result arrives later through the listener above.
        nativeAd.loadAD(1);
    }

    /**
     * Nothing is released here; the ad object stays referenced in nativeAd.
     */
    @Override
    public void destroy() {

    }
}
