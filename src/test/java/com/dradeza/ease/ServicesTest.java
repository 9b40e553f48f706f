/*
 * Covers actions that reach platform services and SDKs: the share sheet, sign-in and install
 * checks, analytics events, push registration and incoming push broadcasts, shop pages, image
 * upload to object storage, location updates and the web view's share item. Each test drives a
 * screen with show and run, then inspects what Robolectric recorded: started intents, alert
 * dialogs, log lines, posted notifications and location listeners. Some tests instead check the
 * requests that reached the base class's local server. Uploads and the push token post finish off
 * the test thread, so those tests poll with waitUntil, and readAll collects request and response
 * bodies.
 */
package com.dradeza.ease;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.dradeza.ease.action.EaseUserdefaultAction;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.activity.EaseWebviewActivity;
import com.dradeza.ease.receiver.MiPushMessageReceiver;
import com.dradeza.ihuacao.android_ease.MainActivity;
import com.dradeza.ihuacao.android_ease.R;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends EaseTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The share stream expected in every share is the app's share_icon drawable, given as an
     * android.resource uri.
     */
    private static final String ICON = "android.resource://com.dradeza.ihuacao.android_ease/" + R.drawable.share_icon;

    /**
     * Shares go out as a chooser wrapping an ACTION_SEND intent. This takes the next started
     * intent, which consumes it, and returns the inner intent.
     */
    private Intent shared(android.app.Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareOpensTheShareSheetWithTitleTextLinkAndIcon() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        // Even though image names share.png, the test expects the attached stream to be the
        // share_icon resource.
        run(a, "[{'type':'share','title':'T','content':'C','url':'http://s.example/1','image':'share.png'}]");
        Intent send = shared(a);
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // content and url are joined with a newline.
        assertEquals("C\nhttp://s.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ICON, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Without a url the text is the content alone.
        run(a, "[{'type':'share','title':'T2','content':'C2'}]");
        send = shared(a);
        assertEquals("T2", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("C2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signInFailsWithAnAlertAndInstallChecksAskThePackageManager() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        // Sign-in fails in this environment and shows the failure alert, and did_success does not
        // run, so ok stays unset.
        run(a, "[{'type':'authorize','action':'qq_auth','var':'auth.user','did_success':[{'type':'attribute','name':'ok','exp':'1'}]}]");
        assertEquals("登录失败，请稍候再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(var(a, "ok"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this one package in the shadow package manager makes is_qq_installed true
        // while is_wx_installed stays false.
        shadowOf(app.getPackageManager()).installPackage(qq);
        run(a, "[{'type':'authorize','action':'is_wx_installed','var':'i.wx'},{'type':'authorize','action':'is_qq_installed','var':'i.qq'}]");
        assertEquals(false, var(a, "i.wx"));
        assertEquals(true, var(a, "i.qq"));
    }

    @Test
    public void eventReachesAnalytics() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        run(a, "[{'type':'event','name':'buy','attributes':{'item':'12'}},{'type':'event','name':'open'}]");
        StringBuilder logged = new StringBuilder();
        // The analytics calls are checked through their log lines under the MobclickAgent tag,
        // joined in order with '|'.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) logged.append(item.msg).append('|');
        // Attributes are logged as a map, and an event without attributes logs only its name.
        assertTrue(logged.toString(), logged.toString().contains("onEvent buy {item=12}|onEvent open|"));
    }

    @Test
    public void registernotificationPostsTheEncryptedPushTokenWithTheDevice() throws Exception {
        final Map<String, String> posted = new HashMap<String, String>();
        // Splits the form body at & and at the first = of each pair. Values are kept raw, with no
        // URL decoding.
        server.createContext("/device/push_token", ex -> {
            String body = new String(readAll(ex.getRequestBody()), "UTF-8");
            Map<String, String> fields = new HashMap<String, String>();
            for (String pair : body.split("&")) fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            byte[] answer = "{'__code':'ok'}".replace('\'', '"').getBytes("UTF-8");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
            // The handler runs on a server thread and the test thread polls the same map, so both
            // lock it.
            synchronized (posted) {
                posted.putAll(fields);
            }
        });
        EaseSectionviewActivity a = show("{'sections':[]}");
        run(a, "[{'type':'registernotification'}]");
        waitUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                synchronized (posted) {
                    return !posted.isEmpty();
                }
            }
        });
        // The token sent must be PushAgent's registration id, and that id must be non-empty.
        String token = PushAgent.getInstance(app).getRegistrationId();
        assertTrue(token.length() > 0);
        // The token is posted as base64 with NO_WRAP, so it has no line breaks.
        assertEquals(android.util.Base64.encodeToString(token.getBytes("UTF-8"), android.util.Base64.NO_WRAP), posted.get("push_token"));
        assertEquals(Build.MODEL, posted.get("android_model"));
        assertEquals(Build.MANUFACTURER, posted.get("android_manufacturer"));
        assertEquals("", posted.get("android_ui"));
    }

    @Test
    public void pushMessagesBecomeNotificationsAndXiaomiKeepsTheRegistrationId() throws Exception {
        // A broadcast whose msg_data is UTF-8 JSON becomes notification id 1 with that title and
        // text, and tapping it opens MainActivity.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", "{'title':'Hi','text':'New order'}".replace('\'', '"').getBytes("UTF-8")));
        idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New order", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // regId is static, so it is reset here to keep earlier tests from deciding the result.
        MiPushMessageReceiver.regId = null;
        // A register command with result code 0 stores rid-1. The next command, with result code
        // 70000001, must not replace it.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.ERROR").putExtra("key_command", new MiPushCommandMessage("register", Arrays.asList("rid-1"), 0L)));
        idle();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.ERROR").putExtra("key_command", new MiPushCommandMessage("register", Arrays.asList("rid-2"), 70000001L)));
        idle();
        assertEquals("rid-1", MiPushMessageReceiver.regId);
    }

    @Test
    public void shoppingguideOpensThePageUrlAndNotAShopById() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        // With only shop_id, no activity is started.
        run(a, "[{'type':'shoppingguide','shop_id':'77'}]");
        assertNull(shadowOf(a).getNextStartedActivity());
        // A page url opens in an ACTION_VIEW intent.
        run(a, "[{'type':'shoppingguide','page':'https://shop.example/p?id=3'}]");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://shop.example/p?id=3"), view.getData());
    }

    /**
     * Keys shared by every upload below. The test encodes its expected JPEG at quality 80 to match
     * 0.8, so the uploaded bytes can be compared exactly.
     */
    private static final String OSS = "'cloud':'oss','object_key':'av/1.jpg','quality':0.8,";

    @Test
    public void ossUploadPutsTheJpegUnderTheKeyThenRunsItsActions() throws Exception {
        // Answers 403 with no body (a length of -1 means none), so the second upload fails.
        server.createContext("/denied", ex -> {
            ex.sendResponseHeaders(403, -1);
            ex.close();
        });
        // A small solid red bitmap keeps the JPEG encoding deterministic, which the byte
        // comparisons depend on.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // The token JSON is left open after the host, so each use closes it with its own ending:
        // tok ends at the host and bad ends at /denied.
        String token = "{'AccessKeyId':'k','AccessKeySecret':'s','SecurityToken':'t','Expiration':'e','bucket_name':'b','end_point':'" + host();
        final EaseSectionviewActivity a = show("{'tok':" + token + "'},'bad':" + token + "/denied'},'sections':[]}");
        // The bitmap goes straight into the variables, because JSON cannot hold one.
        EaseUtils.setValueToPath(a.getVariables(), "__table.photo", photo);
        String done = "'did_complete':[{'type':'attribute','name':'up.c','exp':'1'}],";
        // did_success sets up.s to up.c + 1, so a result of 2 proves did_complete ran first.
        run(a, "[{'type':'upload'," + OSS + "'asyn':1,'token':[{'exp':'$__table.tok'}],'image_var':[{'exp':'$__table.photo'}]," + done
                + "'did_success':[{'type':'attribute','name':'up.s','exp':'$up.c + 1'}]}]");
        waitUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return var(a, "up.s") != null;
            }
        });
        assertEquals(2, ((Number) var(a, "up.s")).intValue());
        // The server serves stored objects at /bucket/key, so reading /b/av/1.jpg returns exactly
        // the uploaded JPEG.
        assertArrayEquals(jpeg.toByteArray(), readAll(new URL(host() + "/b/av/1.jpg").openStream()));

        // The token that points at /denied makes the upload fail and run did_error.
        run(a, "[{'type':'upload'," + OSS + "'asyn':1,'token':[{'exp':'$__table.bad'}],'image_var':[{'exp':'$__table.photo'}]," + done
                + "'did_error':[{'type':'attribute','name':'up.e','exp':'1'}]}]");
        waitUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return var(a, "up.e") != null;
            }
        });

        // The same upload runs as a queue item. Its data tok and img are read back as __table.tok
        // and __table.img, and the outcome is stored as a user default the test can poll.
        run(a, "[{'type':'queue','queue_id':'oss','data':{'tok':[{'exp':'$__table.tok'}],'img':[{'exp':'$__table.photo'}]},'action':[{'type':'upload',"
                + OSS.replace("1.jpg", "2.jpg") + "'token':[{'exp':'$__table.tok'}],'image_var':[{'exp':'$__table.img'}],"
                + "'did_complete':[{'type':'attribute','name':'n','exp':'1'}],"
                + "'did_success':[{'type':'userdefault','action':'set','key':'up_sync','object':[{'exp':'$n + 1'}]}]}]}]");
        waitUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return EaseUserdefaultAction.get(app, "up_sync") != null;
            }
        });
        // A value of 2 shows did_complete ran before did_success inside the queue as well.
        assertEquals(2, ((Number) EaseUserdefaultAction.get(app, "up_sync")).intValue());
        assertArrayEquals(jpeg.toByteArray(), readAll(new URL(host() + "/b/av/2.jpg").openStream()));
    }

    @Test
    public void locationWritesFixesAfterPermissionAndStops() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        String loc = "[{'type':'location','action':'start_updating_location','data':[{'name':'geo.lat','value':'last_latitude'},"
                + "{'name':'geo.lng','value':'last_longitude'}],'did_update':[{'type':'attribute','name':'geo.n','exp':'1'}]}]";
        run(a, loc);
        // Starting location updates first requests the fine location permission.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The test grants the permission and then delivers the result by hand, as happens after
        // the system prompt.
        a.onRequestPermissionsResult(0, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix is copied into geo.lat and geo.lng through the data mapping, and did_update runs
        // after that.
        shadowOf(lm).simulateLocation(fix(31.2, 121.5));
        idle();
        assertEquals(31.2, (Double) var(a, "geo.lat"), 1e-9);
        assertEquals(121.5, (Double) var(a, "geo.lng"), 1e-9);
        assertEquals(1, ((Number) var(a, "geo.n")).intValue());
        run(a, "[{'type':'location','action':'stop_updating_location'}]");
        // Stopping removes all location update listeners.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // The web view screen accepts the same action list and writes into its own variables
        // field.
        EaseWebviewActivity w = Robolectric.buildActivity(EaseWebviewActivity.class, new Intent(app, EaseWebviewActivity.class)
                .putExtra("url", host() + "/article")).setup().get();
        run(w, loc);
        shadowOf(lm).simulateLocation(fix(40.0, 116.4));
        idle();
        assertEquals(40.0, (Double) EaseUtils.getValueFromPath("geo.lat", w.variables), 1e-9);
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void webviewShareItemSharesThePageTitleAndLink() throws Exception {
        Intent intent = new Intent(app, EaseWebviewActivity.class).putExtra("url", host() + "/article");
        EaseWebviewActivity w = Robolectric.buildActivity(EaseWebviewActivity.class, intent).setup().get();
        WebView view = w.getWebView();
        // The page's script bridge comjs is called through reflection with the title.
        // setAccessible is needed because the bridge's class may not be public.
        Object comjs = shadowOf(view).getJavascriptInterface("comjs");
        Method load = comjs.getClass().getMethod("loadHtmlContent", String.class);
        load.setAccessible(true);
        load.invoke(comjs, "Spring sale");
        idle();
        // Receiving the title makes the screen open the share chooser with that title as subject.
        // The text is a fixed lead line followed by the page url on a new line.
        Intent send = shared(w);
        assertEquals("Spring sale", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享自Ease\n" + host() + "/article", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ICON, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /**
     * Reads in 4 KB chunks until the stream ends, then closes it.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }
}
