package com.base.trpayjar.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient extends WebViewClient {

    final TrPay pay;

    PayWebViewClient(TrPay trpay) {
        pay = trpay;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        url.endsWith("pay/wxpay.jsp");

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load instead of continuing past the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("trpayapp")) {
            // 解析形如 trpayapp://key@@value&key@@value 的回调
            String temp = url.replace("trpayapp://", "");
            String datas[] = temp.split("&");
            Map<String, String> datamap = new HashMap<String, String>();
            for (String s : datas) {
                // Each pair is split on @@ into key and value; for example, action@@tip&code@@0
                // gives action=tip and code=0. A repeated key keeps its last value.
                datamap.put(s.split("@@")[0], s.split("@@")[1]);
            }
            // For a tip action, code 1 only closes the loading dialog. Any other code also sends
            // what=4, so PayOrderHandler shows the order-creation error.
            if (datamap.get("action").equals("tip")) {
                pay.loadingDialog.dismiss();
                if (!datamap.get("code").equals("1")) {
                    Message message = pay.orderHandler.obtainMessage();
                    message.what = 4;
                    pay.orderHandler.sendMessage(message);
                }
            }
            // Returning true keeps the WebView from navigating to the callback URL.
            return true;
        }
        if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            ((Activity) pay.activityRef.get()).startActivity(intent);
            // The prompt is posted 2500 ms later on a Handler bound to the looper of the thread
            // running this callback.
            new Handler().postDelayed(new PaymentConfirmRunnable(this), 2500L);
            return true;
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Referer", "https://payment.vendor.example");
            // Loading the URL here instead of returning false lets the Referer header go with
            // every navigation.
            view.loadUrl(url, map);
            return true;
        }
    }
}
