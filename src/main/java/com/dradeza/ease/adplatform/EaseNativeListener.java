/*
 * Callbacks that a native ad implementation forwards its events to, covering a received ad view,
 * failure, rendering, exposure, clicks, closing and overlays.
 */
package com.dradeza.ease.adplatform;

import android.view.View;

public interface EaseNativeListener {
    /**
     * Receives the ad view to place in the caller's layout; EaseNativeAdMobile passes the view
     * after starting render.
     */
    void onADReceiv(View v);

    void onADFailed(String msg);

    void onRenderSuccess();                     // 渲染成功

    void onRenderFail();                        // 渲染失败

    void onADExposure();                        // 广告曝光

    void onADClick();                           // 广告点击

    void onADClosed();                          // 广告被关闭

    void onADLeftApplication();                 // 点击离开应用后

    void onADOpenOverlay();                     // 覆盖上了其他窗口

    void onADCloseOverlay();                    // 覆盖上的其他窗口关闭
}
