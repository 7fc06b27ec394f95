/*
 * Wraps a platform TimePickerDialog preset to the current hour and minute and forwards the chosen
 * time to the listener, which may be null.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 选择活动时间（24小时制）的对话框
 */
public class TimePickerDialog {
	private android.app.TimePickerDialog mDialog;

	public interface onTimePickedListener {
		void onPicked(int hour, int minute);
	}

	public TimePickerDialog(Context context, final onTimePickedListener listener) {
		Calendar calendar = Calendar.getInstance();
		mDialog = new android.app.TimePickerDialog(context, new android.app.TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (listener != null) {
					listener.onPicked(hourOfDay, minute);
				}
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	}

	public void show() {
		mDialog.show();
	}
}
