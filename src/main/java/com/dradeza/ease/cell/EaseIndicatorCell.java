/*
 * Shows a centered spinning ProgressBar in a full-width row that is built once and reused, with
 * its minimum height taken from the config.
 */
package com.dradeza.ease.cell;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class EaseIndicatorCell extends EaseBaseCell {

    LinearLayout layout;

    public EaseIndicatorCell() {
        layout = null;
    }

    @Override
    public void applyData() {
        if (layout == null) {
            layout = new LinearLayout(context);
            ProgressBar progressBar = new ProgressBar(context);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(progressBar);
        }
        Object height = context.attributeValue(config.get("height"));
        int defaultHeight = 0;
        // Height is parsed from its text form and truncated to whole dp; when absent, the minimum
        // height is 0.
        if (height != null) {
            defaultHeight = (int)Double.parseDouble(height.toString());
        }
        layout.setMinimumHeight(context.dip2px(defaultHeight));
        this.view = layout;
    }
}
