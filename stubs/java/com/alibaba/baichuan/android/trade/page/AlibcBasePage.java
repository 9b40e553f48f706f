// Stand-in for Alibaba Baichuan's page base (shopping SDK, not rebuilt): a page by id.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public final String id;

    protected AlibcBasePage(String id) {
        this.id = id;
    }
}
