/*
 * Picker over nine temperatures from 60 to 100 ℃ in 5-degree steps, opening on index 6 ("90℃").
 * Confirm strips the ℃ sign, so "85℃" reaches TeaHighSetActivity.setTemperature as "85".
 */
package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.view.View;

import com.ixbelio.android.ui.teaman.activity.TeaHighSetActivity;
import com.ixbelio.teaman.R;

/**
 * 选择泡茶温度（60~100℃）的弹窗
 */
public class SelectWindow extends SelectValuePopupWindow {

	private static final String[] VALUES = { "60℃", "65℃", "70℃", "75℃", "80℃", "85℃", "90℃", "95℃", "100℃" };

	public SelectWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.alert_select_dialog, R.id.btn_ok, VALUES, 6, itemsOnClick);
	}

	@Override
	protected void picked(String value, int index) {
		((TeaHighSetActivity) getContentView().getContext()).setTemperature(value.replace("℃", ""));
	}
}
