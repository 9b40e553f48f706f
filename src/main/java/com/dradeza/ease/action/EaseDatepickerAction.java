/*
 * Opens date, time or combined pickers for an EaseSectionviewActivity. The chosen moment is
 * written to the "var" path as Unix seconds, and then "date_set" runs. Each picker is preset from
 * the seconds already stored at "var", or from the current time when that is empty. Config "mode"
 * 1 picks a date and 0 picks a time. Any other value opens the date picker first, then a time
 * picker from its callback.
 */
package com.dradeza.ease.action;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.Calendar;

public class EaseDatepickerAction extends EaseBaseAction {
	
	/**
	 * Kept in a field so the combined-mode listener can dismiss the dialog it belongs to; the
	 * date-only branch uses a local variable of the same name instead.
	 */
	private DatePickerDialog datePickerDialog;
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		if (context instanceof EaseSectionviewActivity) {
			
			final EaseSectionviewActivity ctx = (EaseSectionviewActivity)context;
			
			final Calendar calendar = Calendar.getInstance();
			Object obj = EaseUtils.getValueFromPath(config.get("var").toString(), context.getVariables());
			
			if (!EaseUtils.isNull(obj)) {
				// Stored values are seconds, so 60 becomes 60000 ms here.
				calendar.setTimeInMillis(Long.valueOf(obj.toString()) * 1000);
			}
			
			// Only an Integer matches here; a Long or the string "1" falls through to the combined
			// mode.
			if (Integer.valueOf(1).equals(config.get("mode"))) { // 日期选择
				
				final DatePickerDialog datePickerDialog = new DatePickerDialog(context.getAsContext(), new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
						// 更新数据变量
						Calendar cal = Calendar.getInstance();
						// The fresh Calendar keeps the current time of day, so only year, month
						// and day come from the picker; dividing by 1000 drops the milliseconds.
						cal.set(year, monthOfYear, dayOfMonth);
						
						long time = cal.getTimeInMillis()/1000;
						EaseUtils.setValueToPath(context.getVariables(), config.get("var").toString(), time);
						
						// 触发事件
						context.doAction(config.get("date_set"));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				
				datePickerDialog.show();
			}
			
			else if (Integer.valueOf(0).equals(config.get("mode"))) { // 时间选择
				
				TimePickerDialog timePickerDialog = new TimePickerDialog(context.getAsContext(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar cal = Calendar.getInstance();
						// Only hour and minute are replaced on a fresh Calendar, so the result
						// lands on today's date whatever date "var" held.
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						
						long time = cal.getTimeInMillis()/1000;
						EaseUtils.setValueToPath(context.getVariables(), config.get("var").toString(), time);
						context.doAction(config.get("date_set"));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				
				timePickerDialog.show();
			}
			
			else { // 日期和时间选择，分两次，先选日期，后选时间
				
				// Both callbacks share cal: the date step sets its day, then the time step sets
				// hour and minute on the same object before it is stored.
				final Calendar cal = Calendar.getInstance();

				datePickerDialog = new DatePickerDialog(context.getAsContext(), new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
						// 更新数据变量
						cal.set(year, monthOfYear, dayOfMonth);
						
						// 关闭日期选择器 弹出时间选择器
						datePickerDialog.dismiss();

						// The time picker starts from the hour and minute of the preset calendar,
						// not from the date just chosen.
						TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
							
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								
								cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
								cal.set(Calendar.MINUTE, minute);
								
								long time = cal.getTimeInMillis()/1000;
								EaseUtils.setValueToPath(context.getVariables(), config.get("var").toString(), time);
								context.doAction(config.get("date_set"));
							}
						}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
						
						timePickerDialog.show();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				
				datePickerDialog.show();
			}
		}
		
		return true;
	}
}
