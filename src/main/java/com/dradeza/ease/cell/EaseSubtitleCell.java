/*
 * Builds and refreshes one list row: a horizontal LinearLayout with an optional rounded image, a
 * vertical column with a title above a smaller detail line, and an optional accessory icon at the
 * end. applyData reads each setting from config through context.attributeValue, creates the child
 * views once through layoutView, and on later calls restyles those same views. It stores the row
 * in view, which the next applyData call picks up as the layout to reuse. setParams runs last so
 * its padding applies to the finished row.
 */
package com.dradeza.ease.cell;

import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ihuacao.android_ease.R;

import java.util.List;
import java.util.Map;

public class EaseSubtitleCell extends EaseBaseCell {

    private SimpleDraweeView imageView;
    private SimpleDraweeView accessoryView;
    private TextView textView;
    private TextView detailTextView;
    /**
     * Fallback sizes in sp and a fallback colour, used when config gives no text_font_size,
     * detail_text_font_size or text_color; since they are public, they can be changed before
     * applyData runs.
     */
    public int defaultTextSize = 17;
    public int defaultDetailTextSize = 12;
    public int textViewDefaultColor = Color.BLACK;
    /**
     * Right margin in dp for the title, applied only when text_alignment is not 1; a centred row
     * forces it to 0.
     */
    public int textViewDefaultMarginRight = 0;
    /**
     * Row container; stays null until applyData either adopts a LinearLayout already held in view
     * or builds a new one.
     */
    public LinearLayout layout = null;

