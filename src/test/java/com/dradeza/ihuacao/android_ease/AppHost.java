/*
 * Runs the whole app once against the local page server and reports what its first page shows.
 * Order matters: the server starts on a free port and its address goes into EaseConfig.APPHOST
 * before any activity is built, the launcher's started intent is then used to build the next
 * activity, and the main looper is pumped until that page has cells. Rows are printed and the
 * window drawn only after an explicit measure and layout at display size, and the server is
 * stopped in finally even when a step throws.
 */
package com.dradeza.ihuacao.android_ease;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.sun.net.httpserver.HttpServer;

import easeserver.EaseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host that runs the app. It starts the server stand-in with
 * stubs/server/pages, launches the launcher activity, follows it to the first page, prints the
 * page's title and rows and writes target/apphost.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        HttpServer server = EaseServer.start(0, new File("stubs/server/pages"));
        try {
            // Port 0 lets the system pick a free port, so the real port is read back from the
            // bound address.
            EaseConfig.APPHOST = "http://127.0.0.1:" + server.getAddress().getPort();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(activityClass(launch), launch).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            // The cast holds only if the launcher forwards to a section page; any other screen
            // fails here with ClassCastException.
            EaseSectionviewActivity page = (EaseSectionviewActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();

            // Volley answers on its own threads and delivers on the main looper.
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 seconds; each round runs main-looper tasks due within 50 ms, then
            // sleeps so the network threads can progress.
            while (page.visibleCells.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // Half a second more lets tasks posted after the first cells appear run before the
            // page is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            if (page.visibleCells.isEmpty()) {
                throw new AssertionError("the first page did not show");
            }
            View decor = page.getWindow().getDecorView();
            int w = app.getResources().getDisplayMetrics().widthPixels;
            int h = app.getResources().getDisplayMetrics().heightPixels;
            // The decor view is measured and laid out by hand at display size so that rows and
            // drawing see real sizes.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);

            System.out.println("page " + EaseConfig.APP_CONFIG_URL + ": " + (page.getActionBar() != null ? page.getActionBar().getTitle() : page.getTitle()));
            // Null when the page holds no RecyclerView, and then no rows are printed.
            RecyclerView rows = find(decor);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                System.out.println("row " + i + ":" + texts(rows.getChildAt(i)));
            }
            Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File png = new File("target/apphost.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + png.getPath());
        } finally {
            server.stop(0);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named in the intent's component; the unchecked cast relies on
        // that class being an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Depth-first search returning the first RecyclerView met, or null.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static String texts(View v) {
        // Hidden views and everything under them print nothing; a TextView prints its own text as
        // " [text]" and is not searched further.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return " [" + ((TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
