/*
 * Checks the logic actions of a section page under Robolectric: attribute, fire, loop, delay, log,
 * time, initvariable, string, array, userdefault, cache, metadata, bundleinfo, reachability,
 * pasteboard and postnotification. Every test shows the shared PAGE JSON, runs action lists on it
 * and checks page variables, stored preferences, the cache, the log or the clipboard. Delayed
 * actions run only when the test advances the main looper, and network state is set on the
 * ConnectivityManager shadow before reachability reads it.
 */
package com.dradeza.ease.action;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dradeza.ease.EaseCache;
import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogicActionTest extends EaseTestCase {
    /**
     * Cells a and b share the class item; the third cell and the navbar button depend on
     * form.none, which is never set. init_variable sets form.sum to 1, and the ok list sets
     * form.fired to form.sum + 1 for use with fire.
     */
    private static final String PAGE = "{'sections':[{'cells':[{'_id':'a','_class':['item'],'type':'default','text':'A'},"
            + "{'_id':'b','_class':['item'],'type':'default','text':'B'},{'type':'default','text':'C','visible_condition':'$form.none'}]}],'navbar':{'rightbar_buttonitem':[{'title':'E','condition':'$form.none'}]},'nums':[3,4],'s1':'hello','s2':'hello','s3':'hi',"
            + "'more':[9],'sep':'-','init_variable':[{'type':'attribute','name':'form.sum','exp':'1'}],"
            + "'ok':[{'type':'attribute','name':'form.fired','exp':'$form.sum + 1'}]}";

    @Test
    public void attributeFireLoopDelayInitvariableLogTime() throws Exception {
        EaseSectionviewActivity page = show(PAGE);
        // fire runs before the loop, so form.fired is 1 + 1 = 2; the loop then walks nums as it,
        // giving 1 + 3 + 4 = 8.
        run(page, "[{'type':'attribute','name':'item.checked','exp':'true','exclude':['b']},{'type':'fire','target':'__table.ok'},"
                + "{'type':'loop','count':2,'var':[{'array':'__table.nums','item':'it'}],'action':[{'type':'attribute','name':'form.sum','exp':'$form.sum + $it'}]},"
                + "{'type':'delay','time':1,'action':[{'type':'attribute','name':'form.late','exp':'1'}]},{'type':'log','var':'form.sum'},{'type':'time','var':'form.t'}]");
        // attribute on the class name item sets checked on each member except those in exclude, so
        // a is set and b is not.
        assertEquals(true, var(page, "a.checked"));
        assertNull(var(page, "b.checked"));
        assertEquals(2, var(page, "form.fired"));
        assertEquals(8, var(page, "form.sum"));
        // The log line is tagged with the class name of EaseLogAction and ends with the variable's
        // value after ' == '.
        assertTrue(ShadowLog.getLogsForTag(EaseLogAction.class.toString()).get(0).msg.endsWith(" == 8"));
        // time stores seconds as a Long; the 5 second margin absorbs the time the test takes.
        assertEquals(System.currentTimeMillis() / 1000, (Long) var(page, "form.t"), 5);
        // The delayed action waits on the main looper until one second is idled.
        assertNull(var(page, "form.late"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, var(page, "form.late"));

        // initvariable reruns init_variable: form.sum returns to 1, and form.fired, which
        // init_variable does not name, is cleared.
        run(page, "[{'type':'initvariable'}]");
        assertEquals(1, var(page, "form.sum"));
        assertNull(var(page, "form.fired"));

        // A false condition skips its action; a name with no dot, item, receives the whole nums
        // list.
        run(page, "[{'type':'attribute','name':'form.c','exp':'1','condition':'$form.none'},{'type':'attribute','name':'item','exp':'$__table.nums'}]");
        assertNull(var(page, "form.c"));
        assertEquals(Arrays.asList(3, 4), var(page, "item"));
    }

    @Test
    public void stringAndArray() throws Exception {
        EaseSectionviewActivity page = show(PAGE);
        run(page, "[{'type':'string','action':'equal','arg1':'__table.s1','arg2':'__table.s2','target_var':'form.eq'},"
                + "{'type':'string','action':'equal','arg1':'__table.s1','arg2':'__table.s3','target_var':'form.ne'},"
                + "{'type':'string','action':'count','source_var':'__table.s1','target_var':'form.len'},"
                + "{'type':'string','action':'count','source_var':'__table.none','target_var':'form.len0'},"
                + "{'type':'array','action':'add','arg1':'__table.nums','arg2':'__table.more','index':-1},"
                + "{'type':'array','action':'count','source_var':'__table.nums','target_var':'form.n'},"
                + "{'type':'array','action':'join','source_var':'__table.nums','separator':'__table.sep','target_var':'form.joined'}]");
        // string results are Longs: 1 for equal, 0 for unequal.
        assertEquals(1L, var(page, "form.eq"));
        assertEquals(0L, var(page, "form.ne"));
        assertEquals(5L, var(page, "form.len"));
        // Counting an unset path gives 0, not null.
        assertEquals(0L, var(page, "form.len0"));
        // add at index -1 puts 9 before the last element, so [3,4] becomes [3,9,4]: the count is 3
        // and joining with '-' from __table.sep gives 3-9-4.
        assertEquals(3L, var(page, "form.n"));
        assertEquals("3-9-4", var(page, "form.joined"));
    }

    @Test
    public void userdefaultAndCache() throws Exception {
        EaseSectionviewActivity page = show(PAGE);
        Context app = RuntimeEnvironment.getApplication();
        // object may be a literal or an expression list; the second set stores the value of
        // __table.s3, hi.
        run(page, "[{'type':'userdefault','action':'set','key':'user_42_name','object':'Ann'},"
                + "{'type':'userdefault','action':'set','key':'user_name','object':[{'exp':'$__table.s3'}]},"
                + "{'type':'userdefault','action':'get','key':'user_42_name','var':'form.u'},"
                + "{'type':'userdefault','action':'delete','keyword':'user 42'}]");
        assertEquals("Ann", var(page, "form.u"));
        // delete with keyword user 42 removes user_42_name but keeps user_name, which has user but
        // not 42.
        assertNull(EaseUserdefaultAction.get(app, "user_42_name"));
        assertEquals("hi", EaseUserdefaultAction.get(app, "user_name"));
        // clear removes the entries the action stored.
        run(page, "[{'type':'userdefault','action':'clear'}]");
        assertNull(EaseUserdefaultAction.get(app, "user_name"));
        // A value written straight into default preferences is seen neither by the get action nor
        // by EaseUserdefaultAction.get.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("plain", "hello").commit();
        run(page, "[{'type':'userdefault','action':'get','key':'plain','var':'form.plain'}]");
        assertNull(var(page, "form.plain"));
        assertNull(EaseUserdefaultAction.get(app, "plain"));

        // Cache delete with keyword feed news removes keys holding either word: user_feed and
        // news_3 go, other stays.
        for (String key : Arrays.asList("user_feed", "news_3", "other")) EaseCache.setStringForKey("v", key);
        // A temp entry, which only the clear below is expected to remove.
        EaseCache.setTempForKey("v", "t");
        run(page, "[{'type':'cache','action':'delete','keyword':'feed news'}]");
        assertNull(EaseCache.stringForKey("user_feed"));
        assertNull(EaseCache.stringForKey("news_3"));
        assertEquals("v", EaseCache.stringForKey("other"));
        run(page, "[{'type':'cache','action':'clear'}]");
        assertNull(EaseCache.stringForKey("other"));
        assertNull(EaseCache.tempForKey("t"));
    }

    @Test
    public void appFactsNetworkPasteboardAndNotification() throws Exception {
        // Inserts an observe entry before sep so that event evt copies its k value into form.got.
        EaseSectionviewActivity page = show(PAGE.replace("'sep'", "'observe':{'evt':{'data':[{'name':'form.got','value':'k'}]}},'sep'"));
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reachability reads this connected wifi state from the shadow.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        run(page, "[{'type':'metadata','key':'SHARE_ICON','var':'form.icon'},"
                + "{'type':'bundleinfo','data':[{'name':'app.version','value':'CFBundleShortVersionString'},{'name':'app.pkg','value':'PackageName'}]},"
                + "{'type':'reachability','action':'wifi','var':'form.wifi'},{'type':'pasteboard','string':'copied'},"
                + "{'type':'postnotification','name':'evt','data':[{'name':'k','value':'__table.s3'}]}]");
        assertEquals("share_icon", var(page, "form.icon"));
        // bundleinfo maps CFBundleShortVersionString to the app's version name and PackageName to
        // its package.
        assertEquals("1.2", var(page, "app.version"));
        assertEquals("com.dradeza.ihuacao.android_ease", var(page, "app.pkg"));
        assertEquals(1, var(page, "form.wifi"));
        assertEquals("copied", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // postnotification sends k = hi on evt, and the observer added to the page stores it in
        // form.got.
        assertEquals("hi", var(page, "form.got"));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        run(page, "[{'type':'reachability','action':'wifi','var':'form.wifi'}]");
        // Once wifi is disconnected the same action gives 0.
        assertEquals(0, var(page, "form.wifi"));
    }
}
