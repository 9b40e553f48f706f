/*
 * Opens a store page through the trade library. A shop page is used when config 'shop_id' is set,
 * otherwise a product detail page for 'item_id', otherwise an arbitrary url from the 'page'
 * attribute. Shop and detail pages go through openByBizCode with the matching biz code 'shop' or
 * 'detail'; the url case goes through openByUrl with 'trade'. Both calls get a fresh WebViewClient
 * and WebChromeClient, an empty extra-parameter map and a callback that only logs the outcome.
 * Nothing is written back to the context variables.
 */
package com.dradeza.ease.action;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.dradeza.ease.EaseUtils;

import java.util.HashMap;
import java.util.Map;

public class EaseShoppingguideAction extends EaseBaseAction {
    static String TAG = EaseShoppingguideAction.class.toString();

    public boolean perform() {
        if (!this.matchCondition()) {
            return true;
        }
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setBackUrl("alisdk://");
        AlibcBasePage page = null;
        String pageType = null;
        Map<String,String> extParams = new HashMap<String, String>();
        // shop_id wins over item_id; when both are empty, page stays null and the url branch below
        // is taken.
        if (!EaseUtils.isNull(this.config.get("shop_id"))) {
            page = new AlibcShopPage(this.config.get("shop_id").toString());
            pageType = "shop";
        } else if (!EaseUtils.isNull(this.config.get("item_id"))) {
            page = new AlibcDetailPage(this.config.get("item_id").toString());
            pageType = "detail";
        }
        if (page != null) {
            // The context is cast to Activity, so a context that is not an Activity throws
            // ClassCastException here.
            AlibcTrade.openByBizCode((Activity)this.context, page, null,
                    new WebViewClient(), new WebChromeClient(), pageType, showParams, null, extParams,
                    new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                            AlibcLogger.i(TAG, "openByBizCode success");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            AlibcLogger.e(TAG, "openByBizCode failure: code=" + code + ", msg=" + msg);
                        }
                    });
        } else {
            // With no shop_id, no item_id and no 'page' entry the action does nothing and still
            // returns true.
            if (!EaseUtils.isNull(this.config.get("page"))) {
                Object url = this.context.attributeValue(this.config.get("page"));
                // If 'page' resolves to nothing, the url route still opens, with an empty string
                // as the url.
                String urlString = "";
                if (!EaseUtils.isNull(url)) {
                    urlString = url.toString();
                }
                AlibcTrade.openByUrl((Activity)this.context, "trade", urlString, null,
                        new WebViewClient(), new WebChromeClient(), showParams, null, extParams,
                        new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                AlibcLogger.i(TAG, "openByUrl success: " + tradeResult.toString());
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                AlibcLogger.e(TAG, "openByUrl failure: code=" + code + ", msg=" + msg);
                            }
                        });
            }
        }
        return true;
	}
}
