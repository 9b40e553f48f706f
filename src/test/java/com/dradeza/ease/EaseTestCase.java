package com.dradeza.ease;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradeza.ease.activity.EaseController;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.sun.net.httpserver.HttpServer;

import easeserver.EaseServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the server stand-in on a free loopback port with a page folder of
 * the test's own, points EaseConfig.APPHOST at it, and opens pages the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EaseTestCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected HttpServer server;
    protected File pages;

    @Before
    public void startServer() throws Exception {
        pages = folder.newFolder("pages");
        server = EaseServer.start(0, pages);
        EaseConfig.APPHOST = host();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves json at path (e.g. "/list"); single quotes stand for double quotes. */
    protected void page(String path, String json) throws Exception {
        File file = new File(pages, path.substring(1) + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the page at path as a screen that loads it from the server, and waits until it shows. */
    protected EaseSectionviewActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EaseSectionviewActivity.class)
                .putExtra("url", path).putExtra("need_reload", true);
        final EaseSectionviewActivity activity = Robolectric.buildActivity(EaseSectionviewActivity.class, intent).setup().get();
        waitUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return activity.data != null;
            }
        });
        return activity;
    }

    /** Shows a page given as JSON (single quotes for double quotes), as a linked page arrives. */
    protected EaseSectionviewActivity show(String json) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EaseSectionviewActivity.class)
                .putExtra("url", "/shown").putExtra("data", (Serializable) map(json));
        EaseSectionviewActivity activity = Robolectric.buildActivity(EaseSectionviewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static Map<String, Object> map(String json) throws Exception {
        return EaseUtils.reflect(new JSONObject(json.replace('\'', '"')));
    }

    /** Runs a list of actions (JSON) on the screen, as an event of its page would. */
    protected void run(EaseController controller, String actions) throws Exception {
        controller.doAction(EaseUtils.reflect(new JSONArray(actions.replace('\'', '"'))));
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper (where Volley and worker threads deliver) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    protected static Object var(EaseSectionviewActivity activity, String path) {
        return EaseUtils.getValueFromPath(path, activity.getVariables());
    }

    /** The rows on screen, top to bottom. */
    protected static List<View> rows(Activity activity) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The shown texts under a view, joined by "|". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first view of the class under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
