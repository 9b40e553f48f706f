/*
 * Sets up the app's SDKs once per process, when the application object is created. It enables
 * vector drawable support and applies a StrictMode VM policy. It then configures the Umeng
 * analytics and push SDK and registers for a push token, registers two vendor push channels, and
 * starts Fresco image loading and the share API. Finally it sets up an optional ad SDK and the
 * trade SDK. App keys are read from EaseConfig's static fields at this point, so those fields must
 * already hold their values. Registration and init results are only logged and never retried.
 */
package com.dradeza.ease;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class EaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Lets vector drawables referenced from resources be inflated through AppCompat on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        Config.DEBUG = true;
        Config.isJumptoAppStore = true;
        UMConfigure.init(this, EaseConfig.UMENG_APPKEY, null, UMConfigure.DEVICE_TYPE_PHONE, EaseConfig.UMENG_MESSAGE_SECRET);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        int begin = 0;
        int end = 0;
        mPushAgent.setNoDisturbMode(begin, 0, end, 0);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);


        // The callback only logs: success gives the device token, failure gives two error strings
        // joined by a colon, and nothing in this class keeps the token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("token success", s);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("token failure", s + ":" + s1);
            }
        });


        MiPushRegistar.register(this, EaseConfig.XM_APP_ID, EaseConfig.XM_APP_KEY);
        HuaWeiRegister.register(this);

        Fresco.initialize(this);

        UMShareAPI.get(this);

        // The ad SDK is configured only when an ad app id is set; a null id skips it entirely.
        if (EaseConfig.ADMOBILE_APP_ID != null) {
            String[] platforms = new String[]{"AdMob", "gdt", "toutiao"};
            ADMobGenSdkConfig config = new ADMobGenSdkConfig.Builder().appId(EaseConfig.ADMOBILE_APP_ID).platforms(platforms).build();
            ADMobGenSDK.instance().initSdk(getApplicationContext(), config);
        }



        // Initialised asynchronously, so onCreate returns before it finishes; the outcome is only
        // logged.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.d("AlibcTradeSDK", "init success");

            }
            @Override
            public void onFailure(int i, String msg) {
                Log.d("AlibcTradeSDK", "init failure：" + msg);

            }
        });
    }
}
