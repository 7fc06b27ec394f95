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
 * 选择浓度（浸泡时间0~300秒）的弹窗
 */
public class SelectConcentrationWindow extends PopupWindow {

	public SelectConcentrationWindow(final Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.alert_concentration_dialog, null);
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.picker);
		final String[] values = { "0秒", "30秒", "60秒", "90秒", "120秒", "150秒", "180秒", "210秒", "240秒", "270秒", "300秒" };
		picker.setDisplayedValues(values);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setValue(4);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// 确定：把选中的值交给界面，再由界面的监听处理（关闭弹窗等）
		view.findViewById(R.id.btn_con_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TeaHighSetActivity) context).setConcentration(values[picker.getValue()], picker.getValue());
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
