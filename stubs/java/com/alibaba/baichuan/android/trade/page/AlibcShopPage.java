// Stand-in for Alibaba Baichuan's shop page (shopping SDK, not rebuilt).
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {
    public AlibcShopPage(String shopId) {
        super(shopId);
    }
}
