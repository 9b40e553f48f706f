// Stand-in for Umeng agoo's Huawei channel (push service, not rebuilt): there is no vendor
// channel here, so registering only logs.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "no Huawei push channel here");
    }
}
