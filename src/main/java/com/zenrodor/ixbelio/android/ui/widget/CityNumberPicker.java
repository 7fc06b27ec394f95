/*
 * A number picker whose labels come from a list of area entries. The selected index maps back to
 * that entry's code, name or level.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.zenrodor.ixbelio.bean.AreaBean;

import java.util.List;

public class CityNumberPicker extends NumberPicker {

	private List<AreaBean> abList;

	public CityNumberPicker(Context context) {
		super(context);
	}

	public CityNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 设置要显示的内容
	public void setDisplayedValues(List<AreaBean> list) {
		this.abList = list;

		String[] citys = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			AreaBean ab = list.get(i);
			// Labels are cut to four characters, so a six-character name shows only its first
			// four; getValueName still returns the full name.
			citys[i] = ab.getNAME().length() > 4 ? ab.getNAME().substring(0, 4) : ab.getNAME();
		}
		setDisplayedValues(citys);
	}

	@Override
	public void setDisplayedValues(String[] displayedValues) {
		super.setDisplayedValues(displayedValues);
	}

	public void setValue(int value) {
		super.setValue(value);
	}

	// 获得选中的内容的编码
	public String getValueCode() {
		// The current value indexes the list passed to setDisplayedValues(List), so that method
		// must run first and the picker's range must start at 0.
		return abList.get(getValue()).getCODE();
	}

	// 获得选中的内容名字
	public String getValueName() {
		return abList.get(getValue()).getNAME();
	}

	// 获得选中的内容级别
	public String getValueLevel() {
		return abList.get(getValue()).getLEVEL();
	}

	// 获得索引值
	public int getValue() {
		return super.getValue();
	}

}
