// Stand-in for Umeng's PushAgent (push service, not rebuilt): register hands back a device token
// kept per install (a random UUID in the SharedPreferences file "umeng_push", key "device_token");
// the no-disturb and sound settings are only kept.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences prefs;
    private int noDisturbStartHour, noDisturbStartMinute, noDisturbEndHour, noDisturbEndMinute;
    private int playSound, playLights, playVibrate;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent(context);
        return instance;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        noDisturbStartHour = startHour;
        noDisturbStartMinute = startMinute;
        noDisturbEndHour = endHour;
        noDisturbEndMinute = endMinute;
    }

    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        playLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        playVibrate = mode;
    }

    // Answers at once through onSuccess with this install's token, made on the first call.
    public void register(IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    // "" until register has run, as in the SDK.
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    // The SDK counts app starts here; nothing to do without its service.
    public void onAppStart() {
    }
}
