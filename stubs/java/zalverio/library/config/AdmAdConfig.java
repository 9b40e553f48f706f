// Stand-in for the ad SDK's AdmAdConfig (ad SDK, not rebuilt): its context is the one given to
// ADMobGenSDK.initSdk.
package zalverio.library.config;

import android.content.Context;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;

public class AdmAdConfig {
    private static final AdmAdConfig INSTANCE = new AdmAdConfig();

    public static AdmAdConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ADMobGenSDK.instance().getAdMobSdkContext();
    }
}
