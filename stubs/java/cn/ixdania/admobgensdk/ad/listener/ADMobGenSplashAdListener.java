// Stand-in for ADMobGen's splash listener (ad SDK, not rebuilt).
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenSplashAdListener {
    void onADReceiv();

    void onADExposure();

    void onADClick();

    void onAdClose();

    void onADFailed(String error);
}
