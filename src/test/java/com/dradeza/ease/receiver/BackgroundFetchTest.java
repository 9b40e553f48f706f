/*
 * Checks the application actions that act outside the page: the background fetch alarm and keeping
 * the screen on. The fetch tests store an application config under _application_config whose
 * background_fetch list writes a marker value, schedule the alarm either through the
 * minimum_background_fetch_interval action or through a boot broadcast, then fire the alarm's
 * PendingIntent directly and read the marker back, so a passing test shows the alarm ran the
 * stored actions.
 */
package com.dradeza.ease.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.action.EaseUserdefaultAction;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundFetchTest extends EaseTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private ScheduledAlarm alarm() {
        // Robolectric records alarms set on the AlarmManager; this returns the next one, or null
        // when none is set.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /** Keeps an application config whose background_fetch stores "fetched" = n, as MainActivity would. */
    private void config(String n) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("_application_config",
                "{\"background_fetch\":[{\"type\":\"userdefault\",\"action\":\"set\",\"key\":\"fetched\",\"object\":\"" + n + "\"}]}").commit();
    }

    private Object fire(ScheduledAlarm alarm) throws Exception {
        // Sends the alarm's PendingIntent as the system would when it is due; idle then runs the
        // work it posts to the main looper.
        alarm.operation.send();
        idle();
        return EaseUserdefaultAction.get(app, "fetched");
    }

    @Test
    public void fetchIntervalSetsTheAlarmThatRunsTheStoredFetchActions() throws Exception {
        EaseSectionviewActivity page = show("{'sections':[]}");
        config("1");
        run(page, "[{'type':'application','name':'minimum_background_fetch_interval','action':'set','value':30}]");
        // The value 30 becomes 30 × 60 × 1000 = 1800000 ms, so the interval is given in minutes
        // and stored in milliseconds.
        assertEquals(1800000L, PreferenceManager.getDefaultSharedPreferences(app).getLong("_minimum_background_fetch_interval", 0));
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(1800000L, alarm.interval);
        assertEquals("1", fire(alarm));

        run(page, "[{'type':'application','name':'minimum_background_fetch_interval','action':'set','value':0}]");
        // An interval of 0 cancels the alarm instead of scheduling one.
        assertNull(alarm());
    }

    @Test
    public void idleTimerDisabledKeepsTheScreenOn() throws Exception {
        EaseSectionviewActivity page = show("{'sections':[]}");
        run(page, "[{'type':'application','name':'idle_timer_disabled','action':'set','value':1}]");
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        run(page, "[{'type':'application','name':'idle_timer_disabled','action':'set','value':0}]");
        assertFalse((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void bootSchedulesTheFetchAlarmAtTheStoredInterval() throws Exception {
        // 600000 ms is 10 minutes, stored directly so that the boot receiver must read it back
        // from preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("_minimum_background_fetch_interval", 600000).commit();
        config("2");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm alarm = alarm();
        assertEquals(600000L, alarm.interval);
        assertEquals("background_fetch", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals("2", fire(alarm));
    }
}
