package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ixbelio.android.ui.teaman.activity.TeaMakeModelActivity;
import com.ixbelio.teaman.R;

/**
 * 选择茶杯数量的弹窗
 */
public class SelectCupsPopupWindow extends PopupWindow {

	public SelectCupsPopupWindow(final Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.alert_select_dialog, null);
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.picker);
		final String[] values = { "1杯", "2杯", "3杯", "4杯", "1壶" };
		picker.setDisplayedValues(values);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setValue(0);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// 确定：把选中的值交给界面，再由界面的监听处理（关闭弹窗等）
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TeaMakeModelActivity) context).setCups(values[picker.getValue()]);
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
