/*
 * Applies app-wide settings named by config "name" when "action" is "set".
 * "minimum_background_fetch_interval" stores the interval in the default shared preferences and
 * reschedules a repeating RTC_WAKEUP alarm that broadcasts a "background_fetch" intent.
 * "idle_timer_disabled" toggles the keep-screen-on window flag on an EaseSectionviewActivity.
 * Other names or actions do nothing.
 */
package com.dradeza.ease.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseApplicationAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		String action = (String)config.get("action");
		String name = (String)config.get("name");
		Object value = context.attributeValue(config.get("value"));
		
		if ("minimum_background_fetch_interval".equals(name)) {
			
			if ("set".equals(action)) {
				AlarmManager alarmManager = (AlarmManager)context.getAsContext().getSystemService(Context.ALARM_SERVICE);
				
				Intent intent = new Intent();
				
				intent.setAction("background_fetch");
				// The action and request code 0 are the same on every call, so this PendingIntent
				// matches the one scheduled earlier and the cancel below removes the old alarm.
				PendingIntent  pi = PendingIntent.getBroadcast(context.getAsContext(), 0, intent, 0);
				
				long triggerAtTime = System.currentTimeMillis();
				// The value is in minutes: 15 gives 15 * 60 * 1000 = 900000 ms.
				long interval = Long.valueOf(value.toString()) * 60 * 1000;
				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getAsContext().getApplicationContext());
				Editor editor = sp.edit();
				editor.putLong("_minimum_background_fetch_interval", interval);
				editor.commit();
				
				// Cancelling first lets a new interval replace the old schedule. An interval of
				// zero or less only stops the alarm; otherwise the first firing comes one full
				// interval from now.
				alarmManager.cancel(pi);
				if (interval > 0) {
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime + interval, interval, pi);
				}
			}
		}
		
		else if ("idle_timer_disabled".equals(name)) {
			if ("set".equals(action)) {
				if (context instanceof EaseSectionviewActivity) {
					
					EaseSectionviewActivity activity = (EaseSectionviewActivity)context;
					
					// Only an Integer 1 or a Boolean true keeps the screen on; anything else,
					// including the string "1" or a Long, clears the flag.
					if (Integer.valueOf(1).equals(value) || Boolean.valueOf(true).equals(value)) {
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} else {
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			}
		}
		
		return true;
	}
}
