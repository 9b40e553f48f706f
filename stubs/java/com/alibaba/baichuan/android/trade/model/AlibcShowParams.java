// Stand-in for Alibaba Baichuan's show parameters (shopping SDK, not rebuilt): kept, unused.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private String backUrl;

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
