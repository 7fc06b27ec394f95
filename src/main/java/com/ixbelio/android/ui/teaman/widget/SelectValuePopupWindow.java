/*
 * Shared bottom popup for the single-wheel pickers. The constructor inflates the given layout,
 * fills its R.id.picker wheel with the labels, and wires the confirm button (okId) and
 * R.id.btn_cancel. Confirm hands the label and index to the subclass's picked before calling
 * itemsOnClick. Cancel only dismisses.
 */
package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ixbelio.teaman.R;

/**
 * 底部弹窗：在一组值里选一个（数字滚轮），确定时把选中的值交给 picked，再由界面的监听处理（关闭弹窗等）
 */
public abstract class SelectValuePopupWindow extends PopupWindow {

	/**
	 * The layout must contain R.id.picker, okId and R.id.btn_cancel. itemsOnClick must not be
	 * null, because confirm calls it without a check.
	 */
	protected SelectValuePopupWindow(Activity context, int layoutId, int okId, final String[] values, int initial,
			final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.picker);
		picker.setDisplayedValues(values);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		// initial indexes into values; e.g. SelectWindow passes 6 to open on "90℃".
		picker.setValue(initial);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		view.findViewById(okId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// picked runs first, so the hosting screen already holds the new value when
				// itemsOnClick runs. The popup is not closed here, so itemsOnClick has to dismiss
				// it if needed.
				picked(values[picker.getValue()], picker.getValue());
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

	/** 选中的值及其位置；弹窗的界面是 getContentView().getContext() */
	protected abstract void picked(String value, int index);
}
