/*
 * Callbacks a splash ad implementation forwards to, covering request result, skip, click,
 * countdown and exposure.
 */
package com.dradeza.ease.adplatform;

public interface EaseSplashListener {
    void onADFailed(String msg);    // 广告请求失败

    void onADReceiv();             // 广告请求成功

    void onAdClose();               // 跳过广告

    void onADClick();               // 广告点击

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
