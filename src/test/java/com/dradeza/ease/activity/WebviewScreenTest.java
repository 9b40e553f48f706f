/*
 * Drives the webview screen end to end: a section page runs a webview action, and the screen it
 * starts for result is built from that same intent, so the test covers how the action's keys reach
 * the screen. It then checks, in order, the loaded URL and title, the left bar button's actions,
 * which links open in a new screen, and how back steps through history before finishing.
 */
package com.dradeza.ease.activity;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradeza.ease.EaseTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebviewScreenTest extends EaseTestCase {
    @Test
    public void theWebviewScreenLoadsItsPageRunsItsButtonsAndOpensBlankLinks() throws Exception {
        EaseSectionviewActivity page = show("{'sections':[]}");
        // The _blank flag makes links open in a new screen, except hosts listed in _blank_ignore;
        // the button's did_click sets told and then shows an alert.
        run(page, "[{'type':'webview','url':'http://shop.test/a','_blank':1,'_blank_ignore':['pay.test'],"
                + "'leftbar_buttonitem':[{'title':'Tell','did_click':[{'type':'attribute','name':'told','exp':'1'},{'type':'alert','title':'Hi','buttons':[{'title':'OK'}]}]}]}]");
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        EaseWebviewActivity web = Robolectric.buildActivity(EaseWebviewActivity.class, intent).setup().get();
        WebView view = web.getWebView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://shop.test/a", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(view, "Shop");
        assertEquals("Shop", web.getActionBar().getTitle());

        Menu menu = shadowOf(web).getOptionsMenu();
        assertEquals("Tell", menu.getItem(0).getTitle());
        shadowOf(web).clickMenuItem(0);
        idle();
        assertEquals("Hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, web.getVariables().get("told"));

        WebViewClient client = shadow.getWebViewClient();
        // false means the WebView loads the pay.test link itself, so no activity may be started
        // for it.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://pay.test/x"));
        assertNull(shadowOf(web).getNextStartedActivityForResult());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://shop.test/b"));
        Intent blank = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(EaseWebviewActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals("http://shop.test/b", blank.getStringExtra("url"));

        // With history to go back to, back only steps the WebView back; once there is none, back
        // finishes the screen.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
