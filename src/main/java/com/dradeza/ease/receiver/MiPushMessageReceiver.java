/*
 * Receives Xiaomi push callbacks. The only result acted on is a "register" result with code 0,
 * whose first argument is stored in the static regId.
 */
package com.dradeza.ease.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    public static String regId;

    @Override
    public void onReceiveRegisterResult(final Context context, final MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments may be null or shorter than two, so each one is taken only when present and is
        // otherwise null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Any other result code leaves regId unchanged.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        }
    }

    /**
     * Pass-through messages, notification arrivals and clicks, and other command results are
     * ignored.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {


    }
}
