/*
 * Lays out one step row: a 35 dp gray step number on the left, then a column with an optional
 * Fresco image above optional text, then an accessory icon centered vertically on the right. The
 * views are built once and kept in fields, and each applyData shows, hides and resizes them from
 * config. As in the label cell, __table.editing equal to 1 selects editing_accessory_type instead
 * of accessory_type.
 */
package com.dradeza.ease.cell;

import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ihuacao.android_ease.R;

import java.util.List;

public class EaseStepCell extends EaseBaseCell {

	private SimpleDraweeView imageView;
	private TextView textView;
	private TextView stepView;
	private ImageView accessoryView;

	@Override
	public void applyData() {
		LinearLayout layout = null;

		// Reusing the view from an earlier call keeps the same field-held subviews, which are only
		// created in the branch below.
		if (this.view instanceof LinearLayout) {
			layout = (LinearLayout) this.view;
		}

		if (layout == null) {
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(context.dip2px(15), context.dip2px(10), context.dip2px(15), context.dip2px(10));

			imageView = new SimpleDraweeView(context);
			imageView.setBackgroundColor(Color.TRANSPARENT);

			textView = new TextView(context);
			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			uiParams.setMargins(0, 0, 0, 0);
			textView.setLayoutParams(uiParams);

			stepView = new TextView(context);
			uiParams = new LinearLayout.LayoutParams(context.dip2px(35), LayoutParams.WRAP_CONTENT);
			stepView.setLayoutParams(uiParams);
			layout.addView(stepView);

			LinearLayout wrap = new LinearLayout(context);
			wrap.setOrientation(LinearLayout.VERTICAL);
			wrap.addView(imageView);
			wrap.addView(textView);

			layout.addView(wrap);

			//accessoryView
			accessoryView = new ImageView(context);
            // Wrapping the icon lets CENTER_VERTICAL center it within the full row height that
            // layout2 is given.
            LinearLayout layout2 = new LinearLayout(context);
            layout2.addView(accessoryView);
			layout2.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(layout2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		//image
		Object imageManager_imageurl = config.get("imageurl");
		// imageurl is read from config directly, not through attributeValue as the sizes are.
		if (imageManager_imageurl != null) {
			int _width = 30;
			Object w = context.attributeValue(this.config.get("image_width"));
			if(w != null) _width = (int) (Double.parseDouble(w.toString()));
			Object h = context.attributeValue(this.config.get("image_height"));
			// Height defaults to width times 0.618, e.g. the default 30 dp width gives (int) 18.54
			// = 18 dp.
			int _height = (int) (_width * 0.618);
			if(h != null) _height = (int) (Double.parseDouble(h.toString()));

			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					context.dip2px(_width), context.dip2px(_height));
			imageView.setLayoutParams(uiParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageURI(Uri.parse(imageManager_imageurl.toString()));
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		Object step = context.attributeValue(this.config.get("step"));

		// The cast requires hide_step to be an Integer or absent; only 1 hides the step number.
		Integer hideStep = (Integer) this.config.get("hide_step");
		if(hideStep != null && hideStep.equals(1)) {
			stepView.setVisibility(View.GONE);
		} else {
			String stepString = "";
			if (!EaseUtils.isNull(step)) {
				stepString = step.toString();
			}

			stepView.setText(stepString);
			stepView.setTextColor(Color.GRAY);
			stepView.setTextSize(28);
			stepView.setVisibility(View.VISIBLE);
		}
		// Top gravity keeps the step number aligned with the top of the image and text column.
		layout.setGravity(Gravity.TOP);

		//text
		Object text = context.attributeValue(this.config.get("text"));
		if (EaseUtils.isNull(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);

			if(EaseUtils.isNull(this.config.get("text_font_attribute"))) {
				textView.setText(text.toString());
			} else {
				// With text_font_attribute set, EaseUtils.config2attrstr builds the shown text
				// from that list and the text.
				textView.setText(EaseUtils.config2attrstr((List) this.config.get("text_font_attribute"), text.toString()));
			}

			textView.setTextSize(17);
			textView.setTextColor(Color.BLACK);

			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if(!EaseUtils.isNull(imageManager_imageurl)) {
				// The 15 is in raw pixels, as it does not go through dip2px, and only applies when
				// an image sits above the text.
				uiParams.setMargins(0, 15, 0, 0);
			} else {
				uiParams.setMargins(0, 0, 0, 0);
			}
			textView.setLayoutParams(uiParams);
		}

		//accessoryView
		Integer editing = (Integer) EaseUtils.getValueFromPath("__table.editing", this.context.variables);

		Object accessoryType = null;
		if(!EaseUtils.isNull(editing) && editing.equals(1)) {
			accessoryType = context.attributeValue(this.config.get("editing_accessory_type"));
		} else {
			accessoryType = context.attributeValue(this.config.get("accessory_type"));
		}

		// Null or 0 hides the icon; any other value shows it, keeping the previous image when it
		// is neither 3, 1 nor true.
		if (accessoryType != null && !accessoryType.equals(0)) {
			if(accessoryType.equals(3)) { //checkmark
				accessoryView.setImageResource(R.drawable.checkmark);
				LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams (
						context.dip2px(25), context.dip2px(25));
				accessoryView.setLayoutParams(params);
			} else

			if(accessoryType.equals(1) || (accessoryType.equals(true))) { //disclosureIndicator
				accessoryView.setImageResource(R.drawable.forward);
				LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams (
						context.dip2px(20), context.dip2px(20));
				accessoryView.setLayoutParams(params);
			}

			accessoryView.setVisibility(View.VISIBLE);
		} else {
			accessoryView.setVisibility(View.GONE);
		}

		// Storing the layout as the cell's view lets the next call reuse it.
		this.view = layout;
	}
}
