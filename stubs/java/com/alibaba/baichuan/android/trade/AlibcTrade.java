// Stand-in for Alibaba Baichuan's AlibcTrade (shopping SDK, not rebuilt): a page by URL opens in
// the browser (ACTION_VIEW) and reports success; a shop or item page by id needs the Taobao
// service and reports failure. The web view arguments and taoke parameters are not used.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

import java.util.Map;

public class AlibcTrade {
    // taokeParams stands for the SDK's AlibcTaokeParams, always null here.
    public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient, String bizCode,
            AlibcShowParams showParams, Object taokeParams, Map<String, String> exParams,
            AlibcTradeCallback callback) {
        callback.onFailure(-1, "no Taobao service to open " + bizCode + " " + page.id);
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient,
            AlibcShowParams showParams, Object taokeParams, Map<String, String> exParams,
            AlibcTradeCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            callback.onTradeSuccess(new AlibcTradeResult(url));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(-1, "no browser for " + url);
        }
    }
}
