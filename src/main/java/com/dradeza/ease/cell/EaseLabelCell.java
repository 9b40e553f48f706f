/*
 * Builds a horizontal row holding a vertical column of two text labels plus an accessory icon,
 * then restyles them from the cell's config on each applyData call. Each config value is resolved
 * through context.attributeValue before use. Missing values fall back to black 17sp text, a hidden
 * second label, a hidden icon and a transparent background, so nothing from an earlier binding
 * survives. The views are created once and kept in fields, and later calls only update them. Which
 * accessory key is read depends on the __table.editing variable in context.variables.
 */
package com.dradeza.ease.cell;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ihuacao.android_ease.R;

public class EaseLabelCell extends EaseBaseCell {

    public LinearLayout layout = null;
    public LinearLayout layoutWrap = null;
    private TextView textView = null;
    private TextView textView2 = null;
    private ImageView accessoryView = null;

    @Override
    public void applyData() {
        // Reusing the view set by an earlier call keeps the same view tree instead of building a
        // new one on every bind.
        if (this.view instanceof LinearLayout) {
            this.layout = (LinearLayout) this.view;
        }

        // layoutWrap is only created in this branch, so the later addView calls for the labels
        // rely on this branch having run.
        if (this.layout == null) {
            this.layout = new LinearLayout(context);
            this.layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            //这个控件负责让label1和label2竖着排
            layoutWrap = new LinearLayout(context);
            layoutWrap.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the label column take whatever width is left after the accessory icon.
            params.weight = 1;
            layoutWrap.setLayoutParams(params);
            layout.addView(layoutWrap);
        }

        // A missing height or "auto" leaves 0, so the content decides the height; any other value
        // is parsed as a double and truncated, e.g. "44.5" gives 44 dp.
        Object h = context.attributeValue(this.config.get("height"));
        int _height = 0;
        if (h != null) {
            if (!h.equals("auto")) {
                _height = (int) (Double.parseDouble(h.toString()));
            }
        }

        // Only a minimum, so longer label text can still make the row taller.
        this.layout.setMinimumHeight(context.dip2px(_height));
        layout.setPadding(context.dip2px(15), context.dip2px(8), context.dip2px(15), context.dip2px(8));

        //labels
        if (this.textView == null) {
            // Created only on the first call; later calls reuse the field so the label is never
            // added to layoutWrap twice.
            textView = new TextView(context);
            LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutWrap.addView(textView, uiParams);
        }

        Object label_text = context.attributeValue(this.config.get("label_text"));
        if (!EaseUtils.isNull(label_text)) {
            this.textView.setText(label_text.toString());
        } else {
            // Clearing the text stops a label from an earlier binding from showing through.
            this.textView.setText(null);
        }

        Object labelColor = context.attributeValue(this.config.get("label_color"));
        if (labelColor != null) {
            this.textView.setTextColor(EaseUtils.color(labelColor));
        } else {
            this.textView.setTextColor(Color.BLACK);
        }

        Object labelFontSize = context.attributeValue(this.config.get("label_font_size"));
        if (labelFontSize != null) {
            // The resolved value must be an Integer, or the cast throws ClassCastException; the
            // number is taken as a size in sp.
            this.textView.setTextSize((Integer) labelFontSize);
        } else {
            this.textView.setTextSize(17);
        }

        //labels2
        if (this.textView2 == null) {
            textView2 = new TextView(context);
            LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            uiParams.weight = 1;
            layoutWrap.addView(textView2, uiParams);
        }

        Object label2_text = context.attributeValue(this.config.get("label2_text"));
        if (!EaseUtils.isNull(label2_text)) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(label2_text.toString());
        } else {
            // GONE rather than INVISIBLE, so an empty second label takes no space and the first
            // label sits alone.
            textView2.setVisibility(View.GONE);
            textView2.setText(null);
        }

        Object label2FontSize = context.attributeValue(this.config.get("label2_font_size"));
        if (label2FontSize != null) {
            textView2.setTextSize((Integer) label2FontSize);
        } else {
            textView2.setTextSize(17);
        }

        Object label2Color = context.attributeValue(this.config.get("label2_color"));
        if (label2Color != null) {
            textView2.setTextColor(EaseUtils.color(label2Color));
        } else {
            textView2.setTextColor(Color.BLACK);
        }

        //accessoryView
        if (this.accessoryView == null) {
            accessoryView = new ImageView(context);
            layout.addView(accessoryView);
        }

        // The cast requires the stored editing flag to be an Integer or absent.
        Integer editing = (Integer) EaseUtils.getValueFromPath("__table.editing", context.variables);

        Object accessoryType = null;
        // Only the value 1 selects editing_accessory_type; a null or any other value falls back to
        // accessory_type.
        if (!EaseUtils.isNull(editing) && editing.equals(1)) {
            accessoryType = context.attributeValue(this.config.get("editing_accessory_type"));
        } else {
            accessoryType = context.attributeValue(this.config.get("accessory_type"));
        }


        // Null or 0 hides the icon, 3 shows a 25 dp checkmark and 1 shows a 20 dp forward arrow;
        // any other value shows the icon with the image and size it already had.
        if (accessoryType != null && !accessoryType.equals(0)) {
            if (accessoryType.equals(3)) { //checkmark
                accessoryView.setImageResource(R.drawable.checkmark);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        context.dip2px(25), context.dip2px(25));
                params.gravity = Gravity.CENTER_VERTICAL;
                accessoryView.setLayoutParams(params);
            } else

            if (accessoryType.equals(1)) { //disclosureIndicator
                accessoryView.setImageResource(R.drawable.forward);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        context.dip2px(20), context.dip2px(20));
                params.gravity = Gravity.CENTER_VERTICAL;
                accessoryView.setLayoutParams(params);
            }

            accessoryView.setVisibility(View.VISIBLE);
        } else {
            accessoryView.setVisibility(View.GONE);
        }


        Object backgroundColor = context.attributeValue(this.config.get("background_color"));
        if (!EaseUtils.isNull(backgroundColor)) {
            layout.setBackgroundColor(EaseUtils.color(backgroundColor));
        } else {
            // Transparent clears a colour left from an earlier binding.
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Storing the layout as the cell's view lets the next call's instanceof check reuse it.
        this.view = layout;
    }
}
