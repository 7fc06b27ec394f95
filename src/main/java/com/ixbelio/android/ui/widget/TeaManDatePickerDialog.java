package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择活动日期的对话框（不早于今天），回调的月份从1开始
 */
public class TeaManDatePickerDialog {
	private android.app.DatePickerDialog mDialog;

	public interface onDatePickedListener {
		void onPicked(int year, int month, int day);
	}

	public TeaManDatePickerDialog(Context context, final onDatePickedListener listener) {
		Calendar calendar = Calendar.getInstance();
		mDialog = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (listener != null) {
					listener.onPicked(year, monthOfYear + 1, dayOfMonth);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// 今天零点：日期控件的当前日期是今天零点，最早日期不能晚于它
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		mDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
	}

	public void show() {
		mDialog.show();
	}
}