    @Override
    public void applyData() {

        // Adopting the previous view lets repeated calls restyle the existing children instead of
        // adding duplicates; this relies on the child fields having been set by an earlier call on
        // this instance.
        if (view instanceof LinearLayout) {
            layout = (LinearLayout) view;
        }
        if (layout == null) {
            layout = new LinearLayout(this.context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView = new SimpleDraweeView(this.context);
            imageView.setBackgroundColor(Color.TRANSPARENT);

            textView = new TextView(this.context);

            detailTextView = new TextView(this.context);

            accessoryView = new SimpleDraweeView(this.context);
            layoutView(layout,imageView,textView,detailTextView,accessoryView);
        }

        Object height = this.context.attributeValue(this.config.get("height"));
        int heightD = 0;
        // Only numeric heights count; anything else leaves the minimum height at 0, so the row
        // sizes to its content. Example: 44.5 is truncated to 44 dp before conversion to pixels.
        if (height != null && height instanceof Number) {
            heightD = (int) Double.parseDouble(height.toString());
        }
        layout.setMinimumHeight(this.context.dip2px(heightD));
        //alignment
        Integer text_alignment = (Integer) this.context.attributeValue(this.config.get("text_alignment"));
        // text_alignment 1 centres the row's content; any other value, or none, aligns it left and
        // vertically centred. The same value sets the title's gravity further down.
        if (text_alignment!=null&&text_alignment.equals(1)){
            layout.setGravity(Gravity.CENTER);
        }else {
            layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }
        //image
        Object imageurl = this.context.attributeValue(this.config.get("imageurl"));
        if (imageurl != null) {
            int image_width = 30;
            Object tmpImageWidth = this.context.attributeValue(this.config.get("image_width"));
            if (tmpImageWidth != null) {
                image_width = (int) Double.parseDouble(tmpImageWidth.toString());
            }

            int image_height = 30;
            Object tmpImageHeight = this.context.attributeValue(this.config.get("image_height"));
            if (tmpImageHeight != null) {
                image_height = (int) Double.parseDouble(tmpImageHeight.toString());
            }
            RoundingParams roundingParams;
            Object tmpCornerRadius = this.context.attributeValue(this.config.get("corner_radius"));
            // The default radius uses integer division: 30 and 30 give (30 + 30) / 12 = 5. This
            // value goes to setCornersRadius without dp conversion.
            if (tmpCornerRadius == null) {
                    tmpCornerRadius=(image_width+image_height)/12;
            }

            // A fresh RoundingParams is installed first so that getRoundingParams below returns an
            // object whose radius can be set.
            imageView.getHierarchy().setRoundingParams(new RoundingParams());
            roundingParams = imageView.getHierarchy().getRoundingParams();
            roundingParams.setCornersRadius(Float.valueOf(tmpCornerRadius.toString()));
            imageView.getHierarchy().setRoundingParams(roundingParams);

            // The image size is in dp, 30 by 30 by default, with a 15 dp gap before the text
            // column.
            LayoutParams lpImage = new LayoutParams(this.context.dip2px(image_width), this.context.dip2px(image_height));
            lpImage.setMargins(0, 0, EaseUtils.dip2px(this.context, 15.0F), 0);
            imageView.setLayoutParams(lpImage);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setImageURI(Uri.parse(imageurl.toString()));
            imageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the text column moves up against the row's left
            // padding.
            imageView.setVisibility(View.GONE);
        }
        //detail_text
        LayoutParams lpDetailText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Object detailText = this.context.attributeValue(this.config.get("detail_text"));
        // The font attribute list is read straight from config, not through attributeValue, and
        // config2attrstr turns it into styled text.
        if (EaseUtils.isNull(detailText)) {
            detailTextView.setVisibility(View.GONE);
        } else {
            detailTextView.setVisibility(View.VISIBLE);
            if (EaseUtils.isNull(this.config.get("detail_text_font_attribute"))) {
                detailTextView.setText(detailText.toString());
            } else {
                detailTextView.setText(EaseUtils.config2attrstr((List<Map<String, Object>>) this.config.get("detail_text_font_attribute"), detailText.toString()));
            }
        }
        Object detailTextFontSizeObj = this.context.attributeValue(this.config.get("detail_text_font_size"));
        if (detailTextFontSizeObj != null) {
            detailTextView.setTextSize(Float.parseFloat(detailTextFontSizeObj.toString()));
        } else {
            detailTextView.setTextSize(this.defaultDetailTextSize);
        }
        // Weight 1 lets the detail line take the column's spare height; in that case the title's
        // weight below is 0.
        lpDetailText.weight = 1;
        detailTextView.setLayoutParams(lpDetailText);
        // Grey is reapplied on every call so that a colour from an earlier config does not stay
        // when detail_text_color is absent.
        detailTextView.setTextColor(Color.GRAY);
        Object detailTextColorObj = this.context.attributeValue(this.config.get("detail_text_color"));
        if (!EaseUtils.isNull(detailTextColorObj)) {
            detailTextView.setTextColor(EaseUtils.color(detailTextColorObj));
        }
        //text
        Object text = this.context.attributeValue(this.config.get("text"));
        // Plain text is used when there is no styling list or no text; config2attrstr runs only
        // when both are present.
        if (EaseUtils.isNull(this.config.get("text_font_attribute")) || EaseUtils.isNull(text)) {
            if (EaseUtils.isNull(text)) {
                // An empty title is hidden only when a detail line exists. With neither, the title
                // keeps its previous visibility and shows an empty string.
                if (!EaseUtils.isNull(detailText)) {
                    textView.setVisibility(View.GONE);
                }
                textView.setText("");
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text.toString());
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(EaseUtils.config2attrstr((List<Map<String, Object>>) this.config.get("text_font_attribute"), text.toString()));
        }

        this.textView.setTextColor(this.textViewDefaultColor);
        Object textColorObj = this.context.attributeValue(this.config.get("text_color"));
        if (!EaseUtils.isNull(textColorObj)) {
            this.textView.setTextColor(EaseUtils.color(textColorObj));
        }

        Object textFontSizeObj = this.context.attributeValue(this.config.get("text_font_size"));
        if (textFontSizeObj != null) {
            this.textView.setTextSize(Float.parseFloat(textFontSizeObj.toString()));
        } else {
            this.textView.setTextSize(this.defaultTextSize);
        }



        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Without a detail line the title takes weight 1 and the spare height; with one, the
        // detail line takes it instead.
        if (EaseUtils.isNull(detailText)) {
            lp2.weight = 1;
        } else {
            lp2.weight = 0;
        }
        int marginRight=textViewDefaultMarginRight;
        if(text_alignment!=null&&text_alignment.equals(1)){
            this.textView.setGravity(Gravity.CENTER);
            marginRight=0;
        }else {
            this.textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }
        lp2.setMargins(0, 0, this.context.dip2px(marginRight), 0);
        this.textView.setLayoutParams(lp2);

        //accesary view
        Integer editing = (Integer) EaseUtils.getValueFromPath("__table.editing",this.context.variables);
        Object accessory_type;
        if(!EaseUtils.isNull(editing)&&editing.equals(1)){
            accessory_type = this.context.attributeValue(this.config.get("editing_accessory_type"));
        }else{
            accessory_type = this.context.attributeValue(this.config.get("accessory_type"));
        }

        final Integer ACCESSORY_FORWARD = 1;
        final Integer ACCESSORY_CHECK = 3;

        // An accessory_view map takes precedence over accessory_type. Its imageurl, width and
        // height must all resolve, with width and height as Numbers, because they are cast and
        // unboxed without checks.
        Map accessory_view_dict = (Map)this.config.get("accessory_view");
        Uri accessoryUri = null;
        Integer wid=0;
        Integer hei=0;
        if(accessory_view_dict!=null){
            accessoryUri = Uri.parse((String)this.context.attributeValue(accessory_view_dict.get("imageurl")));
            Number widNumber = (Number)this.context.attributeValue(accessory_view_dict.get("width"));
            Number heiNumber = (Number)this.context.attributeValue(accessory_view_dict.get("height"));
            wid = widNumber.intValue();
            hei = heiNumber.intValue();
        }else {
            // Integer.equals matches only Integer values: type 3 gives a 25 dp checkmark and type
            // 1 a 20 dp forward arrow, and any other type leaves accessoryUri null.
            if(new Integer(ACCESSORY_CHECK).equals(accessory_type)){
                accessoryUri=EaseUtils.getUriByResId(R.drawable.checkmark);
                wid=25;hei=25;
            }else if(new Integer(ACCESSORY_FORWARD).equals(accessory_type)){
                accessoryUri=EaseUtils.getUriByResId(R.drawable.forward);
                wid=20;
                hei=20;
            }
        }

        if(accessoryUri!=null){
            accessoryView.setImageURI(accessoryUri);
            LinearLayout.LayoutParams fwLP = new LinearLayout.LayoutParams(
                    this.context.dip2px(wid),this.context.dip2px(hei));
            accessoryView.setLayoutParams(fwLP);
            accessoryView.setVisibility(View.VISIBLE);
        }else{
            accessoryView.setVisibility(View.GONE);
        }

        Object backgroundColorObj = this.context.attributeValue(this.config.get("background_color"));
        // The background is only set when configured; otherwise a reused row keeps the colour from
        // its last call.
        if (!EaseUtils.isNull(backgroundColorObj)) {
            layout.setBackgroundColor(EaseUtils.color(backgroundColorObj));
        }
        setParams();
        this.view = layout;
    }

    public void setParams(){
        this.layout.setPadding(this.context.dip2px(15.0F), 0, this.context.dip2px(15.0F), 0);
    }

    /**
     * Arranges the children left to right: image, then a vertical column with the title above the
     * detail, then the accessory. The column's weight of 1 makes it fill the width the two icons
     * leave. Each call adds the children again, so it runs once per layout.
     */
    public void layoutView(LinearLayout layout,SimpleDraweeView imageView,TextView textView,TextView detailTextView,ImageView accessoryView){
        layout.addView(imageView);
        LinearLayout layout2 = new LinearLayout(this.context);
        LayoutParams layout2LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout2LP.weight = 1;
        layout2.setLayoutParams(layout2LP);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout.addView(layout2);
        layout2.addView(textView);
        layout2.addView(detailTextView);

        layout.addView(accessoryView);
    }
}
