/*
 * Builds a centered LinearLayout cell. The first time it is built, it opens a date or time picker
 * dialog set to the current moment; later calls only update height and padding.
 */
package com.dradeza.ease.cell;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

public class EaseDatepickerCell extends EaseBaseCell {
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    public EaseDatepickerCell() {

    }

    @Override
    public void applyData() {
        LinearLayout layout = null;
        if (this.view instanceof LinearLayout) {
            layout = (LinearLayout) this.view;
        }
        if(layout == null){
            layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            Calendar cal = Calendar.getInstance();
            // Only an Integer 1 selects the date dialog. Any other value, including null or a
            // Double 1.0, opens a 24-hour time dialog.
            if (Integer.valueOf(1).equals(config.get("mode"))) {
                datePickerDialog = new DatePickerDialog(context,null,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            } else {
                timePickerDialog = new TimePickerDialog(context,null,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
                timePickerDialog.show();
            }

        }
        Object height = context.attributeValue(config.get("height"));
        int defaultHeight = 0;
        if (height != null) {
            // Height is parsed from its text form and truncated, e.g. 44.7 becomes 44 dp; when
            // absent, there is no minimum.
            defaultHeight = (int)Double.parseDouble(height.toString());
        }
        layout.setMinimumHeight(context.dip2px(defaultHeight));
        // Adds 15 dp of horizontal padding on both sides.
        layout.setPadding(context.dip2px(15.0F),0,context.dip2px(15.0F),0);
        this.view = layout;
    }
}
