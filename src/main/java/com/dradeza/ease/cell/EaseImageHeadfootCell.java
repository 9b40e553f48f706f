/*
 * Builds a tappable full-width image row whose height comes from the config. The FrameLayout and
 * image view are made once. Each applyData call then loads the image from the shared bitmap cache,
 * through an animating Fresco controller, or from a plain URI, and hides the image when no URL is
 * given.
 */
package com.dradeza.ease.cell;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseImagecacheAction;

public class EaseImageHeadfootCell extends EaseBaseCell {
    private FrameLayout layout;
    private SimpleDraweeView imageView;
    public EaseImageHeadfootCell() {
        layout = null;
        imageView = null;
    }

    @Override
    public void applyData() {
        if (layout == null) {
            layout = new FrameLayout(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            imageView = new SimpleDraweeView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tapping the image runs the did_tap action, with config read at tap time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.doAction(config.get("did_tap"));
                }
            });

            layout.addView(imageView);
        }
        Object imgUrl = context.attributeValue(config.get("imageurl"));
        if (imgUrl != null) {
            String imgUrlStr = imgUrl.toString();
            Bitmap cacheImg = (Bitmap) EaseImagecacheAction.mLruCache.get(imgUrlStr);
            if (cacheImg != null) {
                imageView.setImageBitmap(cacheImg);
            } else {
                // Only a value whose text is exactly "1" turns on autoplay, so animated images
                // play. A Double 1.0 reads as "1.0" and loads as a still image.
                Object anim = context.attributeValue(config.get("anim"));
                if (!EaseUtils.isNull(anim) && "1".equals(anim.toString())) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(imgUrlStr)
                            .setAutoPlayAnimations(true) //自动播放gif动画
                            .build();
                    imageView.setController(controller);
                } else {
                    Uri uri = Uri.parse(imgUrlStr);
                    imageView.setImageURI(uri);
                }
            }
            imageView.setVisibility(View.VISIBLE);
            Object h = context.attributeValue(config.get("height"));
            // Height in dp defaults to 30. A configured value is parsed from its text and
            // truncated, e.g. 120.5 becomes 120 dp.
            int height = 30;
            if (h != null) {
                height = (int)Double.parseDouble(h.toString());
            }
            // Replaces the LinearLayout params set at creation with FrameLayout params, since the
            // frame is the image's parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.dip2px(height));
            imageView.setLayoutParams(params);
        } else {
            imageView.setVisibility(View.GONE);
        }
        this.view = layout;
    }
}
