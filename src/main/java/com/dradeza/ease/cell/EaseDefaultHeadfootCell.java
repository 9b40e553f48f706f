/*
 * Styles section header and footer rows on top of EaseValue1Cell. It gives them a grey background,
 * darker default text at size 15, and vertical padding that depends on whether the row has text
 * and whether it is a header.
 */
package com.dradeza.ease.cell;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradeza.ease.EaseUtils;

public class EaseDefaultHeadfootCell extends EaseValue1Cell {
    public void layoutView(LinearLayout layout, SimpleDraweeView imageView, TextView mainTextView, TextView subTextView, ImageView accessoryView) {
        super.layoutView(layout, imageView, mainTextView, subTextView, accessoryView);
        layout.setBackgroundColor(Color.rgb(239,239,244));
        textViewDefaultColor = Color.rgb(87, 87, 87);
        defaultTextSize = 15;
    }
    public void setParams() {
        // A row without text gets 15 dp on top and a row with text gets 30 dp; the bottom is 5 dp
        // either way.
        int paddingTop = context.dip2px(EaseUtils.isNull(config.get("text")) ? 15 : 30);
        int paddingBottom = context.dip2px(5);
        // footers with text swap the top and bottom padding
        if (!EaseUtils.isNull(config.get("text"))
                && Boolean.valueOf(false).equals(config.get("_isheader"))) {
            // Only an explicit Boolean false marks a footer, so a missing _isheader keeps header
            // padding. A footer with text ends with 5 dp on top and 30 dp at the bottom.
            int temp = paddingTop;
            paddingTop = paddingBottom;
            paddingBottom = temp;
        }
        layout.setPadding(context.dip2px(15), paddingTop, 0, paddingBottom);
    }
}
