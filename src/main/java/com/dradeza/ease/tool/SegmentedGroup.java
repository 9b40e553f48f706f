package com.dradeza.ease.tool;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as segments: the checked one filled, the others plain.
 */
public class SegmentedGroup extends RadioGroup {

    private static final int TINT = 0xFF007AFF;

    private final CompoundButton.OnCheckedChangeListener repaint = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            paint(button, checked);
        }
    };

    public SegmentedGroup(Context context) {
        super(context);
    }

    /**
     * Paints the buttons added so far, and keeps each repainted when its checked state changes.
     */
    public void updateBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                paint(button, button.isChecked());
                button.setOnCheckedChangeListener(repaint);
            }
        }
    }

    private static void paint(CompoundButton button, boolean checked) {
        button.setBackgroundColor(checked ? TINT : Color.WHITE);
        button.setTextColor(checked ? Color.WHITE : TINT);
    }
}
