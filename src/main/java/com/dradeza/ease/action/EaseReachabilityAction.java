/*
 * For action wifi, stores 1 at the var path when the Wi-Fi network is connected or connecting and
 * 0 otherwise; any other action does nothing.
 */
package com.dradeza.ease.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradeza.ease.EaseUtils;

public class EaseReachabilityAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;
        String action = (String) config.get("action");
        if ("wifi".equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getAsContext().getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            int setting = 0;
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                setting = 1;
            EaseUtils.setValueToPath(context.getVariables(),config.get("var").toString(),setting);
        }
        return true;
    }
}
