// Stand-in for bigkoo's OptionsPickerView (Android-PickerView 3.x, rebuilt small): a dialog at the
// bottom with a 取消/确定 bar (tags "cancel"/"submit", as in the library) over one to three
// NumberPicker wheels; 确定 reports the chosen row of each wheel (0 for a missing wheel).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final List[] columns = new List[3];
    private final int[] selected = new int[3];

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setNPicker(List options1Items, List options2Items, List options3Items) {
        columns[0] = options1Items;
        columns[1] = options2Items;
        columns[2] = options3Items;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        LinearLayout wheels = new LinearLayout(context);
        root.addView(bar);
        root.addView(wheels);

        final NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            if (columns[i] == null || columns[i].isEmpty())
                continue;
            NumberPicker picker = pickers[i] = new NumberPicker(context);
            String[] labels = new String[columns[i].size()];
            for (int j = 0; j < labels.length; j++)
                labels[j] = String.valueOf(columns[i].get(j));
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Each show starts the wheel at the setSelectOptions row, clamped into range (for
            // example, row 7 on a 5-row list gives row 4). The row picked with 确定 is never stored
            // back, unlike the library, whose wheels keep their place between shows.
            picker.setValue(Math.max(0, Math.min(selected[i], labels.length - 1)));
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTag("cancel");
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTag("submit");
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] rows = new int[3];
                for (int i = 0; i < 3; i++)
                    rows[i] = pickers[i] == null ? 0 : pickers[i].getValue();
                dialog.dismiss();
                // The fourth argument is always null here, unlike the library, which passes the
                // view that was clicked to onOptionsSelect.
                listener.onOptionsSelect(rows[0], rows[1], rows[2], null);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }
}
