/*
 * Exercises the page engine end to end on top of EaseTestCase: each test builds a screen from
 * inline JSON with show, drives it with run, and reads results back through var or the rendered
 * rows. Replies come from the local HTTP server started by the base class, either as files written
 * with page or as handlers added with createContext. The submit helper wraps a submit action so
 * that the reply's v field ends up in the screen variable r. Tests that wait on network or queue
 * work loop the main looper through waitUntil, while the database test calls EaseSqlite's static
 * methods directly.
 */
package com.dradeza.ease;

import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;

import com.dradeza.ease.action.EaseUserdefaultAction;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoreTest extends EaseTestCase {
    @Test
    public void actionsCellsAndHeadersResolveByTypeAndUnknownActionsAreSkipped() throws Exception {
        // The did_loaddata list puts an unknown type first. The variable after becoming 1 shows
        // that the unknown action was skipped and the rest of the list still ran.
        EaseSectionviewActivity a = show("{'sections':[{'header':{'type':'default','text':'Head'},"
                + "'cells':[{'type':'subtitle','text':'A','detail_text':'a'}]}],"
                + "'did_loaddata':[{'type':'no_such'},{'type':'attribute','name':'after','exp':'1'}]}");
        // Here the attribute action stores its evaluated exp as an Integer, so the expected value
        // is int 1, not 1L.
        assertEquals(1, var(a, "after"));
        // A header of type default resolves to the cell type default__headfoot, so headers and
        // cells go through the same lookup by type.
        assertEquals("default__headfoot", a.visibleCells.get(0).get("type"));
        // Row 0 is the header. texts joins each visible TextView with a trailing '|', so a single
        // label gives 'Head|'.
        assertEquals("Head|", texts(rows(a).get(0)));
        assertEquals(Color.rgb(239, 239, 244), ((ColorDrawable) rows(a).get(0).getBackground()).getColor());
        // A subtitle cell shows text and then detail_text.
        assertEquals("A|a|", texts(rows(a).get(1)));
    }

    @Test
    public void variablePathsAreWrittenAndReadDottedAndIndexed() throws Exception {
        // Page data keys are reached under __table in the screen variables, as the paths below
        // show.
        EaseSectionviewActivity a = show("{'sections':[],'qty':4,'first':'a','tags':['x','y'],"
                + "'items':[{'name':'a','price':2},{'name':'bee','price':3}]}");
        // Numeric path segments index lists, so __table.items.1.price is 3 and __table.qty is 4,
        // which makes form.total 3 * 4 = 12.
        run(a, "[{'type':'attribute','name':'form.total','exp':'$__table.items.1.price * $__table.qty'},"
                + "{'type':'string','action':'equal','arg1':'__table.items.0.name','arg2':'__table.first','target_var':'form.same'},"
                + "{'type':'string','action':'count','source_var':'__table.items.1.name','target_var':'form.len'},"
                + "{'type':'array','action':'count','source_var':'__table.items','target_var':'form.n'},"
                + "{'type':'array','action':'join','source_var':'__table.tags','target_var':'form.tags'}]");
        assertEquals(12, var(a, "form.total"));
        // The string equal action compares 'a' with 'a' and stores 1 as a Long. The count results
        // below are Longs too.
        assertEquals(1L, var(a, "form.same"));
        // 'bee' has length 3.
        assertEquals(3L, var(a, "form.len"));
        assertEquals(2L, var(a, "form.n"));
        // The array join action uses a bare comma, with no spaces.
        assertEquals("x,y", var(a, "form.tags"));
    }

    @Test
    public void serverRepliesReachTheirHandlersThroughEncryptionAndCache() throws Exception {
        // q holds &, = and +, so it only comes back unchanged if form encoding and decoding keep
        // those characters.
        EaseSectionviewActivity a = show("{'sections':[],'q':'a&b=c+d'}");
        page("/ok", "{'__code':'ok','v':'1'}");
        // With an empty extra this is a plain submit, and the ok reply's v goes through
        // result_data into got and then into r.
        assertEquals("1", submit(a, "/ok", ""));
        // The test expects q to come back unchanged after a submit that posts it as field v.
        assertEquals("a&b=c+d", submit(a, "/form", ",'data':[{'name':'v','value':'$__table.q'}]"));
        String inner = "{\"__code\":\"ok\",\"v\":\"inner\"}";
        // An encrypt reply carries a whole inner reply as base64. The inner ok reply is then
        // handled as usual, so r is 'inner'.
        page("/enc", "{'__code':'encrypt','scheme':'base64','encrypted':'"
                + java.util.Base64.getEncoder().encodeToString(inner.getBytes(StandardCharsets.UTF_8)) + "'}");
        assertEquals("inner", submit(a, "/enc", ""));
        page("/c", "{'__code':'ok','v':'one'}");
        assertEquals("one", submit(a, "/c", ",'cache_time':60"));
        // Records the number of close-guard errors before the cached request, so the test can
        // check that answering from the cache leaves nothing unclosed.
        int open = ShadowCloseGuard.getErrors().size();
        page("/c", "{'__code':'ok','v':'two'}");
        // The file now serves 'two', yet 'one' comes back, so the second request with cache_time
        // is answered from the cache.
        assertEquals("one", submit(a, "/c", ",'cache_time':60"));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void databaseRowsKeep64BitIntegersAndMatchNullValues() {
        // The static helper is read only after a cache write, and the test relies on that write
        // having set it up.
        EaseCache.setStringForKey("v", "k");
        SQLiteOpenHelper helper = ReflectionHelpers.getStaticField(EaseSqlite.class, "helper");
        // A table of the test's own, with an integer column, checks values wider than 32 bits.
        helper.getWritableDatabase().execSQL("create table if not exists t(_id text, at integer)");
        HashMap<String, Object> row = new HashMap<>();
        row.put("_id", "a");
        // 1700000000000 is above Integer.MAX_VALUE (2147483647), so a read that went through int
        // could not return it.
        row.put("at", 1700000000000L);
        EaseSqlite.insert("t", row);
        // Without at, the row is just {_id: a} and serves as the match for one.
        row.remove("at");
        assertEquals(1700000000000L, EaseSqlite.one("t", row).get("at"));
        // The second row has a null _id. Matching {_id: null} must find it, which works only if
        // null is compared with IS NULL, because '= NULL' matches no row in SQL.
        row.put("_id", null);
        row.put("at", 5L);
        EaseSqlite.insert("t", row);
        row.remove("at");
        assertEquals(5L, EaseSqlite.one("t", row).get("at"));
        HashMap<String, Object> cleared = new HashMap<>();
        cleared.put("at", null);
        // Sets at to NULL on the row whose _id is null. Counting with {at: null} then finds that
        // row alone, since the first row still holds 1700000000000.
        EaseSqlite.update("t", row, cleared);
        assertEquals(1, EaseSqlite.count("t", cleared));
        // Removing with the same null match deletes that row, which leaves a count of 0.
        EaseSqlite.remove("t", cleared);
        assertEquals(0, EaseSqlite.count("t", cleared));
    }

    /** Submits to url and returns the reply's v, as did_success sees it. */
    private Object submit(EaseSectionviewActivity a, String url, String extra) throws Exception {
        // extra is spliced into the action object, so callers begin it with a comma or pass an
        // empty string.
        run(a, "[{'type':'submit','url':'" + url + "','loading':0" + extra
                + ",'result_data':[{'result_var':'v','local_var':'got'}],"
                + "'did_success':[{'type':'attribute','name':'r','exp':'$got'}]}]");
        // The reply arrives asynchronously, so the looper is run until did_success has set r.
        waitUntil(() -> var(a, "r") != null);
        Object r = var(a, "r");
        // An attribute action with no exp clears r, so the next submit's wait cannot pass on a
        // leftover value.
        run(a, "[{'type':'attribute','name':'r'}]");
        return r;
    }

    @Test
    public void encryptActionAndUuidHeaderKeepTheirValues() throws Exception {
        final List<String> ids = new CopyOnWriteArrayList<>();
        server.createContext("/h", ex -> {
            ids.add(ex.getRequestHeaders().getFirst(EaseConfig.APPID + "-uuid"));
            byte[] b = "{\"__code\":\"ok\",\"v\":\"h\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        EaseSectionviewActivity a = show("{'sections':[],'pw':'secret'}");
        run(a, "[{'type':'encrypt','scheme':'base64','source_var':'__table.pw','target_var':'form.enc'},"
                + "{'type':'encrypt','scheme':'rot99','source_var':'__table.pw','target_var':'form.bad'},"
                + "{'type':'attribute','name':'after','exp':'1'}]");
        assertEquals(java.util.Base64.getEncoder().encodeToString("secret".getBytes(StandardCharsets.UTF_8)), var(a, "form.enc"));
        assertEquals(null, var(a, "form.bad"));
        assertEquals(1, var(a, "after"));
        submit(a, "/h", "");
        submit(a, "/h", "");
        assertEquals(2, ids.size());
        assertEquals(ids.get(0), ids.get(1));
        String id = new String(Base64.decode(ids.get(0), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(id, id.matches("[0-9a-f-]{36}"));
    }

    @Test
    public void queueItemRunsItsActionOnTheConsumerWithItsData() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        run(a, "[{'type':'queue','queue_id':'core3','data':{'v':[{'exp':'6 * 7'}]},"
                + "'action':[{'type':'userdefault','action':'set','key':'queued','object':[{'exp':'$__table.v'}]}]}]");
        waitUntil(() -> EaseUserdefaultAction.get(RuntimeEnvironment.getApplication(), "queued") != null);
        assertEquals(42, EaseUserdefaultAction.get(RuntimeEnvironment.getApplication(), "queued"));
    }
}
