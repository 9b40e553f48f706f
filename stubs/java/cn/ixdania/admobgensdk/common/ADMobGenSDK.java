// Stand-in for ADMobGen's ADMobGenSDK (ad SDK, not rebuilt): keeps the context and runs the
// SDK's plug-in initialiser AdmobOtherControllerImp.
package cn.ixdania.admobgensdk.common;

import android.content.Context;

import cn.ixdania.admobgensdk.admob.other.AdmobOtherControllerImp;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;

public class ADMobGenSDK {
    private static final ADMobGenSDK INSTANCE = new ADMobGenSDK();
    private Context context;

    public static ADMobGenSDK instance() {
        return INSTANCE;
    }

    public void initSdk(Context context, ADMobGenSdkConfig config) {
        this.context = context;
        new AdmobOtherControllerImp().init();
    }

    public Context getAdMobSdkContext() {
        return context;
    }
}
