/*
 * Wraps the platform date picker, opening on today's date and passing the chosen date to the
 * listener with a 1-based month.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择生日的日期对话框，回调的月份从1开始
 */
public class DatePickerDialog {
	private android.app.DatePickerDialog mDialog;

	public interface onDatePickedListener {
		void onPicked(int year, int month, int day);
	}

	public DatePickerDialog(Context context, final onDatePickedListener listener) {
		Calendar calendar = Calendar.getInstance();
		mDialog = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (listener != null) {
					// The platform reports months from 0, so March arrives as 2 and is passed on
					// as 3.
					listener.onPicked(year, monthOfYear + 1, dayOfMonth);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void show() {
		mDialog.show();
	}
}
