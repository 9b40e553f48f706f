/*
 * Payment screen that reads a PayParam from its launch intent, shows the trade name and price, and
 * lets the user choose Alipay, WeChat or a union card form. Alipay and WeChat taps show a loading
 * dialog and start a background order thread, and the two handlers dismiss that dialog when they
 * process their messages. Both handlers read this activity's fields directly: orderInfo feeds the
 * Alipay SDK, the web view shows the WeChat page, and payReady gates message 6. onDestroy drops
 * pending message 6 so its wait loop stops.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.bj.trpayjar.domain.PayParam;
import com.base.trpayjar.utils.LoadingDialog;
import com.base.trpayjar.utils.ResourceHelper;
import com.base.trpayjar.utils.TrPay;

import java.lang.ref.WeakReference;

public class TrPayAcitivity extends Activity implements View.OnClickListener {

    WebView webView;
    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity, and its codes 1, 2, 4 and 6 are handled there.
     */
    Handler messageHandler = new TrPayMessageHandler(this);
    /**
     * Receives final outcomes; AlipayPayRunnable sends its SDK result here as message 1.
     */
    Handler payResultHandler = new TrPayResultHandler(this);
    PayParam payParam;
    /**
     * Message 6 in TrPayMessageHandler keeps retrying every second until this becomes true or the
     * screen is destroyed.
     */
    boolean payReady = false;
    LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Filled by message 1 of TrPayMessageHandler from the server response, then read by
     * AlipayPayRunnable on its worker thread.
     */
    String orderInfo;
    private TextView goodNameView;
    private TextView priceView;
    private LinearLayout alipayLayout;
    private LinearLayout weixinLayout;
    private LinearLayout unionLayout;
    private LinearLayout rootLayout;

    final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void refreshPriceInfo() {
        goodNameView.setText(payParam.getTradeName());
        // the amount is stored in cents
        priceView.setText("￥" + payParam.getAmount() / 100D);
    }

    private void startWeixinPay() {
        new WeixinOrderThread(TrPayAcitivity.this).start();
    }

    public void startAlipayPay() {
        new AlipayOrderThread(TrPayAcitivity.this).start();
    }

    /**
     * The new Handler is bound to the calling thread's looper, so this must be called from a
     * thread that has one; the PollRunnable runs 2 seconds later.
     */
    public void schedulePoll() {
        Handler handler = new Handler();
        handler.postDelayed(new PollRunnable(this), 2000);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime through ResourceHelper, so each comparison looks the
        // id up again.
        if (view.getId() == ResourceHelper.getId(this, "ll_alipay")) {
            loadingDialog.show(this, "请稍候...");
            startAlipayPay();
        } else if (view.getId() == ResourceHelper.getId(this, "ll_weixin")) {
            loadingDialog.show(this, "请稍候...");
            startWeixinPay();
        } else if (view.getId() == ResourceHelper.getId(this, "ll_union")) {
            Intent intent = new Intent(TrPayAcitivity.this, TrPayUnionAcitivity.class);
            intent.putExtra("PayParam", payParam);
            startActivity(intent);
        } else if (view.getId() == ResourceHelper.getId(this, "tr_back_bt")) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout_id = ResourceHelper.getLayoutId(this, "tr_pay_activity");
        setContentView(layout_id);
        webView = (WebView) findViewById(ResourceHelper.getId(this, "tr_webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        TrPayWebViewClient webViewClient = new TrPayWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        payParam = (PayParam) getIntent().getSerializableExtra("PayParam");
        // Without a PayParam the screen stays open with only a toast; no views are bound and no
        // click listeners are set.
        if (payParam == null) {
            Toast.makeText(this, "支付参数不全！", Toast.LENGTH_LONG).show();
            return;
        }
        payReady = false;
        goodNameView = (TextView) findViewById(ResourceHelper.getId(this, "tr_tv_good_name"));
        priceView = (TextView) findViewById(ResourceHelper.getId(this, "tr_tv_good_price"));
        alipayLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "ll_alipay"));
        weixinLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "ll_weixin"));
        unionLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "ll_union"));
        rootLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "tr_layout"));
        findViewById(ResourceHelper.getId(this, "tr_back_bt")).setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);
        // Must follow the PayParam load and the text view lookups, since it reads both.
        refreshPriceInfo();
        // The TrPay singleton gets a weak reference, so holding it does not keep this activity
        // alive after it finishes.
        TrPay.getInstance(this).setActivity(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        // Removing pending message 6 is what ends the one-second wait loop; other message codes
        // stay queued.
        messageHandler.removeMessages(6);
        super.onDestroy();
    }
}
