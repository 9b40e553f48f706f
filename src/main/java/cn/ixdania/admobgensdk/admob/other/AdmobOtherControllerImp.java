/*
 * Hands the SDK's stored context to a.a() and then runs a follow-up call on the shared async
 * thread pool. Both steps are skipped when no context is set, and any exception is printed instead
 * of thrown.
 */
package cn.ixdania.admobgensdk.admob.other;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenAdmobAdOtherController;

import com.a.d.a;
import com.ciba.http.manager.AsyncThreadPoolManager;

public class AdmobOtherControllerImp implements IADMobGenAdmobAdOtherController{

    public AdmobOtherControllerImp() {

    }

    @Override
    public void init() {
        try {
            if (ADMobGenSDK.instance().getAdMobSdkContext() == null) return;
            a.a().a(ADMobGenSDK.instance().getAdMobSdkContext());
            // The second call runs off the calling thread, so init can return before it finishes.
            AsyncThreadPoolManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    com.ciba.a.e.a.a().e();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
