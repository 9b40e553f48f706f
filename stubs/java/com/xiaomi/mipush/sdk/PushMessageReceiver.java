// Stand-in for Xiaomi push's PushMessageReceiver (push service, not rebuilt): turns broadcasts
// into the callbacks.
//   com.xiaomi.mipush.RECEIVE_MESSAGE, extra "key_message" (MiPushMessage), boolean extra
//     "clicked": onNotificationMessageClicked when clicked, else onReceivePassThroughMessage;
//   com.xiaomi.mipush.MESSAGE_ARRIVED, extra "key_message": onNotificationMessageArrived;
//   com.xiaomi.mipush.ERROR, extra "key_command" (MiPushCommandMessage): onCommandResult, and
//     onReceiveRegisterResult too when its command is "register".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("key_command");
        if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(action) && message != null) {
            if (intent.getBooleanExtra("clicked", false))
                onNotificationMessageClicked(context, message);
            else
                onReceivePassThroughMessage(context, message);
        } else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(action) && message != null) {
            onNotificationMessageArrived(context, message);
        } else if ("com.xiaomi.mipush.ERROR".equals(action) && command != null) {
            onCommandResult(context, command);
            if ("register".equals(command.getCommand()))
                onReceiveRegisterResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
