/*
 * Robolectric tests of the ad features: the two splash screens, which read ad settings stored
 * through the userdefault action, and the ad cell and ad actions for native, banner, interstitial
 * and rewarded video ads on several platform ids. Each event name is wired by on() to an action
 * setting a page variable of that name, and ran() checks it was set to 1. Time passes only through
 * after() and idle(), so countdowns and delayed closes are stepped exactly. The static
 * EaseAdAction.rewardedVideo outlives screens and tests, so the rewarded tests clear it first.
 */
package com.dradeza.ease;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ciba.http.manager.AsyncThreadPoolManager;
import com.dradeza.ease.action.EaseAdAction;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.activity.EaseSplashActivity;
import com.dradeza.ease.activity.EaseSplashActivity2;
import com.dradeza.ihuacao.android_ease.MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends EaseTestCase {
    @Test
    public void splashActivity2ShowsTheAdCountsDownThenOpensTheMainActivity() throws Exception {
        grant();
        // Each platform id gets freshly stored settings and a new splash screen.
        for (String platform : new String[]{"tencent", "admobile"}) {
            Activity s = splash2("{'platform':'" + platform + "','ad_unit_id':'1'}");
            assertEquals("广告 3|", texts(ad(s)));
            // The label counts down from 3: two seconds later it shows 1 and nothing has been
            // started yet, and one more second opens the main screen.
            after(2);
            assertEquals("广告 1|", texts(ad(s)));
            assertNull(shadowOf(s).getNextStartedActivity());
            after(1);
            opensMain(s);
        }
        // With no ad_unit_id the splash opens the main screen at once, without a countdown.
        opensMain(splash2("{'platform':'tencent'}"));
    }

    @Test
    public void splashActivity2AsksForPermissionsThenShowsTheDowngradeAd() throws Exception {
        // No grant() here, so the screen asks for permissions first; the settings sit under the
        // downgrade key instead of "_splash_ad".
        splashSettings("_splash_ad_downgrade", "{'platform':'tencent','ad_unit_id':'2'}");
        EaseSplashActivity2 s = Robolectric.buildActivity(EaseSplashActivity2.class).setup().get();
        String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
        assertEquals(5, asked.length);
        assertNull(ad(s));
        // All five permissions are denied; once the looper runs, the downgrade ad shows with the
        // same three-second countdown.
        s.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("广告 3|", texts(ad(s)));
        after(3);
        opensMain(s);
    }

    @Test
    public void splashActivityShowsTheTencentAdThenOpensMainAndSkipOverridesATap() throws Exception {
        grant();
        splashSettings("_splash_ad", "{'platform':'tencent','ad_unit_id':'1'}");
        EaseSplashActivity s = Robolectric.buildActivity(EaseSplashActivity.class).setup().get();
        idle();
        assertTrue(s.getActionBar().isShowing());
        assertEquals("广告 3|", texts(ad(s)));
        after(3);
        opensMain(s);

        s = Robolectric.buildActivity(EaseSplashActivity.class).setup().get();
        idle();
        // Tapping the ad stops the timed switch, so three seconds later nothing has started; only
        // the menu's skip item then opens the main screen.
        ad(s).performClick();
        after(3);
        assertNull(shadowOf(s).getNextStartedActivity());
        Menu menu = new RoboMenu(s);
        s.onCreateOptionsMenu(menu);
        assertEquals("跳过广告", menu.getItem(0).getTitle());
        s.onOptionsItemSelected(menu.getItem(0));
        opensMain(s);

        // Left and back before the ad shows.
        s = Robolectric.buildActivity(EaseSplashActivity.class).setup().pause().stop().restart().start().resume().get();
        // The screen is left and brought back before the ad shows, and its three-second timer
        // still opens the main screen.
        after(3);
        opensMain(s);
    }

    @Test
    public void loadNativeFillsTheNativeAdCell() throws Exception {
        grant();
        for (String platform : new String[]{"tencent", "admobile"}) {
            String ad = "'type':'ad','platform':'" + platform + "','ad_unit_id':'7','name':'n'";
            EaseSectionviewActivity a = show("{'sections':[{'cells':[{" + ad + ",'ad_type':'native'}]}]}");
            // The native cell stays empty until the load_native action fills it.
            assertEquals("", texts(rows(a).get(0)));
            run(a, "[{" + ad + ",'action':'load_native'" + on("did_native_load", "did_native_exposure", "did_native_click") + "}]");
            // Loading runs both the load and the exposure actions; a tap on the cell's text view
            // then runs the click action.
            ran(a, "did_native_load", "did_native_exposure");
            assertEquals("广告|", texts(rows(a).get(0)));
            find(rows(a).get(0), TextView.class).performClick();
            ran(a, "did_native_click");
        }
    }

    @Test
    public void bannerCellShowsTheBannerAndRunsItsActions() throws Exception {
        grant();
        for (String platform : new String[]{"tencent", "google"}) {
            EaseSectionviewActivity a = show("{'sections':[{'cells':[{'type':'ad','platform':'" + platform
                    + "','ad_unit_id':'5'" + on("did_banner_load", "did_banner_exposure", "did_banner_click") + "}]}]}");
            // Unlike the native cell, the banner loads as soon as the cell is shown, with no
            // action run.
            ran(a, "did_banner_load", "did_banner_exposure");
            assertEquals("广告|", texts(rows(a).get(0)));
            banner(a).performClick();
            ran(a, "did_banner_click");
        }
    }

    @Test
    public void withoutPermissionsTheBannerComesFromTheDowngradeConfig() throws Exception {
        // Permissions are not granted, so the cell falls back to its downgrade config, and the
        // banner found is that platform's AdView.
        EaseSectionviewActivity a = show("{'sections':[{'cells':[{'type':'ad','platform':'tencent','ad_unit_id':'5',"
                + "'downgrade':{'platform':'google','ad_unit_id':'6'}" + on("did_banner_load") + "}]}]}");
        ran(a, "did_banner_load");
        assertTrue(banner(a) instanceof AdView);
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        grant();
        for (String platform : new String[]{"google", "tencent"}) {
            EaseSectionviewActivity a = show("{'sections':[]}");
            run(a, "[{'type':'ad','action':'interstitial','platform':'" + platform + "','ad_unit_id':'3'"
                    + on("did_interstitial_load", "did_interstitial_open", "did_close", "did_interstitial_close") + "}]");
            ran(a, "did_interstitial_load", "did_interstitial_open");
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertNull(var(a, "did_close"));
            // One platform's interstitial closes on a tap on its dialog content; the other closes
            // by itself within four seconds of looper time. The close actions have not run until
            // then.
            if (platform.equals("tencent")) {
                ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
                idle();
            } else {
                after(4);
            }
            assertFalse(d.isShowing());
            ran(a, "did_close", "did_interstitial_close");
        }
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        for (String platform : new String[]{"admobile", "google"}) {
            // Cleared on each pass so a video loaded by an earlier pass or test is not taken as
            // loaded.
            ReflectionHelpers.setStaticField(EaseAdAction.class, "rewardedVideo", null);
            EaseSectionviewActivity a = show("{'sections':[]}");
            run(a, "[{'type':'ad','action':'load_rewarded_video','platform':'" + platform + "','ad_unit_id':'4'"
                    + on("did_rewarded_load", "did_rewarded_open", "did_reward", "did_rewarded_close") + "}]");
            ran(a, "did_rewarded_load");
            // The rewarded_video action names no platform and shows the video loaded before; the
            // reward and close actions run only after four more seconds.
            run(a, "[{'type':'ad','action':'rewarded_video'}]");
            ran(a, "did_rewarded_open");
            assertNull(var(a, "did_reward"));
            after(4);
            ran(a, "did_reward", "did_rewarded_close");
        }
    }

    @Test
    public void adsWithoutAUnitIdRunTheirErrorActions() throws Exception {
        grant();
        ReflectionHelpers.setStaticField(EaseAdAction.class, "rewardedVideo", null);
        EaseSectionviewActivity a = show("{'sections':[]}");
        // Both actions lack an ad_unit_id and run their error actions; the later load with an id
        // still succeeds, so an earlier error does not block loading.
        run(a, "[{'type':'ad','action':'load_native','platform':'tencent'" + on("did_native_error") + "},"
                + "{'type':'ad','action':'load_rewarded_video','platform':'google'" + on("did_reward_error") + "}]");
        ran(a, "did_native_error", "did_reward_error");
        run(a, "[{'type':'ad','action':'load_rewarded_video','platform':'google','ad_unit_id':'4'" + on("did_rewarded_load") + "}]");
        ran(a, "did_rewarded_load");
    }

    @Test
    public void rewardedVideoLoadedByAnotherScreenShowsOnThatScreen() throws Exception {
        ReflectionHelpers.setStaticField(EaseAdAction.class, "rewardedVideo", null);
        String load = "[{'type':'ad','action':'load_rewarded_video','platform':'admobile','ad_unit_id':'4'}]";
        run(show("{'sections':[]}"), load);
        EaseSectionviewActivity b = show("{'sections':[]}");
        run(b, load);
        run(b, "[{'type':'ad','action':'rewarded_video'}]");
        // The second screen loads again before showing, and the video's dialog is shown on that
        // second screen, not on the first one that loaded before it.
        assertSame(b, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    @Config(application = AdStart.class)
    public void startWithAnAdMobileAppIdRunsTheAdSdkInitialiser() {
        assertSame(RuntimeEnvironment.getApplication(), ADMobGenSDK.instance().getAdMobSdkContext());
        // Starting with an app id hands the application to the ad SDK and submits exactly one more
        // task to the shared thread pool than before the base start-up.
        assertEquals(AdStart.tasks + 1, pool().getTaskCount());
    }

    /**
     * Test application that sets the app id and records the pool's task count before the base
     * start-up runs.
     */
    public static class AdStart extends EaseApplication {
        static long tasks;

        @Override
        public void onCreate() {
            EaseConfig.ADMOBILE_APP_ID = "2001";
            tasks = pool().getTaskCount();
            super.onCreate();
        }
    }

    private static ThreadPoolExecutor pool() {
        return (ThreadPoolExecutor) AsyncThreadPoolManager.getInstance().getThreadPool();
    }

    private static void grant() {
        // Grants six permissions on the application, so screens that check them find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,
                READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE);
    }

    /** Stores the splash settings through the userdefault action, as a page would. */
    private void splashSettings(String key, String ad) throws Exception {
        // The page's "ad" field is stored under the given key through an expression, with the
        // splash mode set to "ad", just as a real page would store it.
        run(show("{'sections':[],'ad':" + ad + "}"), "[{'type':'userdefault','action':'set','key':'_splash_mode','object':'ad'},"
                + "{'type':'userdefault','action':'set','key':'" + key + "','object':[{'exp':'$__table.ad'}]}]");
    }

    private Activity splash2(String ad) throws Exception {
        splashSettings("_splash_ad", ad);
        Activity s = Robolectric.buildActivity(EaseSplashActivity2.class).setup().get();
        idle();
        return s;
    }

    /** Page actions that set a variable named after the event when it runs. */
    private static String on(String... events) {
        StringBuilder sb = new StringBuilder();
        // For example on("did_close") gives
        // ",'did_close':[{'type':'attribute','name':'did_close','exp':'1'}]", ready to append
        // inside an action's JSON.
        for (String e : events) sb.append(",'").append(e).append("':[{'type':'attribute','name':'").append(e).append("','exp':'1'}]");
        return sb.toString();
    }

    private static void ran(EaseSectionviewActivity a, String... events) {
        // The event name is the assertion message, so a failure names the action that did not run.
        for (String e : events) assertEquals(e, 1, var(a, e));
    }

    private static View ad(Activity s) {
        return find(s.findViewById(android.R.id.content), TextView.class);
    }

    private static View banner(EaseSectionviewActivity a) {
        return find(rows(a).get(0), TextView.class);
    }

    private static void after(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task that falls due
        // in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void opensMain(Activity s) {
        // Passes only if the next started screen is MainActivity and the splash is finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
