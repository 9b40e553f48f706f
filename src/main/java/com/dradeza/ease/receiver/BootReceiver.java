/*
 * Sets up Fresco image loading and the static contexts, then schedules a repeating wake-up alarm
 * that broadcasts "background_fetch" to BackgroundFetchReceiver.
 */
package com.dradeza.ease.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dradeza.ease.EaseSqlite;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.tool.ImageCacheUtil;

public class BootReceiver extends BroadcastReceiver{
    public void onReceive(Context context,Intent intent){
        Fresco.initialize(context);
        ImageCacheUtil.context = context.getApplicationContext();
        EaseUtils.context = context;
        EaseSqlite.context = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent(context,BackgroundFetchReceiver.class);
        it.setAction("background_fetch");
        //创建待执行的Intent
        PendingIntent p = PendingIntent.getBroadcast(context.getApplicationContext(), 0, it, 0);
        // Each run builds the PendingIntent from the same intent and request code 0, so cancel
        // removes an alarm set earlier before the new one is scheduled.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The interval comes from preferences and defaults to 1000*60*15 = 900000 ms, so the first
        // fire is 15 minutes from now and later fires follow every 15 minutes.
        long _minimum_background_fetch_interval = sharedPref.getLong("_minimum_background_fetch_interval",1000 * 60 * 15);
        //取消之前的警告，避免其在相同时间重复执行
        alarmManager.cancel(p);
        //设置定时器
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTimeMillis + _minimum_background_fetch_interval,_minimum_background_fetch_interval , p);
    }
}
