/*
 * Shows a wheel picker with up to three columns built from the config's components and writes the
 * chosen rows back into context variables. Each component supplies its column either as a rows
 * list, titled by its title_attribute, or through a function name. That name is resolved
 * reflectively on EaseUtils as <name>Count, <name>Items and <name>Row here, and as <name>Value on
 * selection. Each column starts on the row matching the component's current variable value, and
 * value_changed runs 300 ms after a choice.
 */
package com.dradeza.ease.action;

import android.app.DatePickerDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EasePickerAction extends EaseBaseAction {

    private DatePickerDialog datePickerDialog;

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        // Only a section-view screen gets a picker; any other context simply returns true.
        if (context instanceof EaseSectionviewActivity) {
            final List<List<String>> items = new LinkedList<>();
            List<Integer> rows = new LinkedList<>();
            final List<Map> components = (List<Map>) config.get("components");
            if (!EaseUtils.isNull(components)) {
                for (int i = 0; i < components.size(); i++) {
                    Map component = components.get(i);
                    List<Map> dict_rows = (List<Map>) component.get("rows");
                    String varPath = component.get("var").toString();
                    Object var_item = EaseUtils.getValueFromPath(varPath, context.getVariables());
                    // Titles come from the field named by title_attribute in each row map. The
                    // preselected row is the last one equal to the variable's current value, or 0
                    // when none matches: rows [a, b, c] with the variable equal to b start on row
                    // 1.
                    if (!EaseUtils.isNull(dict_rows)) {
                        String[] item = new String[dict_rows.size()];
                        int row = 0;
                        for (int j = 0; j < dict_rows.size(); j++) {
                            Map dict_row = dict_rows.get(j);
                            item[j] = dict_row.get(component.get("title_attribute").toString()).toString();
                            if (dict_row.equals(var_item))
                                row = j;
                        }
                        items.add(Arrays.asList(item));
                        rows.add(Integer.valueOf(row));
                    }else {
                        String functionName = (String) component.get("function");
                        if (!EaseUtils.isNull(functionName)) {
                            try {
                                // The Count method is called but its result is not used. A missing
                                // method or a thrown exception skips this column, so items and
                                // rows can hold fewer columns than there are components.
                                Method method = EaseUtils.class.getMethod(functionName +"Count", Map.class);
                                ((Integer) method.invoke(null, component)).intValue();
                                method = EaseUtils.class.getMethod(functionName+"Items",Map.class);
                                String[] temp = (String[]) method.invoke(null,component);
                                method = EaseUtils.class.getMethod(functionName+"Row",Map.class);
                                // __item hands the component's current variable value to the Row
                                // function, which returns the index to preselect.
                                component.put("__item",var_item);
                                int row = (int) method.invoke(null,component);

                                items.add(Arrays.asList(temp));
                                rows.add(Integer.valueOf(row));
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                Log.e(getClass().toString(),e.getMessage(),e);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Selected indexes map back to components by position. Only component counts 1 to 3
            // set values, so a fourth component is never written.
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(context.getAsContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    switch (components.size()) {
                        case 1: {
                            setValue(components.get(0), options1);
                            break;
                        }
                        case 2: {
                            setValue(components.get(0), options1);
                            setValue(components.get(1), options2);
                            break;
                        }
                        case 3: {
                            setValue(components.get(0), options1);
                            setValue(components.get(1), options2);
                            setValue(components.get(2), options3);
                            break;
                        }
                    }

                    // The Handler is bound to the thread running this callback. The 300 ms delay
                    // lets the stored selection land before value_changed runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            context.doAction(config.get("value_changed"));
                        }
                    }, 300);
                }
            }).build();

            // The column count picks which setNPicker and setSelectOptions overloads run; with
            // zero or more than three columns neither is called before show.
            switch (items.size()) {
                case 1: {
                    pvOptions.setNPicker(items.get(0), null, null);
                    pvOptions.setSelectOptions(rows.get(0));
                    break;
                }
                case 2: {
                    pvOptions.setNPicker(items.get(0), items.get(1), null);
                    pvOptions.setSelectOptions(rows.get(0), rows.get(1));
                    break;
                }
                case 3: {
                    pvOptions.setNPicker(items.get(0), items.get(1), items.get(2));
                    pvOptions.setSelectOptions(rows.get(0), rows.get(1), rows.get(2));
                    break;
                }
            }

            pvOptions.show();
        }

        return true;
    }

    /**
     * Resolves the value for one picked row. A function component calls <name>Value with __row set
     * to the index; a rows component takes the row map itself. The result is stored at the
     * component's var path, and a failed reflective call stores null.
     */
    private void setValue(Map component, int row) {
        Object value = null;
        String functionName = (String) component.get("function");
        if (!EaseUtils.isNull(functionName)) {
            try {
                Method method = EaseUtils.class.getMethod(functionName +"Value", Map.class);
                component.put("__row",row);
                value = method.invoke(null,component);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }else
            value = ((List<Map>)component.get("rows")).get(row);
        EaseUtils.setValueToPath(context.getVariables(),component.get("var").toString(),value);
    }

}
