// Stand-in for Alibaba Baichuan's item detail page (shopping SDK, not rebuilt).
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    public AlibcDetailPage(String itemId) {
        super(itemId);
    }
}
