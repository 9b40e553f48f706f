/*
 * Tests the actions that talk to the test HTTP server: submit, upload, loadimage and updatebadge.
 * submit posts only the data fields whose condition holds, copies the named result fields back,
 * and runs did_success or, after a failed reply, did_error. upload sends a bitmap, and the page's
 * did_upload event copies the reply's url into a variable that loadimage then fetches. Later
 * loadimage calls on that URL read from the cache unless cache is 0. updatebadge fetches badge
 * counts and feeds them to the page's observe entry for update_badge.
 */
package com.dradeza.ease.action;

import android.graphics.Bitmap;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerActionsTest extends EaseTestCase {
    @Test
    public void submitPostsTheFieldsWhoseConditionHoldsAndCopiesTheResultBack() throws Exception {
        // /fail answers with a __code other than ok, so the second submit, with retry 0, ends in
        // did_error.
        page("/fail", "{'__code':'error'}");
        final EaseSectionviewActivity a = show("{'name':'Ann','n':0,'sections':[]}");
        // n is 0, so the pin field's condition $__table.n > 0 fails and pin is never posted; the
        // reply yields echo = Ann, and __table.pin stays null.
        run(a, "[{'type':'submit','url':'/login','data':[{'name':'user','value':'$__table.name'},"
                + "{'name':'pin','value':'1','condition':'$__table.n > 0'}],"
                + "'result_data':[{'result_var':'user','local_var':'__table.echo'},{'result_var':'pin','local_var':'__table.pin'}],"
                + "'did_success':[{'type':'attribute','name':'__table.ok','exp':'1'}]},"
                + "{'type':'submit','url':'/fail','retry':0,'did_error':[{'type':'attribute','name':'__table.failed','exp':'1'}]}]");
        // Both submits reply asynchronously, so the test waits for the success flag and the error
        // flag together.
        waitUntil(() -> var(a, "__table.ok") != null && var(a, "__table.failed") != null);
        assertEquals("Ann", var(a, "__table.echo"));
        assertNull(var(a, "__table.pin"));
    }

    @Test
    public void uploadSendsTheBitmapAndLoadimageFetchesTheReplysUrlThenTakesItFromTheCache() throws Exception {
        // did_upload copies the reply's url into __table.avatar, then loads that URL into
        // __table.img.
        final EaseSectionviewActivity a = show("{'did_upload':{'data':[{'source_var':'url','target_var':'__table.avatar'}],"
                + "'action':[{'type':'loadimage','imageurl':[{'exp':'$__table.avatar'}],'var':'__table.img'}]},'sections':[]}");
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The bitmap is put straight into the page data under photo, which the upload reaches
        // through data_var __table.photo.
        a.data.put("photo", photo);
        run(a, "[{'type':'upload','url':'/upload','data_var':'__table.photo','event':'did_upload'}]");
        waitUntil(() -> var(a, "__table.img") != null);

        String url = (String) var(a, "__table.avatar");
        // The server keeps the uploaded file under host()/uploads/.
        assertTrue(url.startsWith(host() + "/uploads/"));
        // The file the server kept must equal this bitmap compressed as JPEG at quality 100, byte
        // for byte.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // Copies the stream one byte at a time until read returns -1.
            for (int c; (c = in.read()) >= 0; ) kept.write(c);
        }
        assertArrayEquals(jpeg.toByteArray(), kept.toByteArray());

        // From the cache the bitmap is there at once, before any reply could arrive.
        a.doAction(EaseUtils.reflect(new JSONArray("[{\"type\":\"loadimage\",\"imageurl\":\"" + url + "\",\"var\":\"__table.again\"}]")));
        assertNotNull(var(a, "__table.again"));
        // cache 1 behaves like the default: the bitmap is set at once from the cache.
        a.doAction(EaseUtils.reflect(new JSONArray("[{\"type\":\"loadimage\",\"imageurl\":\"" + url + "\",\"var\":\"__table.on\",\"cache\":1}]")));
        assertNotNull(var(a, "__table.on"));
        // cache 0 skips the cache, so the variable is still null right after the call returns.
        a.doAction(EaseUtils.reflect(new JSONArray("[{\"type\":\"loadimage\",\"imageurl\":\"" + url + "\",\"var\":\"__table.off\",\"cache\":0}]")));
        assertNull(var(a, "__table.off"));
    }

    @Test
    public void updatebadgeBroadcastsTheRepliesBadges() throws Exception {
        // The reply's badge map gives tab_2 a count of 3.
        page("/badge", "{'__code':'ok','badge':{'tab_2':3}}");
        // The data entry reads the badge named by its value, tab_2, into __table.cart; the action
        // then sets __table.seen, which the test waits for.
        final EaseSectionviewActivity a = show("{'observe':{'update_badge':{'data':[{'name':'__table.cart','value':'tab_2'}],"
                + "'action':[{'type':'attribute','name':'__table.seen','exp':'1'}]}},'sections':[]}");
        run(a, "[{'type':'updatebadge','url':'/badge'}]");
        waitUntil(() -> var(a, "__table.seen") != null);
        assertEquals(3, var(a, "__table.cart"));
    }
}
