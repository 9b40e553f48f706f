/*
 * Checks the cold start path: the splash screen hands off to MainActivity and finishes,
 * MainActivity loads the page served at EaseConfig.APP_CONFIG_URL and shows its title and rows,
 * and that page's JSON is kept in preferences under _application_config.
 */
package com.dradeza.ihuacao.android_ease;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSplashActivity2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends EaseTestCase {
    @Test
    public void launcherOpensTheFirstPageAndKeepsItAsTheApplicationConfig() throws Exception {
        page(EaseConfig.APP_CONFIG_URL, "{'__code':'ok','tpl':'sectionview','title':'Start','sections':[{'cells':"
                + "[{'type':'default','text':'One'},{'type':'value1','text':'Two','detail_text':'2'}]}]}");
        EaseSplashActivity2 splash = Robolectric.buildActivity(EaseSplashActivity2.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The page arrives asynchronously, so the test waits until both configured rows are shown
        // before reading the title and rows.
        waitUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return rows(main).size() == 2;
            }
        });
        assertEquals("Start", main.getActionBar().getTitle());
        assertEquals("One|", texts(rows(main).get(0)));
        assertEquals("Two|2|", texts(rows(main).get(1)));

        String kept = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("_application_config", null);
        // The kept string is the page JSON itself, recognised by its title field.
        assertEquals("Start", new JSONObject(kept).getString("title"));
    }
}
