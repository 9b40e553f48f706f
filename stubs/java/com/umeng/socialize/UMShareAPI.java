// Stand-in for Umeng's UMShareAPI (sign-in service, not rebuilt): isInstall asks the
// PackageManager for the platform's app; sign-in always answers not signed in.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null)
            instance = new UMShareAPI();
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg;
        switch (platform) {
            case WEIXIN: case WEIXIN_CIRCLE: pkg = "com.tencent.mm"; break;
            case QQ: case QZONE: pkg = "com.tencent.mobileqq"; break;
            case SINA: pkg = "com.sina.weibo"; break;
            default: return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // No sign-in service: onStart, then onError with action 2 (get profile) at once.
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 2, new IllegalStateException("not signed in: no " + platform + " sign-in service"));
    }

    // Nothing is ever pending for a result.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
