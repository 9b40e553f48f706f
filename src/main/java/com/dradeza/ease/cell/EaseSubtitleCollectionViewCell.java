/*
 * Builds and refreshes one collection cell as a vertical LinearLayout: an image on top, then a
 * title, a detail line and an extra line of text. applyData creates the layout and each child on
 * first use, guarded by null checks on the fields. Later calls therefore restyle the same views,
 * and the stacking order stays image, title, detail, extra. Every setting is read from config
 * through context.attributeValue, and most properties are reset to a default when absent so values
 * from a previous config do not carry over. The finished layout is stored in view, and tapping it
 * runs the did_select action.
 */
package com.dradeza.ease.cell;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseImagecacheAction;

import java.util.List;
import java.util.Map;

public class EaseSubtitleCollectionViewCell extends EaseBaseCell {

    /**
     * Child views are kept across calls; each is created once and afterwards only restyled.
     */
    private SimpleDraweeView imageView;
    private LinearLayout layout;
    private TextView textView;
    private TextView detailTextView;
    private TextView extraTextView;

    @Override
    public void applyData() {

        // The image is added together with the layout, which puts it first in the vertical stack.
        if (this.layout == null) {
            this.layout = new LinearLayout(this.context);
            this.layout.setOrientation(LinearLayout.VERTICAL);

            this.imageView = new SimpleDraweeView(this.context);

            // CENTER_CROP fills the full width and the set height without distorting the picture,
            // clipping what does not fit.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.layout.addView(this.imageView);
        }

        Object backgroundColor = this.context.attributeValue(this.config.get("background_color"));
        if (!EaseUtils.isNull(backgroundColor)) {
            this.layout.setBackgroundColor(EaseUtils.color(backgroundColor));
        }else{
            // The background is cleared to transparent when unset, because the same layout is
            // reused across configs.
            this.layout.setBackgroundColor(Color.TRANSPARENT);
        }
        // A new listener replaces the previous one on each call. config is read when the tap
        // happens, so the tap dispatches the did_select entry of whatever config is current at
        // that moment.
        this.layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.doAction(config.get("did_select"));
                    }
                }
        );

        // Created after the image block, so the title sits directly below the image.
        if (this.textView == null) {
            this.textView = new TextView(this.context);
            this.layout.addView(this.textView);
            // Turning off font padding removes the extra space above and below the glyphs, so the
            // configured margins alone set the gaps.
            this.textView.setIncludeFontPadding(false);
        }


        Object textEllipsize = this.context.attributeValue(this.config.get("text_ellipsize"));
        if (!EaseUtils.isNull(textEllipsize)) {
            // Ellipsize codes: 3 truncates at the start, 4 at the end and 5 in the middle; other
            // values and no value disable ellipsizing. equals matches only an Integer with that
            // value.
            if (textEllipsize.equals(3)) {
                this.textView.setEllipsize(TextUtils.TruncateAt.START);
            }else if (textEllipsize.equals(4)) {
                this.textView.setEllipsize(TextUtils.TruncateAt.END);
            }else if (textEllipsize.equals(5)) {
                this.textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }else{
                this.textView.setEllipsize(null);
            }
        }else{
            this.textView.setEllipsize(null);
        }

        Object text = this.context.attributeValue(this.config.get("text"));
        if (!EaseUtils.isNull(text)) {
            this.textView.setVisibility(View.VISIBLE);
            this.textView.setText(text.toString());
            // The text was already set just above. This second set either repeats it or replaces
            // it with styled text that config2attrstr builds from text_font_attribute, which is
            // read from config without attributeValue.
            if (EaseUtils.isNull(this.config.get("text_font_attribute"))) {
                this.textView.setText(text.toString());
            } else {
                this.textView.setText(EaseUtils.config2attrstr((List<Map<String, Object>>) this.config.get("text_font_attribute"), text.toString()));
            }
        } else {
            // GONE with null text removes the title's space, so the detail line moves up under the
            // image.
            this.textView.setVisibility(View.GONE);
            this.textView.setText(null);
        }
        // text_lines defaults to 1 and must print as a whole number for parseInt; below 1 means no
        // line limit. Otherwise it caps the lines, and a positive text_lines_padding also makes it
        // the minimum so the view keeps that height. Example: text_lines 2 with padding 1 keeps a
        // one-line title two lines tall.
        int textLines = Integer.parseInt(this.context.attributeValue(this.config.get("text_lines"), Integer.valueOf(1)).toString());
        if (textLines < 1) {
            this.textView.setMaxLines(Integer.MAX_VALUE);
            this.textView.setMinLines(0);
        } else {
            int textLinesPadding = Integer.parseInt(this.context.attributeValue(this.config.get("text_lines_padding"), Integer.valueOf(0)).toString());
            this.textView.setMaxLines(textLines);
            if (textLinesPadding > 0) {
                this.textView.setMinLines(textLines);
            } else {
                this.textView.setMinLines(0);
            }
        }
        Object textColor = this.context.attributeValue(this.config.get("text_color"));

        // This is a plain null check, unlike the isNull checks elsewhere; black is the default
        // title colour.
        if (textColor != null) {
            this.textView.setTextColor(EaseUtils.color(textColor));
        } else {
            this.textView.setTextColor(Color.BLACK);
        }

        Object textBackgroundColor = this.context.attributeValue(this.config.get("text_background_color"));
        if (textBackgroundColor != null) {
            this.textView.setBackgroundColor(EaseUtils.color(textBackgroundColor));
        } else {
            this.textView.setBackgroundColor(Color.TRANSPARENT);
        }

        Object textFontSize = this.context.attributeValue(this.config.get("text_font_size"));
        if (textFontSize != null) {
            // The size must be an Integer and is applied in sp; 13 is the default.
            this.textView.setTextSize((Integer)textFontSize);
        } else {
            this.textView.setTextSize(13);
        }

        // Alignment 0 (the default) is left, 1 is centred and 2 is right, all pinned to the top;
        // any other value leaves the gravity from the previous call.
        Integer alignment = (Integer) this.context.attributeValue(this.config.get("text_alignment"), Integer.valueOf(0));
        if (alignment.equals(1)) {
            this.textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (alignment.equals(0)) {
            this.textView.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (alignment.equals(2)) {
            this.textView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

        // Margins in dp default to 0 on top and 5 on the other sides. This insets the text from
        // the cell edges and leaves 5 dp before the next view. Any value that parses as a float is
        // accepted.
        float marginTop = Float.parseFloat(this.context.attributeValue(this.config.get("text_margin_top"), Integer.valueOf(0)).toString());
        float marginRight = Float.parseFloat(this.context.attributeValue(this.config.get("text_margin_right"), Integer.valueOf(5)).toString());
        float marginLeft = Float.parseFloat(this.context.attributeValue(this.config.get("text_margin_left"), Integer.valueOf(5)).toString());
        float marginBottom = Float.parseFloat(this.context.attributeValue(this.config.get("text_margin_bottom"), Integer.valueOf(5)).toString());

        LinearLayout.LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLp.setMargins(EaseUtils.dip2px(this.context, marginLeft), EaseUtils.dip2px(this.context, marginTop), EaseUtils.dip2px(this.context, marginRight), EaseUtils.dip2px(this.context, marginBottom));
        this.textView.setLayoutParams(textLp);

        // Created third, so the detail line stacks under the title.
        if (this.detailTextView == null) {
            this.detailTextView = new TextView(this.context);
            this.layout.addView(detailTextView);
            this.detailTextView.setIncludeFontPadding(false);
        }

        Object detailText = this.context.attributeValue(this.config.get("detail_text"));
        if (!EaseUtils.isNull(detailText)) {
            this.detailTextView.setVisibility(View.VISIBLE);
            this.detailTextView.setText(detailText.toString());

            // Same two-step set as the title, styled through detail_text_font_attribute when that
            // list is present.
            if (EaseUtils.isNull(this.config.get("detail_text_font_attribute"))) {
                this.detailTextView.setText(detailText.toString());
            } else {
                this.detailTextView.setText(EaseUtils.config2attrstr((List<Map<String, Object>>) this.config.get("detail_text_font_attribute"), detailText.toString()));
            }
        } else {
            this.detailTextView.setVisibility(View.GONE);
            this.detailTextView.setText(null);
        }

        Object detailTextEllipsize = this.context.attributeValue(this.config.get("detail_text_ellipsize"));
        if (!EaseUtils.isNull(detailTextEllipsize)) {
            if (detailTextEllipsize.equals(3)) {
                this.detailTextView.setEllipsize(TextUtils.TruncateAt.START);
            }else if (detailTextEllipsize.equals(4)) {
                this.detailTextView.setEllipsize(TextUtils.TruncateAt.END);
            }else if (detailTextEllipsize.equals(5)) {
                this.detailTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }else{
                this.detailTextView.setEllipsize(null);
            }
        }else{
            this.detailTextView.setEllipsize(null);
        }
        // Same line rules as the title: detail_text_lines defaults to 1, below 1 is unlimited, and
        // a positive detail_text_lines_padding also makes the count a minimum height.
        int detailTextLines = Integer.parseInt(this.context.attributeValue(this.config.get("detail_text_lines"), Integer.valueOf(1)).toString());
        if (detailTextLines < 1) {
            this.detailTextView.setMaxLines(Integer.MAX_VALUE);
            this.detailTextView.setMinLines(0);
        } else {
            int detailTextLinesPadding = Integer.parseInt(this.context.attributeValue(this.config.get("detail_text_lines_padding"), Integer.valueOf(0)).toString());
            this.detailTextView.setMaxLines(detailTextLines);
            if (detailTextLinesPadding > 0) {
                this.detailTextView.setMinLines(detailTextLines);
            } else {
                this.detailTextView.setMinLines(0);
            }
        }
        Object detailTextColor = this.context.attributeValue(this.config.get("detail_text_color"));
        if(detailTextColor!=null){
            this.detailTextView.setTextColor(EaseUtils.color(detailTextColor));
        }else{
            // Light grey is the default for the detail and extra lines, against black for the
            // title.
            this.detailTextView.setTextColor(Color.LTGRAY);
        }
        Object detailTextBackgroundColor = this.context.attributeValue(this.config.get("detail_text_background_color"));
        if (detailTextBackgroundColor != null) {
            this.detailTextView.setBackgroundColor(EaseUtils.color(detailTextBackgroundColor));
        } else {
            this.detailTextView.setBackgroundColor(Color.TRANSPARENT);
        }

        Object detailTextFontSize = this.context.attributeValue(this.config.get("detail_text_font_size"));
        if (detailTextFontSize!=null){
            // Cast to Integer as for the title; the default is 13 sp.
            this.detailTextView.setTextSize((Integer)detailTextFontSize);
        }else{
            this.detailTextView.setTextSize(13);
        }


        // Same codes as the title alignment; an unknown value keeps the previous gravity.
        Integer detailTextalign = (Integer) this.context.attributeValue(this.config.get("detail_text_alignment"), Integer.valueOf(0));
        if (detailTextalign.equals(1)) {
            this.detailTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (detailTextalign.equals(0)) {
            this.detailTextView.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (detailTextalign.equals(2)) {
            this.detailTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

        // Same defaults as the title margins: 0 dp on top and 5 dp elsewhere.
        float detailTextMarginTop = Float.parseFloat(this.context.attributeValue(this.config.get("detail_text_margin_top"), Integer.valueOf(0)).toString());
        float detailTextMarginRight = Float.parseFloat(this.context.attributeValue(this.config.get("detail_text_margin_right"), Integer.valueOf(5)).toString());
        float detailTextMarginLeft = Float.parseFloat(this.context.attributeValue(this.config.get("detail_text_margin_left"), Integer.valueOf(5)).toString());
        float detailTextMarginBottom = Float.parseFloat(this.context.attributeValue(this.config.get("detail_text_margin_bottom"), Integer.valueOf(5)).toString());

        LinearLayout.LayoutParams detailTextLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        detailTextLp.setMargins(EaseUtils.dip2px(this.context, detailTextMarginLeft), EaseUtils.dip2px(this.context, detailTextMarginTop), EaseUtils.dip2px(this.context, detailTextMarginRight), EaseUtils.dip2px(this.context, detailTextMarginBottom));
        this.detailTextView.setLayoutParams(detailTextLp);

        // Created last, so the extra line is the bottom view of the cell.
        if (this.extraTextView == null) {
            this.extraTextView = new TextView(this.context);
            this.layout.addView(this.extraTextView);
            this.extraTextView.setIncludeFontPadding(false);
        }

        // Same ellipsize codes, 3, 4 and 5, as the title and detail lines.
        Object extraTextEllipsize = this.context.attributeValue(this.config.get("extra_text_ellipsize"));
        if (!EaseUtils.isNull(extraTextEllipsize)) {
            if (extraTextEllipsize.equals(3)) {
                this.extraTextView.setEllipsize(TextUtils.TruncateAt.START);
            }else if (extraTextEllipsize.equals(4)) {
                this.extraTextView.setEllipsize(TextUtils.TruncateAt.END);
            }else if (extraTextEllipsize.equals(5)) {
                this.extraTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }else{
                this.extraTextView.setEllipsize(null);
            }
        }else{
            this.extraTextView.setEllipsize(null);
        }

        Object extraText = this.context.attributeValue(this.config.get("extra_text"));
        if(!EaseUtils.isNull(extraText)){
            this.extraTextView.setVisibility(View.VISIBLE);
            this.extraTextView.setText(extraText.toString());

            // Styled through extra_text_font_attribute when that list is present, otherwise shown
            // as plain text.
            if (EaseUtils.isNull(this.config.get("extra_text_font_attribute"))) {
                this.extraTextView.setText(extraText.toString());
            } else {
                this.extraTextView.setText(EaseUtils.config2attrstr((List<Map<String, Object>>) this.config.get("extra_text_font_attribute"), extraText.toString()));
            }
        }else{
            this.extraTextView.setVisibility(View.GONE);
            this.extraTextView.setText(null);
        }

        // extra_text_lines and extra_text_lines_padding follow the title's rules: 1 line by
        // default, unlimited below 1, and a positive padding fixes the minimum.
        int extraTextLines = Integer.parseInt(this.context.attributeValue(this.config.get("extra_text_lines"), Integer.valueOf(1)).toString());

        if (extraTextLines < 1) {
            this.extraTextView.setMaxLines(Integer.MAX_VALUE);
            this.extraTextView.setMinLines(0);
        } else {
            int extraTextLinesPadding = Integer.parseInt(this.context.attributeValue(this.config.get("extra_text_lines_padding"), Integer.valueOf(0)).toString());
            this.extraTextView.setMaxLines(extraTextLines);
            if (extraTextLinesPadding > 0) {
                this.extraTextView.setMinLines(extraTextLines);
            } else {
                this.extraTextView.setMinLines(0);
            }
        }
        Object extraTextColor = this.context.attributeValue(this.config.get("extra_text_color"));
        if (extraTextColor != null) {
            this.extraTextView.setTextColor(EaseUtils.color(extraTextColor));
        } else {
            this.extraTextView.setTextColor(Color.LTGRAY);
        }
        Object extraTextBackgroundColor = this.context.attributeValue(this.config.get("extra_text_background_color"));
        if (extraTextBackgroundColor != null) {
            this.extraTextView.setBackgroundColor(EaseUtils.color(extraTextBackgroundColor));
        } else {
            this.extraTextView.setBackgroundColor(Color.TRANSPARENT);
        }

        Object  extraTextFontSize = this.context.attributeValue(this.config.get("extra_text_font_size"));
        if (extraTextFontSize!=null){
            this.extraTextView.setTextSize((Integer)extraTextFontSize);
        }else{
            this.extraTextView.setTextSize(13);
        }

        // Defaults to 0, top-left. The value is cast to Integer, so a configured alignment must be
        // an Integer.
        Integer extraTextAlign = (Integer) this.context.attributeValue(this.config.get("extra_text_alignment"), Integer.valueOf(0));
        if (extraTextAlign.equals(1)) {
            this.extraTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (extraTextAlign.equals(0)) {
            this.extraTextView.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (extraTextAlign.equals(2)) {
            this.extraTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

        // The default inset is 0 dp on top and 5 dp elsewhere, converted to pixels with
        // EaseUtils.dip2px.
        float extraTextMarginTop = Float.parseFloat(this.context.attributeValue(this.config.get("extra_text_margin_top"), Integer.valueOf(0)).toString());
        float extraTextMarginRight = Float.parseFloat(this.context.attributeValue(this.config.get("extra_text_margin_right"), Integer.valueOf(5)).toString());
        float extraTextMarginLeft = Float.parseFloat(this.context.attributeValue(this.config.get("extra_text_margin_left"), Integer.valueOf(5)).toString());
        float extraTextMarginBottom = Float.parseFloat(this.context.attributeValue(this.config.get("extra_text_margin_bottom"), Integer.valueOf(5)).toString());

        LinearLayout.LayoutParams extraTextLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        extraTextLp.setMargins(EaseUtils.dip2px(this.context, extraTextMarginLeft), EaseUtils.dip2px(this.context, extraTextMarginTop), EaseUtils.dip2px(this.context, extraTextMarginRight), EaseUtils.dip2px(this.context, extraTextMarginBottom));
        this.extraTextView.setLayoutParams(extraTextLp);


        Object imageurl = this.context.attributeValue(this.config.get("imageurl"));
        if (imageurl != null) {
            String urlString = imageurl.toString();
           
            // A bitmap already held in EaseImagecacheAction's LruCache under the exact URL string
            // is shown directly; otherwise the SimpleDraweeView loads the URI itself.
            Bitmap bitmap=(Bitmap) EaseImagecacheAction.mLruCache.get(urlString);
            if(bitmap!=null){
                imageView.setImageBitmap(bitmap);
            }else{
                Uri uri = Uri.parse(urlString);
                this.imageView.setImageURI(uri);
            }
           
            this.imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's slot. With image_height set, the text
            // therefore starts at the same height as in cells that show an image.
            this.imageView.setVisibility(View.INVISIBLE);
        }
        Object imageHeight = this.context.attributeValue(this.config.get("image_height"));
        // Width always fills the cell. Height is image_height in dp when given, otherwise
        // WRAP_CONTENT; for example, 120 becomes EaseUtils.dip2px(context, 120f) pixels.
        int imgheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!EaseUtils.isNull(imageHeight)) {
            imgheight = EaseUtils.dip2px(this.context, Float.parseFloat(imageHeight.toString()));
        }
        LinearLayout.LayoutParams imageviewlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgheight);
        this.imageView.setLayoutParams(imageviewlp);

        // Exposes the layout as this cell's view. Later calls find the children through the fields
        // rather than through view.
        this.view = this.layout;
    }
}
