/*
 * Builds one NumberPicker per map in config "components", laid side by side in a centered row that
 * is rebuilt on each applyData. A component either lists "rows" of maps, shown by the key named in
 * title_attribute, or names a function whose static EaseUtils methods <function>Count, Items, Row
 * and Value are found by reflection. The chosen value lives in config at the component's "var"
 * path: it picks the starting row, and onValueChange writes each new choice back there. When a
 * picker stops scrolling, the cell's value_changed action runs 300 ms later.
 */
package com.dradeza.ease.cell;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dradeza.ease.EaseUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class EasePickerCell extends EaseBaseCell implements
        NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    @Override
    public void applyData() {
        LinearLayout lv = null;

        if (this.view instanceof LinearLayout) {
            lv = (LinearLayout) this.view;
        }

        if (lv == null) {
            lv = new LinearLayout(context);
            lv.setGravity(Gravity.CENTER);
        }

        Object h = context.attributeValue(this.config.get("height"));
        int _height = 0;
        if (h != null) {
            _height = (int) (Double.parseDouble(h.toString()));
        }

        lv.setMinimumHeight(context.dip2px(_height));
        lv.setPadding(context.dip2px(15), 0, context.dip2px(15), 0);

        // Every picker is removed and rebuilt on each bind, so tags and listeners always match the
        // current components list.
        lv.removeAllViews();

        List components = (List) config.get("components");

        if (!EaseUtils.isNull(components)) {
            for (int idx = 0; idx < components.size(); idx++) {
                Map component = (Map) components.get(idx);
                List rows = (List<Object>) component.get("rows");
                // Each component must have a var, or toString throws; the value at that path in
                // config marks the starting row.
                Object defaultValue = EaseUtils.getValueFromPath(component.get("var").toString(), config);

                if (!EaseUtils.isNull(rows)) {
                    String[] values = new String[rows.size()];
                    int defaultRow = 0;
                    for (int ridx = 0; ridx < rows.size(); ridx++) {
                        Map row = (Map) rows.get(ridx);
                        values[ridx] = row.get(component.get("title_attribute").toString()).toString();

                        // Rows are matched to the stored value by Map equality; if several match,
                        // the last wins, and if none does the picker starts at row 0.
                        if (row.equals(defaultValue)) {
                            defaultRow = ridx;
                        }
                    }

                    NumberPicker picker = new NumberPicker(context);
                    picker.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    uiParams.weight = 1;
                    picker.setLayoutParams(uiParams);
                    // The minimum stays at NumberPicker's default of 0, so picker values 0 to
                    // size-1 are row indices.
                    picker.setMaxValue(rows.size() - 1);
                    picker.setDisplayedValues(values);
                    picker.setOnScrollListener(this);
                    picker.setOnValueChangedListener(this);
                    // The tag carries the component map so onValueChange knows which rows or
                    // function the picker stands for.
                    picker.setTag(component);
                    lv.addView(picker);

                    // Set after the listeners, but setValue called from code does not fire
                    // onValueChange, so the starting row is not written back to config.
                    picker.setValue(defaultRow);
                } else {
                    String function = (String) component.get("function");

                    if (!EaseUtils.isNull(function)) {
                        try {
                            // For example, a function "date" calls EaseUtils.dateCount, dateItems
                            // and dateRow, each static and taking the component Map, hence the
                            // null receiver.
                            Method iMethod = EaseUtils.class.getMethod(function + "Count", Map.class);
                            int count = (Integer) iMethod.invoke(null, component);
                            iMethod = EaseUtils.class.getMethod(function + "Items", Map.class);
                            String[] items = (String[]) iMethod.invoke(null, component);
                            iMethod = EaseUtils.class.getMethod(function + "Row", Map.class);
                            // The stored value travels inside the component map because each
                            // reflective method accepts only that Map.
                            component.put("__item", defaultValue);
                            int defaultRow = (Integer) iMethod.invoke(null, component);

                            NumberPicker picker = new NumberPicker(context);
                            picker.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            uiParams.weight = 1;
                            picker.setLayoutParams(uiParams);
                            picker.setMaxValue(count-1);
                            picker.setDisplayedValues(items);
                            picker.setOnScrollListener(this);
                            picker.setOnValueChangedListener(this);
                            picker.setTag(component);
                            lv.addView(picker);

                            picker.setValue(defaultRow);

                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            Log.e(getClass().toString(), e.getMessage(), e);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        this.view = lv;
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The Handler uses the calling thread's looper, and the action runs for the cell as a
            // whole, not for a single component.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.doAction(config.get("value_changed"));
                }
            }, 300);
        }
    }

    @Override
    public void onValueChange(NumberPicker view, int oldValue, int newValue) {
        Map component = (Map) view.getTag();
        String function = (String) component.get("function");

        // Picker values equal row indices, so row indexes rows directly or is passed to the Value
        // function as __row.
        int row = view.getValue();
        Object iObject = null;

        if (EaseUtils.isNull(function)) {
            List rows = (List) component.get("rows");
            iObject = rows.get(row);
        } else {
            try {
                Method iMethod = null;
                iMethod = EaseUtils.class.getMethod(function + "Value", Map.class);
                component.put("__row", row);
                // If a reflection call fails, iObject stays null and null is stored at the var
                // path below.
                iObject = iMethod.invoke(null, component);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        EaseUtils.setValueToPath(this.config, component.get("var").toString(), iObject);
    }

}
