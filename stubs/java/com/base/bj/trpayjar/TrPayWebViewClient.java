// Stand-in for the TrPay payment SDK's missing TrPayWebViewClient (billing, not rebuilt): once
// the WeChat pay page has loaded it marks the page ready and polls the order state.
package com.base.bj.trpayjar;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TrPayWebViewClient extends WebViewClient {

    final TrPayAcitivity activity;

    TrPayWebViewClient(TrPayAcitivity trPayAcitivity) {
        activity = trPayAcitivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.payReady = true;
        activity.schedulePoll();
    }
}
