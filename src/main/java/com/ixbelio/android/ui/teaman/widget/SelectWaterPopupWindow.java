/*
 * Picker over six water amounts, 1 to 6 cups, opening on the first. Confirm passes the label, such
 * as "3杯", to setWater on the hosting TeaMakeModelActivity. The popup must be built from that
 * activity, or the cast throws.
 */
package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.view.View;

import com.ixbelio.android.ui.teaman.activity.TeaMakeModelActivity;
import com.ixbelio.teaman.R;

/**
 * 选择加水杯数的弹窗
 */
public class SelectWaterPopupWindow extends SelectValuePopupWindow {

	private static final String[] VALUES = { "1杯", "2杯", "3杯", "4杯", "5杯", "6杯" };

	public SelectWaterPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.alert_water_dialog, R.id.water_btn_ok, VALUES, 0, itemsOnClick);
	}

	@Override
	protected void picked(String value, int index) {
		((TeaMakeModelActivity) getContentView().getContext()).setWater(value);
	}
}
