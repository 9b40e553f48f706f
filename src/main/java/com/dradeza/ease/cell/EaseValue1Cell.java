/*
 * Lays out a single-line row as an icon, a title, a detail text that takes the remaining width,
 * and an accessory image at the end.
 */
package com.dradeza.ease.cell;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class EaseValue1Cell extends EaseSubtitleCell{
    public void layoutView(LinearLayout linearLayout,SimpleDraweeView imageView,TextView textView,TextView detailView,ImageView accessoryView){
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        layoutParams.weight= 1; 
        // Weight 1 lets the detail fill the space between title and accessory; right gravity and
        // end ellipsis keep long values flush right on one line.
        linearLayout.addView(detailView,layoutParams);

        detailView.setGravity(Gravity.RIGHT);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        detailView.setMaxLines(1);
        // The inherited style fields are set to 17, 17 and 30 for this layout.
        defaultTextSize = 17;
        defaultDetailTextSize = 17;
        textViewDefaultMarginRight = 30;
        linearLayout.addView(accessoryView);
    }


}
