/*
 * Picker over four cup counts and one pot, opening on the first label. Confirm passes the chosen
 * label, such as "2杯", to setCups on the hosting TeaMakeModelActivity. The popup must be built
 * from that activity, or the cast throws.
 */
package com.ixbelio.android.ui.teaman.widget;

import android.app.Activity;
import android.view.View;

import com.ixbelio.android.ui.teaman.activity.TeaMakeModelActivity;
import com.ixbelio.teaman.R;

/**
 * 选择茶杯数量的弹窗
 */
public class SelectCupsPopupWindow extends SelectValuePopupWindow {

	private static final String[] VALUES = { "1杯", "2杯", "3杯", "4杯", "1壶" };

	public SelectCupsPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.alert_select_dialog, R.id.btn_ok, VALUES, 0, itemsOnClick);
	}

	@Override
	protected void picked(String value, int index) {
		((TeaMakeModelActivity) getContentView().getContext()).setCups(value);
	}
}
