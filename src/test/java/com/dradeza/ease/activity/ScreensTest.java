/*
 * Tests how the page screens look and respond. It covers sectionview rows with separator lines,
 * title and navbar menu; collectionview columns, insets and spacing; and pull to refresh with its
 * spinner. It also covers a lazy page that failed to load and is fetched again by a pull, scroll
 * offsets passed to did_scroll, and the splash screen starting MainActivity. Small helpers build
 * cell JSON and attribute actions, and drag sends synthetic touch gestures to a view.
 */
package com.dradeza.ease.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ihuacao.android_ease.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends EaseTestCase {
    /**
     * Builds n comma-separated cells of one type with texts R0, R1, and so on, so each row can be
     * matched to its index.
     */
    private static String cells(int n, String type) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(i > 0 ? "," : "").append("{'type':'" + type + "','text':'R" + i + "'}");
        return sb.toString();
    }

    /**
     * One attribute action that sets name to the expression exp.
     */
    private static String set(String name, String exp) {
        return "[{'type':'attribute','name':'" + name + "','exp':'" + exp + "'}]";
    }

    /**
     * Sends a gesture at x 160 through the given y positions: the first is DOWN, the last UP and
     * those between MOVE, 10 ms apart; with a single position only DOWN is sent.
     */
    private static void drag(View v, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 160, ys[i], 0));
        }
    }

    /**
     * The swipe layout's first child is used as its refresh spinner.
     */
    private static View spinner(EaseSectionviewActivity a) {
        return a.swipeLayout.getChildAt(0);
    }

    @Test
    public void sectionviewShowsRowsInOneColumnWithLinesTitleAndNavbarItems() throws Exception {
        EaseSectionviewActivity a = show("{'title':'List','sections':[{'cells':[" + cells(3, "default") + "]}],"
                + "'navbar':{'leftbar_buttonitem':{'title':'L','did_click':" + set("clicked", "1") + "},"
                + "'rightbar_buttonitem':[{'title':'R1','did_click':" + set("clicked", "2") + "},"
                + "{'title':'R2','did_click':" + set("clicked", "3") + "}]}}");
        assertEquals("List", a.getActionBar().getTitle());
        List<View> rows = rows(a);
        assertEquals(3, rows.size());
        RecyclerView list = (RecyclerView) rows.get(0).getParent();
        final List<Integer> lines = new ArrayList<>();
        // This Canvas records the top of every full-width rectangle 1 pixel tall, which are the
        // separator lines between rows.
        list.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint p) {
                if (r - l == list.getWidth() && b - t == 1) lines.add((int) t);
            }
        });
        for (int i = 0; i < 3; i++) {
            View row = rows.get(i);
            assertEquals("R" + i + "|", texts(row));
            assertEquals(0, row.getLeft());
            assertEquals(list.getWidth(), row.getWidth());
            assertTrue(row.getHeight() > 0);
            // Rows stack 1 pixel apart, with line i drawn at row i's bottom.
            if (i > 0) assertEquals(rows.get(i - 1).getBottom() + 1, row.getTop());
            assertEquals(row.getBottom(), (int) lines.get(i));
        }

        Menu menu = a.menu;
        assertEquals(3, menu.size());
        // The menu lists the left item first, then the right items in reverse order, so R2 comes
        // before R1; each selection sets clicked to its own value.
        String[] titles = {"L", "R2", "R1"};
        int[] clicked = {1, 3, 2};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle());
            a.onOptionsItemSelected(menu.getItem(i));
            assertEquals(clicked[i], var(a, "clicked"));
        }
    }

    @Test
    public void collectionviewShowsCellsInColumnsWithInsetsAndSpacing() throws Exception {
        // Two columns, with inset left 10, right 6.0 given as a decimal, top 4, line spacing 8 and
        // item spacing 6.
        page("/grid", "{'__code':'ok','tpl':'collectionview','sections':[{'column_count':2,'inset_left':10,"
                + "'inset_right':6.0,'inset_top':4,'minimum_line_spacing':8,'minimum_interitem_spacing':6,"
                + "'cells':[" + cells(3, "default") + "]}]}");
        EaseSectionviewActivity a = open("/grid");
        List<View> rows = rows(a);
        assertEquals(3, rows.size());
        View list = (View) rows.get(0).getParent();
        // The insets shift the list to left 10 and top 4 and shrink it by 10 + 6 = 16.
        assertEquals(10, list.getLeft());
        assertEquals(4, list.getTop());
        assertEquals(a.swipeLayout.getWidth() - 16, list.getWidth());
        // Each column is half the list width, and the 6 pixel item spacing is split between
        // neighbours: at width 300, col is 150, cells are 147 wide, at x 0 and 153. The third cell
        // wraps to column 0, 8 pixels below the first row.
        int col = list.getWidth() / 2;
        assertEquals("R0|", texts(rows.get(0)));
        int[] x = {0, col + 3, 0}, w = {col - 3, col - 3, col - 3};
        int[] y = {0, 0, rows.get(0).getBottom() + 8};
        for (int i = 0; i < 3; i++) {
            assertEquals(x[i], rows.get(i).getLeft());
            assertEquals(w[i], rows.get(i).getWidth());
            assertEquals(y[i], rows.get(i).getTop());
        }
    }

    @Test
    public void collectionviewScreenTakesWholeNumberInsetsAndAnEmptyPage() throws Exception {
        // One section list with a whole-number inset, and one empty section list.
        for (String sections : new String[]{"[{'inset_left':10,'cells':[]}]", "[]"}) {
            // The collectionview is started directly, with the page data passed as a Serializable
            // map.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EaseCollectionviewActivity.class)
                    .putExtra("url", "/shown").putExtra("data", (Serializable) map("{'sections':" + sections + "}"));
            EaseSectionviewActivity c = Robolectric.buildActivity(EaseCollectionviewActivity.class, intent).setup().get();
            // inset_left becomes the swipe layout's left padding, which is 0 when there are no
            // sections.
            assertEquals(sections.equals("[]") ? 0 : 10, c.swipeLayout.getPaddingLeft());
        }
    }

    @Test
    public void pullRunsValueChangedAndEndrefreshingStopsTheSpinner() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[{'cells':[" + cells(2, "default") + "]}],"
                + "'refresh_control':{'value_changed':" + set("pulled", "1") + "}}");
        // Dragging down 300 pixels, from y 50 to 350, counts as a pull and runs value_changed.
        drag(a.swipeLayout, 50, 100, 200, 350, 350);
        assertEquals(1, var(a, "pulled"));
        assertTrue(spinner(a) instanceof ProgressBar);
        assertEquals(View.VISIBLE, spinner(a).getVisibility());
        run(a, "[{'type':'endrefreshing'}]");
        assertEquals(View.GONE, spinner(a).getVisibility());
    }

    @Test
    public void pullOnALazyPageThatFailedLoadsItAgain() throws Exception {
        // /later is registered only after the first load has failed, and the waitUntil below
        // watches for a dialog that is not the progress dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EaseSectionviewActivity.class)
                .putExtra("url", "/later").putExtra("need_reload", true);
        final EaseSectionviewActivity a = Robolectric.buildActivity(EaseSectionviewActivity.class, intent).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(0, rows(a).size());
        page("/later", "{'__code':'ok','tpl':'sectionview','sections':[{'cells':[" + cells(2, "default") + "]}]}");
        // A pull loads the page again; the spinner stays visible until the two rows arrive and
        // then hides.
        drag(a.swipeLayout, 50, 100, 200, 350, 350);
        assertEquals(View.VISIBLE, spinner(a).getVisibility());
        waitUntil(() -> rows(a).size() == 2);
        assertEquals("R1|", texts(rows(a).get(1)));
        assertEquals(View.GONE, spinner(a).getVisibility());
    }

    @Test
    public void scrollingWritesOffsetAndRunsDidScroll() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[{'cells':[" + cells(30, "default") + "]}],"
                + "'did_scroll':" + set("seen", "$__table._offsety") + "}");
        // Dragging up 250 pixels scrolls the list; _offsety holds the offset divided by density,
        // so multiplying back rounds to 250, and did_scroll copies it into seen.
        drag(a.swipeLayout, 350, 300, 200, 100, 100);
        int offset = (Integer) var(a, "__table._offsety");
        assertEquals(250, Math.round(offset * a.getResources().getDisplayMetrics().density));
        assertEquals(offset, var(a, "seen"));
    }

    @Test
    public void splashWithoutModeOpensTheMainActivity() {
        // Started with no mode, the splash screen opens MainActivity and finishes itself.
        EaseSplashActivity splash = Robolectric.buildActivity(EaseSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
