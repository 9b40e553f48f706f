/*
 * Shows config "titles" as radio buttons in a SegmentedGroup and reports a user's choice by
 * storing the checked button's index in "selected_index" and running "segment_changed". The group
 * and its listener are created once, and each applyData removes and re-adds all the buttons.
 * initing stays true for the whole of applyData, so checking the default button during a rebuild
 * never fires the action.
 */
package com.dradeza.ease.cell;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.tool.SegmentedGroup;
import com.dradeza.ihuacao.android_ease.R;

import java.util.List;

public class EaseSegmentedCell extends EaseBaseCell {

    private SegmentedGroup group;
    private boolean initing = false;

    @Override
    public void applyData() {
        initing = true;
        LinearLayout layout = null;

        if (view instanceof LinearLayout) {
            layout = (LinearLayout) view;
        }

        if (layout == null) {
            layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            group = new SegmentedGroup(context);
            group.setOrientation(LinearLayout.HORIZONTAL);
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(initing) { //set default selected_index
                        return;
                    }
                    // Button ids equal title positions, so checkedId is the index, e.g. tapping
                    // the third title stores 2.
                    config.put("selected_index", checkedId);
                    context.doAction(config.get("segment_changed"));

                }
            });

            group.setGravity(Gravity.CENTER);

            group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            layout.addView(group);
            layout.setPadding(context.dip2px(15), context.dip2px(7), context.dip2px(15), context.dip2px(7));
        }

        int selIndex;
        if (!EaseUtils.isNull(config.get("selected_index"))) {
            // Read through toString, so an int or a numeric string works; a missing value selects
            // the first title, and an index past the last title leaves no button checked.
            selIndex = Integer.valueOf(config.get("selected_index").toString());
        } else {
            selIndex = 0;
        }

        // Removing the old buttons first keeps the ids unique, since every rebuild reuses ids 0 to
        // n-1.
        group.removeAllViews();

        List titles = (List) config.get("titles");
        for(int idx = 0; titles != null && idx < titles.size(); idx++) {
            String title = (String) titles.get(idx);

            // Each button is inflated from the segmented_radio_tpl layout so every segment shares
            // the same styling.
            RadioButton rb = (RadioButton) context.getLayoutInflater().inflate(R.layout.segmented_radio_tpl, null);
            rb.setText(title);
            rb.setId(idx);
            if(idx == selIndex) { //selIndex default 0
				rb.setChecked(true);
			}

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);

            // Equal weights give every segment the same width across the row.
            layoutParams.weight = 1;

            group.addView(rb, layoutParams);

        }

		group.updateBackground();

        // Storing the layout as the cell's view lets the next call's instanceof check reuse it.
        view = layout;
        initing = false;
    }
}
