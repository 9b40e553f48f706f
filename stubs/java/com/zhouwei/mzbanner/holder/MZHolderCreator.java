// Stand-in for MZBannerView's MZHolderCreator (banner library, rebuilt small): makes one view
// holder per page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
