/*
 * Checks the navigation actions under Robolectric: link, pop, loaddata, search, openurl, intent
 * and webview. Responses come from the test's HTTP server, set up through page or a handler on
 * server. A started screen is read from the parent's shadow and built with start, and popBack
 * plays a pop by finishing the child and handing its result code and intent to the parent.
 * Asynchronous loads are awaited with waitUntil before their effects are checked.
 */
package com.dradeza.ease.action;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.SearchView;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.activity.EaseWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationActionsTest extends EaseTestCase {
    private static EaseSectionviewActivity start(Intent intent) {
        // setup takes the activity through create, start and resume with the intent the parent
        // started.
        return Robolectric.buildActivity(EaseSectionviewActivity.class, intent).setup().get();
    }

    /** The child pops amount screens: itself now, the parent through its result. */
    private void popBack(EaseSectionviewActivity parent, IntentForResult opened, EaseSectionviewActivity child, int amount) throws Exception {
        run(child, "[{'type':'pop','amount':" + amount + "}]");
        // The pop must finish the child itself before its result is passed on.
        assertTrue(child.isFinishing());
        // Hands the child's result code and intent to the parent, which is how a pop of more than
        // one screen reaches it.
        shadowOf(parent).receiveResult(opened.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    @Test
    public void linkOpensThePageWithItsDataAndPopsBack() throws Exception {
        page("/b", "{'__code':'ok','tpl':'sectionview','title':'B','sections':[{'cells':[{'type':'default','text':'In B'}]}]}");
        final EaseSectionviewActivity a = show("{'name':'Ann','sections':[]}");
        // The link passes who, computed from the parent's name, as data to the new page, and
        // did_success marks the parent.
        run(a, "[{'type':'link','url':'/b','data':{'who':[{'exp':'$__table.name'}]},"
                + "'did_success':[{'type':'attribute','name':'__table.linked','exp':'1'}]}]");
        // Waiting for did_success makes sure the link has finished before its started intent is
        // read.
        waitUntil(() -> var(a, "__table.linked") != null);
        IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        EaseSectionviewActivity b = start(opened.intent);
        assertEquals("B", b.getActionBar().getTitle());
        assertEquals("Ann", var(b, "__table.who"));
        assertEquals("In B|", texts(rows(b).get(0)));

        // Amount 2 pops the child and, through its result, the parent a as well.
        popBack(a, opened, b, 2);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loaddataReloadsWithItsParamsAndRunsItsEvents() throws Exception {
        // Answers the page number asked for; page 0 is not found.
        server.createContext("/paged", ex -> {
            // The query is page=N; substring(5) drops page=, so page=1 gives 1.
            String page = ex.getRequestURI().getQuery().substring(5);
            byte[] b = ("{\"__code\":\"ok\",\"tpl\":\"sectionview\",\"page\":" + page + ",\"sections\":[]}").getBytes(StandardCharsets.UTF_8);
            // Page 0 answers 404 so loaddata fails; any other page answers 200.
            ex.sendResponseHeaders(page.equals("0") ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        final EaseSectionviewActivity a = open("/paged?page=1");
        // Keeps the map in use before the reload, to check which table did_complete wrote to.
        Map first = a.data;
        run(a, "[{'type':'loaddata','params':[{'name':'page','value':'$__table.page + 1'}],"
                + "'did_success':[{'type':'attribute','name':'__table.ok','exp':'1'}],"
                + "'did_complete':[{'type':'attribute','name':'__table.done','exp':'1'}]}]");
        waitUntil(() -> var(a, "__table.ok") != null);
        // The params expression is evaluated against the current table: 1 + 1 = 2.
        assertEquals(2, var(a, "__table.page"));
        // did_complete wrote done into the map held before the reload.
        assertEquals(1, first.get("done"));

        // retry 0 with page 0 ends in did_error.
        run(a, "[{'type':'loaddata','retry':0,'params':[{'name':'page','value':'0'}],"
                + "'did_error':[{'type':'attribute','name':'__table.failed','exp':'1'}]}]");
        waitUntil(() -> var(a, "__table.failed") != null);
        // A failed reload leaves the table on page 2.
        assertEquals(2, var(a, "__table.page"));
    }

    @Test
    public void searchOpensTheSearchScreenThatQueriesWhatIsTyped() throws Exception {
        page("/find/tea", "{'__code':'ok','tpl':'sectionview','sections':[{'cells':[{'type':'default','text':'Green tea'}]}]}");
        // The search bar's url holds %@, which the search screen fills with the typed query.
        EaseSectionviewActivity a = show("{'header':[{'type':'searchbar','url':'/find/%@','placeholder':'Find'}],'sections':[]}");
        run(a, "[{'type':'search'}]");
        IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        final EaseSectionviewActivity s = start(opened.intent);
        ((SearchView) s.menu.getItem(0).getActionView()).setQuery("tea", false);
        // Typing tea asks for /find/tea, which returns one cell.
        waitUntil(() -> rows(s).size() == 1);
        assertEquals("Green tea|", texts(rows(s).get(0)));

        // A pop of one from the search screen is expected to finish the opening page too.
        popBack(a, opened, s, 1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void openurlIntentAndWebviewStartTheirScreens() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        // Three actions start three screens: a browser view, a dial intent and the web view
        // screen.
        run(a, "[{'type':'openurl','url':'https://m.example.com/a'},"
                + "{'type':'intent','action':'android.intent.action.DIAL','uri':'tel:4001234567'},"
                + "{'type':'webview','url':'https://m.example.com/w','title':'Web'}]");
        // The started intents are read back newest first, so the web view intent, started last,
        // comes out first.
        Intent web = shadowOf(a).getNextStartedActivity();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.example.com/a", view.getDataString());

        // Building the web view screen from that intent shows the title and URL it was given.
        EaseWebviewActivity w = Robolectric.buildActivity(EaseWebviewActivity.class, web).setup().get();
        assertEquals("Web", w.getActionBar().getTitle());
        assertEquals("https://m.example.com/w", shadowOf(find(w.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // None of these actions finishes the page that ran them.
        assertFalse(a.isFinishing());
    }
}
