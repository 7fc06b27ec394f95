/*
 * A NumberPicker that shows area names. setData gives the names and setDateBean the matching
 * AreaBean list, matched by position. The picked index is looked up in the bean list to give the
 * name and code, both to callers and to the listener on each user change.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.zenrodor.ixbelio.bean.AreaBean;

import java.util.List;

/**
 * 滚动选择地区的控件：显示给定的名称，选中项变化时通知监听（名称和编码）
 */
public class PickerView extends NumberPicker {

	public interface onSelectListener {
		void onSelect(String text, String code);
	}

	private List<AreaBean> mBeans;
	private onSelectListener mListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus on the inner text field, so values cannot be typed in.
		setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mListener != null) {
					mListener.onSelect(getName(), getCode());
				}
			}
		});
	}

	/** 要显示的名称，null 时清空 */
	public void setData(List<String> data) {
		// Names are cleared before the range changes, so a larger range is never paired with a
		// shorter old names array. setValue does not fire the listener.
		setDisplayedValues(null);
		setMinValue(0);
		setValue(0);
		if (data == null || data.isEmpty()) {
			setMaxValue(0);
			return;
		}
		setMaxValue(data.size() - 1);
		setDisplayedValues(data.toArray(new String[data.size()]));
	}

	/** 与名称对应的地区 */
	public void setDateBean(List<AreaBean> beans) {
		mBeans = beans;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	private AreaBean selected() {
		// With 3 names and 2 beans, index 2 gives null, so the name and code are empty.
		return mBeans == null || getValue() >= mBeans.size() ? null : mBeans.get(getValue());
	}

	/** 选中地区的名称，无数据时为空串 */
	public String getName() {
		AreaBean bean = selected();
		return bean == null ? "" : bean.getNAME();
	}

	/** 选中地区的编码，无数据时为空串 */
	public String getCode() {
		AreaBean bean = selected();
		return bean == null ? "" : bean.getCODE();
	}
}
