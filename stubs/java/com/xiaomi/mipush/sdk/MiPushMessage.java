// Stand-in for Xiaomi push's MiPushMessage (push service, not rebuilt): the app reads nothing
// from it; it travels as the Serializable extra "key_message" (see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
