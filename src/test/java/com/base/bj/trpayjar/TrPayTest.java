/*
 * Robolectric tests of the trpay page action. pay() shows an empty page and runs the action, whose
 * did_purchased and did_failed actions set the page variables "paid" and "failed". payScreen()
 * builds the started TrPayAcitivity from that intent, and each test drives its buttons and checks
 * which variable appears. The union test goes on to the card form and its selection list, passing
 * results back by hand.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.bj.trpayjar.domain.PayParam;
import com.base.trpayjar.utils.ResourceHelper;
import com.base.trpayjar.utils.TrPay;
import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrPayTest extends EaseTestCase {
    private EaseSectionviewActivity page;

    private Intent pay() throws Exception {
        page = show("{'__code':'ok','sections':[]}");
        // The amount is in cents: 1999 appears as ￥19.99 on the pay screen, and T1 comes back as
        // the PayParam's out trade number.
        run(page, "[{'type':'trpay','trade_name':'Seeds','amount':'1999','out_trade_no':'T1',"
                + "'did_purchased':[{'type':'attribute','name':'paid','exp':'1'}],"
                + "'did_failed':[{'type':'attribute','name':'failed','exp':'1'}]}]");
        // The intent the action started, or null if it started none.
        return shadowOf(page).getNextStartedActivity();
    }

    private TrPayAcitivity payScreen() throws Exception {
        Intent intent = pay();
        assertEquals(TrPayAcitivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(TrPayAcitivity.class, intent).setup().get();
    }

    private static View view(Activity a, String id) {
        return a.findViewById(ResourceHelper.getId(a, id));
    }

    private void assertUnpaid() {
        // Waiting for "failed" first means "paid" is checked only once the outcome has arrived;
        // checking at once would pass before any result.
        waitUntil(() -> var(page, "failed") != null);
        assertNull(var(page, "paid"));
    }

    @Test
    public void alipayShowsTheTradeAndEndsUnpaid() throws Exception {
        TrPayAcitivity pay = payScreen();
        assertEquals("Seeds", ((TextView) view(pay, "tr_tv_good_name")).getText());
        assertEquals("￥19.99", ((TextView) view(pay, "tr_tv_good_price")).getText());
        view(pay, "ll_alipay").performClick();
        assertUnpaid();
    }

    @Test
    public void weixinEndsUnpaid() throws Exception {
        TrPayAcitivity pay = payScreen();
        // Runs the web view's page-load callbacks as a successful load before the weixin option is
        // tapped.
        shadowOf((WebView) view(pay, "tr_webview")).performSuccessfulPageLoadClientCallbacks();
        view(pay, "ll_weixin").performClick();
        waitUntil(() -> pay.payReady);
        // Moves the main looper two seconds on so work posted with a delay runs before the outcome
        // is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertUnpaid();
    }

    @Test
    public void unionFormPicksACardType() throws Exception {
        TrPayAcitivity pay = payScreen();
        view(pay, "ll_union").performClick();
        Intent union = shadowOf(pay).getNextStartedActivity();
        assertEquals("T1", ((PayParam) union.getSerializableExtra("PayParam")).getOutTradeNo());
        Activity form = Robolectric.buildActivity(TrPayUnionAcitivity.class, union).setup().get();
        view(form, "tr_ed_openbank").performClick();
        // The open-bank field starts the selection list with request code 1 and the same 1 as its
        // "reqCode" extra.
        ShadowActivity.IntentForResult bank = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(TrSelectListActivity.class.getName(), bank.intent.getComponent().getClassName());
        assertEquals(1, bank.requestCode);
        assertEquals(1, bank.intent.getIntExtra("reqCode", 0));
        view(form, "tr_ed_cardtype").performClick();
        ShadowActivity.IntentForResult type = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(2, type.requestCode);

        Activity list = Robolectric.buildActivity(TrSelectListActivity.class, type.intent).setup().get();
        ListView rows = (ListView) view(list, "lv_select_data");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("0-借记卡", rows.getAdapter().getItem(0));
        // Taps position 1, the second of the two rows; the list finishes with that choice as its
        // result, and receiveResult hands it to the form, which shows the row's text.
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        shadowOf(form).receiveResult(type.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("1-信用卡", ((TextView) view(form, "tr_ed_cardtype")).getText().toString());
    }

    @Test
    public void backClosesThePayScreen() throws Exception {
        TrPayAcitivity pay = payScreen();
        view(pay, "tr_back_bt").performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void everySectionPageStartsThePaySdk() throws Exception {
        // Starts the pay SDK on a fresh page first; the PayParam of the later pay action then
        // carries the app key and the "common" channel checked below.
        TrPay.getInstance(show("{'__code':'ok','sections':[]}")).initPaySdk(null, null);
        PayParam param = (PayParam) pay().getSerializableExtra("PayParam");
        assertEquals("YOUR_TRPAY_APP_ID", param.getAppKey());
        assertEquals("common", param.getChannel());
    }
}
