/*
 * Picker over eleven soak times from 0 to 300 seconds in 30-second steps, opening on index 4
 * ("120秒"). Confirm passes the label and its index to setConcentration on the hosting
 * TeaHighSetActivity. The popup must be built from that activity, or the cast throws.
 */
package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.view.View;

import com.ixbelio.android.ui.teaman.activity.TeaHighSetActivity;
import com.ixbelio.teaman.R;

/**
 * 选择浓度（浸泡时间0~300秒）的弹窗
 */
public class SelectConcentrationWindow extends SelectValuePopupWindow {

	private static final String[] VALUES = { "0秒", "30秒", "60秒", "90秒", "120秒", "150秒", "180秒", "210秒", "240秒", "270秒", "300秒" };

	public SelectConcentrationWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.alert_concentration_dialog, R.id.btn_con_ok, VALUES, 4, itemsOnClick);
	}

	@Override
	protected void picked(String value, int index) {
		((TeaHighSetActivity) getContentView().getContext()).setConcentration(value, index);
	}
}
