/*
 * Builds a collection cell with an image filling a FrameLayout and an optional caption pinned to
 * its bottom edge. The views are created once and reused. Each applyData call reapplies text,
 * colours, font size, alignment and image from the config. Each property falls back to a default
 * when its key is absent, so a reused cell carries nothing over from earlier data.
 */
package com.dradeza.ease.cell;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseImagecacheAction;

public class EaseDefaultCollectionViewCell extends EaseBaseCell {
    private FrameLayout layout;
    private SimpleDraweeView imageView;
    private TextView textView;
    public EaseDefaultCollectionViewCell() {

    }

    @Override
    public void applyData() {
        if (layout == null) {
            layout = new FrameLayout(context);
            imageView = new SimpleDraweeView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The listener reads config at click time, so it fires the did_select action of whatever
        // config the cell holds then.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.doAction(config.get("did_select"));
            }
        });
        if (textView == null) {
            textView = new TextView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            layout.addView(textView,params);
        }

        Object text = context.attributeValue(config.get("text"));
        // An empty caption is set to GONE, so it takes no space over the image.
        if (!EaseUtils.isNull(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text.toString());
        } else {
            textView.setVisibility(View.GONE);
            textView.setText(null);
        }
        Object textColor = context.attributeValue(config.get("text_color"));
        if (textColor != null) {
            textView.setTextColor(EaseUtils.color(textColor));
        } else {
            textView.setTextColor(Color.GRAY);
        }
        Object backgroundColor = context.attributeValue(config.get("text_background_color"));
        if (backgroundColor != null) {
            textView.setBackgroundColor(EaseUtils.color(backgroundColor));
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        Object fontSize = context.attributeValue(config.get("text_font_size"));
        // Font size is cast straight to int, so the value must arrive as an Integer; without one,
        // the size is 17.
        if (fontSize != null) {
            textView.setTextSize((int) fontSize);
        } else {
            textView.setTextSize(17);
        }
        Integer alignment = (Integer) context.attributeValue(config.get("text_alignment"));
        // Alignment 0 is left and 2 is right, both kept vertically centered. Alignment 1, any
        // other value or a missing value is centered.
        if (alignment != null && alignment.equals(1)) {
            textView.setGravity(Gravity.CENTER);
        } else if (alignment != null && alignment.equals(0)) {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (alignment != null && alignment.equals(2)) {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
        // This padding is 5 raw pixels, not dp.
        textView.setPadding(0,5,0,5);

        Object imgUrl = context.attributeValue(config.get("imageurl"));
        if (imgUrl != null) {
            String imgUrlStr = imgUrl.toString();
            // A bitmap already in the shared LRU cache is shown directly. Otherwise the URL is
            // handed to Fresco through setImageURI.
            Bitmap cacheImg = (Bitmap) EaseImagecacheAction.mLruCache.get(imgUrlStr);
            if (cacheImg != null) {
                imageView.setImageBitmap(cacheImg);
            } else {
                Uri uri = Uri.parse(imgUrlStr);
                imageView.setImageURI(uri);
            }
            imageView.setVisibility(View.VISIBLE);
            // The image's layout params are reset to fill the frame on each call.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
        } else {
            imageView.setVisibility(View.GONE);
        }

        this.view = layout;

    }

}
