// Stand-in for Huawei push's PushReceiver (push service, not rebuilt): turns broadcasts into the
// callbacks.
//   com.huawei.android.push.intent.REGISTRATION, String extra "device_token": onToken;
//   com.huawei.android.push.intent.RECEIVE, byte[] extra "msg_data": onPushMsg.
// Both callbacks also get the intent's extras.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
            String token = intent.getStringExtra("device_token");
            if (token != null)
                onToken(context, token, intent.getExtras());
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null)
                onPushMsg(context, msg, intent.getExtras());
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }
}
