/*
 * Tests how a sectionview page turns sections, headers, footers and their conditions into rows,
 * and that a refresh rebuilds the same rows. It also checks that a loading page shows a progress
 * dialog and fires each lifecycle event the expected number of times, and how loaddata uses its
 * cache. The last test checks that pages without tpl, without sections or with an unset condition
 * variable still show. Events append one letter each to the log variable, so the final string
 * records both their order and their count.
 */
package com.dradeza.ease.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.dradeza.ease.EaseTestCase;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SectionPageTest extends EaseTestCase {
    /**
     * Builds an action that appends mark to log, so successive events build up a trace such as
     * "STI".
     */
    private static String log(String mark) {
        return "[{'type':'attribute','name':'log','exp':'$log + \\'" + mark + "\\''}]";
    }

    /**
     * Joins the rows' texts with a '<' before each row, so the row count and order can be checked
     * with a single string.
     */
    private static String texts(List<View> rows) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows) sb.append('<').append(texts(row));
        return sb.toString();
    }

    @Test
    public void sectionsHeadersAndFootersFollowTheirConditionsAndSurviveARefresh() throws Exception {
        EaseSectionviewActivity page = show("{'style':1,"
                + "'init_variable':[{'type':'attribute','name':'show','exp':'1'}],'sections':["
                + "{'header':{'type':'default'},'cells':[{'type':'default','text':'A','did_select':" + log("S") + "}],'footer':{'type':'default'}},"
                + "{'visible_condition':'$show == 0','cells':[{'type':'default','text':'Hidden'}]},"
                + "{'hide_with_no_cell':1,'cells':[],'header':{'type':'default','text':'Empty'}},"
                + "{'header':{'type':'default','text':'Head','did_tap':" + log("T") + "},"
                + "'cells':[{'type':'default','text':'B','visible_condition':'$show == 1'},{'type':'default','text':'C','visible_condition':'$show == 0'}],"
                + "'footer':{'type':'image','text':'','imageurl':'" + host() + "/i.png','height':40,'did_tap':" + log("I") + "}}]}");
        // The expected rows are the first header, A, the Head header, B and the image footer; the
        // hidden section, the empty section with hide_with_no_cell and cell C are left out.
        String expected = "<|<A|<Head|<B|<";
        assertEquals(expected, texts(rows(page)));
        // Clicking A, the Head header and the footer's image runs did_select, did_tap and did_tap
        // in that order, leaving "STI".
        rows(page).get(1).performClick();
        rows(page).get(2).performClick();
        find(rows(page).get(4), SimpleDraweeView.class).performClick();
        assertEquals("STI", var(page, "log"));

        // A refresh must rebuild exactly the same rows.
        run(page, "[{'type':'refresh'}]");
        assertEquals(expected, texts(rows(page)));
    }

    @Test
    public void aLoadingPageShowsTheDialogAndRunsItsEventsOnce() throws Exception {
        // Single quotes become double quotes so the raw reply is valid JSON; init_variable,
        // did_loaddata, will_appear, did_appear and did_disappear log I, L, W, A and D.
        byte[] reply = ("{'__code':'ok','tpl':'sectionview','title':'Events','init_variable':" + log("I")
                + ",'did_loaddata':" + log("L") + ",'will_appear':" + log("W") + ",'did_appear':" + log("A")
                + ",'did_disappear':" + log("D") + ",'sections':[{'cells':[{'type':'default','text':'One'}]}]}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        // The handler holds back its reply until the latch opens, for up to 10 seconds, so the
        // progress dialog can be checked while the load is pending.
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/events", ex -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EaseSectionviewActivity.class)
                .putExtra("url", "/events").putExtra("need_reload", true);
        ActivityController<EaseSectionviewActivity> controller = Robolectric.buildActivity(EaseSectionviewActivity.class, intent).setup();
        final EaseSectionviewActivity page = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        answer.countDown();
        waitUntil(() -> page.data != null);
        assertFalse(dialog.isShowing());
        assertEquals("Events", page.getActionBar().getTitle());
        // The first load runs only init_variable and did_loaddata.
        assertEquals("IL", var(page, "log"));

        // A pause, stop, restart, start and resume cycle adds D, then W and A.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("ILDWA", var(page, "log"));
    }

    @Test
    public void aCachedPageIsServedFromTheCacheUnderItsEscapedUrl() throws Exception {
        // The n-th call answers the title "t<n>"; the third fails, so that load takes a retry.
        AtomicInteger calls = new AtomicInteger();
        server.createContext("/cached", ex -> {
            // The title includes the call number, so each reply shows which request produced it.
            byte[] b = ("{\"__code\":\"ok\",\"tpl\":\"sectionview\",\"title\":\"t" + calls.incrementAndGet() + "\",\"sections\":[]}").getBytes(StandardCharsets.UTF_8);
            // Only the third call gets status 500.
            ex.sendResponseHeaders(calls.get() == 3 ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // The page URL holds non-ASCII characters and a space, so its cache key is built from the
        // escaped URL; opening it makes call 1.
        EaseSectionviewActivity page = open("/cached?q=中 文");
        // This load is call 2, with cache_time 60, and stores its reply t2 in the cache.
        run(page, "[{'type':'loaddata','cache_time':60}]");
        waitUntil(() -> "t2".equals(page.data.get("title")));
        Object before = page.data;
        // The second cached load builds a new data map from the cache, with title t2 and no new
        // request.
        run(page, "[{'type':'loaddata','cache_time':60}]");
        assertNotSame(before, page.data);
        assertEquals("t2", page.data.get("title"));
        // A load without a cache time refreshes the cached entry, here through its retry.
        run(page, "[{'type':'loaddata'}]");
        // Call 3 fails with 500 and its retry, call 4, answers t4.
        waitUntil(() -> "t4".equals(page.data.get("title")));
        // The cached entry now holds t4; over the whole test the server was called exactly 4
        // times.
        run(page, "[{'type':'loaddata','cache_time':60}]");
        assertEquals("t4", page.data.get("title"));
        assertEquals(4, calls.get());
    }

    @Test
    public void pagesWithoutTemplateSectionsOrAConditionsVariableStillShow() throws Exception {
        // Without tpl, the page is still shown as a sectionview with its single row.
        page("/plain", "{'__code':'ok','sections':[{'cells':[{'type':'default','text':'P'}]}]}");
        assertEquals("<P|", texts(rows(open("/plain"))));
        // With no sections the page has no rows; the Edit item's condition reads __table.admin,
        // which is never set, so only Done reaches the menu.
        page("/bare", "{'__code':'ok','tpl':'sectionview','title':'Bare',"
                + "'navbar':{'rightbar_buttonitem':[{'title':'Edit','condition':'$__table.admin'},{'title':'Done'}]}}");
        EaseSectionviewActivity bare = open("/bare");
        assertEquals("Bare", bare.getActionBar().getTitle());
        assertEquals(0, rows(bare).size());
        assertEquals(1, bare.menu.size());
        assertEquals("Done", bare.menu.getItem(0).getTitle());
    }
}
