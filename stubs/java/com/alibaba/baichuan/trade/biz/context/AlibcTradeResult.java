// Stand-in for Alibaba Baichuan's trade result (shopping SDK, not rebuilt): the page that was
// opened.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    private final String url;

    public AlibcTradeResult(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlibcTradeResult{url=" + url + "}";
    }
}
