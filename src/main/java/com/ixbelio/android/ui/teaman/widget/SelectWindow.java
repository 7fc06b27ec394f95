package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ixbelio.android.ui.teaman.activity.TeaHighSetActivity;
import com.ixbelio.teaman.R;

/**
 * 选择泡茶温度（60~100℃）的弹窗
 */
public class SelectWindow extends PopupWindow {

	public SelectWindow(final Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.alert_select_dialog, null);
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.picker);
		final String[] values = { "60℃", "65℃", "70℃", "75℃", "80℃", "85℃", "90℃", "95℃", "100℃" };
		picker.setDisplayedValues(values);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setValue(6);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// 确定：把选中的值交给界面，再由界面的监听处理（关闭弹窗等）
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TeaHighSetActivity) context).setTemperature(values[picker.getValue()].replace("℃", ""));
				itemsOnClick.onClick(v);
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
