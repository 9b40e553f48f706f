// Stand-in for Umeng agoo's Xiaomi channel (push service, not rebuilt): there is no vendor
// channel here, so registering only logs.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "no Xiaomi push channel here");
    }
}
