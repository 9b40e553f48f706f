// Stand-in for the TrPay payment SDK's PageLoadingView (billing, not rebuilt): the loading
// dialog's busy mark, a blank view that stopLoading hides.
package com.base.bj.trpayjar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageLoadingView extends View {

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
