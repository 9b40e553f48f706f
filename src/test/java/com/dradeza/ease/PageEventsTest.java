/*
 * Checks how screens react to input from outside one action list: typing in a search field,
 * notifications posted between screens, and server replies of several kinds. answer registers a
 * handler on the base class's server that counts calls and can echo the request query into its
 * body. alert reads the front alert dialog and ignores progress dialogs. Screens started for
 * result are built by hand from the intent the caller recorded, and their results go back to the
 * caller through receiveResult.
 */
package com.dradeza.ease;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SearchView;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageEventsTest extends EaseTestCase {
    /** Answers path with status and body (single quotes for double quotes), counting the calls. */
    private AtomicInteger answer(String path, int status, String body) {
        // The handler runs on a server thread, so the count is atomic.
        AtomicInteger calls = new AtomicInteger();
        server.createContext(path, ex -> {
            calls.incrementAndGet();
            // The token QUERY in the body becomes the request's query string, or 'null' when the
            // request has none, so the reply can show what was asked.
            byte[] b = body.replace("QUERY", String.valueOf(ex.getRequestURI().getQuery()))
                    .replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        return calls;
    }

    /** The title or message of the alert in front (not a loading dialog). */
    private static String alert(boolean title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A ProgressDialog is also an AlertDialog, so it is skipped, and so is a dismissed alert.
        // Returning null keeps a waitUntil loop going.
        if (d == null || d instanceof ProgressDialog || !d.isShowing()) return null;
        return String.valueOf(title ? shadowOf(d).getTitle() : shadowOf(d).getMessage());
    }

    @Test
    public void theSearchScreenQueriesAfterThePauseAndItsPopClosesTheCaller() throws Exception {
        answer("/search", 200, "{'__code':'ok','tpl':'sectionview','sections':[{'cells':[{'type':'default','text':'QUERY'}]}]}");
        EaseSectionviewActivity page = show("{'sections':[{'cells':[{'type':'searchbar','url':'/search?kw=%@','placeholder':'Find'}]}]}");
        // Focusing the search bar cell starts a separate search screen for result instead of
        // taking the text in place.
        find(rows(page).get(0), EditText.class).requestFocus();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the test builds the search screen from
        // it.
        EaseSectionviewActivity search = Robolectric.buildActivity(EaseSectionviewActivity.class, started.intent).setup().get();
        // The search field is the action view of the first menu item, and its hint comes from the
        // cell's placeholder.
        SearchView field = (SearchView) search.menu.getItem(0).getActionView();
        assertEquals("Find", field.getQueryHint().toString());
        // 'ap' and then 'apple' are typed 300 ms apart. Each wait is shorter than the pause before
        // a query, so no reply has arrived yet and data stays null.
        field.setQuery("ap", false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        field.setQuery("apple", false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(search.data);
        // After a further 200 ms the pause since 'apple' has passed and its query goes out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> rows(search).size() == 1);
        // %@ in the cell url is replaced by the typed text, and the reply echoes the query, so the
        // row shows 'kw=apple|'.
        assertEquals("kw=apple|", texts(rows(search).get(0)));

        // Popping one screen closes the search screen, and the result it hands back also closes
        // the caller.
        run(search, "[{'type':'pop','amount':1}]");
        assertTrue(search.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPostedNotificationUpdatesTheObservingPage() throws Exception {
        // The observer copies the notification's field n into its variable count and then runs its
        // action.
        EaseSectionviewActivity observer = show("{'observe':{'cart':{'data':[{'name':'count','value':'n'}],"
                + "'action':[{'type':'attribute','name':'seen','exp':'$count + 1'}]}},'sections':[]}");
        EaseSectionviewActivity poster = show("{'sections':[]}");
        run(poster, "[{'type':'postnotification','name':'cart','data':[{'name':'n','value':'2'}]}]");
        // The notification has been delivered by the time run has idled the looper, so no
        // waitUntil is needed.
        assertEquals("2", var(observer, "count"));
        // count holds the string '2', and $count + 1 still evaluates to 3. The result is compared
        // as a string because its numeric type isn't pinned down here.
        assertEquals("3", String.valueOf(var(observer, "seen")));
    }

    @Test
    public void repliesGoToTheirHandlers() throws Exception {
        page("/next", "{'__code':'ok','title':'Next','sections':[]}");
        page("/sold", "{'__code':'alert','msg':'Sold out'}");
        AtomicInteger calls = answer("/down", 500, "down");
        EaseSectionviewActivity page = show("{'sections':[]}");

        run(page, "[{'type':'link','url':'/next'}]");
        // A link whose reply is an ok page starts a new screen for result that carries that page.
        waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity shown = Robolectric.buildActivity(EaseSectionviewActivity.class, next).setup().get();
        // The title in the reply becomes the new screen's action bar title.
        assertEquals("Next", shown.getActionBar().getTitle());

        run(page, "[{'type':'link','url':'/sold'}]");
        // An alert reply shows its msg as the dialog title.
        waitUntil(() -> "Sold out".equals(alert(true)));

        run(page, "[{'type':'link','url':'/down'}]");
        // A 500 reply ends in the network error message as the alert body.
        waitUntil(() -> "网络异常，请稍候再试".equals(alert(false)));
        // One link caused three requests to /down, so a failed request is tried again before the
        // alert is shown.
        assertEquals(3, calls.get());
    }
}
