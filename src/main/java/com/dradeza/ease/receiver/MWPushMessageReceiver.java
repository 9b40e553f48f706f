/*
 * Receives push tokens and messages from the Huawei push SDK. The latest token is kept in the
 * static regId. Each message body is read as UTF-8 JSON with "title", "text" and an optional
 * "sound", and is shown as a notification. Every message uses notification id 1, so a new one
 * replaces the previous one. Any failure, such as a missing title or text, is logged and no
 * notification is shown.
 */
package com.dradeza.ease.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

public class MWPushMessageReceiver extends PushReceiver {
    public static String regId;
    public void onToken(Context context,String regId_,Bundle extras){
        regId = regId_;
    }
    public boolean onPushMsg(Context context,byte[] msg,Bundle extras){

        try{
            String data = new String(msg,"UTF-8");
            JSONObject jsonObject = new JSONObject(data);
            ApplicationInfo info = null;
            String shareIconName =null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The small icon is named by the app's "SHARE_ICON" meta-data and looked up as a
                // drawable; getIdentifier returns 0 when no such drawable exists.
                shareIconName = info.metaData.getString("SHARE_ICON");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int smallIcon = context.getResources().getIdentifier(shareIconName,"drawable",context.getPackageName());
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(jsonObject.getString("title"))
                    .setContentText(jsonObject.getString("text"));
            String sound = null;
            if(jsonObject.has("sound"))  sound=jsonObject.getString("sound");
            // An absent or empty "sound" gives the default sound, vibration and lights; otherwise
            // the given URI plays, and only lights and vibration stay default.
            if(EaseUtils.isNull(sound)){
                builder.setDefaults(Notification.DEFAULT_ALL);
            }else{
                builder.setSound(Uri.parse(sound));
                builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            }
            //如果用户打开了Activity，则会清除通知
            try{
                // The class is loaded by name from EaseConfig.MAIN_ACTIVITY, and
                // FLAG_UPDATE_CURRENT refreshes any earlier pending intent for it.
                Class<?> mainActivityClass = Class.forName(EaseConfig.MAIN_ACTIVITY);
                Intent mainActivityIntent = new Intent(context,mainActivityClass);
                PendingIntent pendingIntent = PendingIntent.getActivity(context,0,mainActivityIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
            }catch(Exception e){
                //如果Activity不支持则不会设置点击事件
                
            }
            //发送通知
            notificationManager.notify(1,builder.build());
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
