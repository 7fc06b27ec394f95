/*
 * Bottom popup with two wheels, hours 0 to 23 and minutes 0 to 59, each showing zero-padded
 * labels. Confirm passes the chosen labels to OnTimeClick and then fires its onClick; cancel only
 * dismisses.
 */
package com.ixbelio.android.ui.maketea.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ixbelio.android.ui.maketea.listener.OnTimeClick;
import com.ixbelio.teaman.R;

/**
 * 选择预约时长（几小时几分钟后）的弹窗：确定时把"hh时"、"mm分"交给OnTimeClick再回调它
 */
public class SelectTimePopupWindow extends PopupWindow {
	private OnTimeClick mOnTimeClick;

	public SelectTimePopupWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.alert_time_dialog, null);
		final NumberPicker hourPicker = (NumberPicker) view.findViewById(R.id.picker);
		final NumberPicker minPicker = (NumberPicker) view.findViewById(R.id.picker_min);
		// The label arrays double as the pickers' value mapping, since picker value i shows and
		// returns label i; e.g. value 5 gives "05时".
		final String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.format("%02d时", i);
		}
		final String[] mins = new String[60];
		for (int i = 0; i < mins.length; i++) {
			mins[i] = String.format("%02d分", i);
		}
		hourPicker.setDisplayedValues(hours);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(hours.length - 1);
		// Blocking descendant focus keeps the wheel's text field from taking focus and being typed
		// into, so values change only by scrolling.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minPicker.setDisplayedValues(mins);
		minPicker.setMinValue(0);
		minPicker.setMaxValue(mins.length - 1);
		minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OnTimeClick receives label strings such as "05时" and "30分", not numbers, so it
				// must parse them itself. Confirm does not dismiss the popup, so that is left to
				// OnTimeClick. With no OnTimeClick set, confirm does nothing.
				if (mOnTimeClick != null) {
					mOnTimeClick.setHour(hours[hourPicker.getValue()]);
					mOnTimeClick.setMin(mins[minPicker.getValue()]);
					mOnTimeClick.onClick(v);
				}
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
		// Focusable lets the popup take key events such as back while shown.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// The backdrop is black with alpha 0xb0, which is 176 of 255, about 69% opaque.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void setOnTimeClick(OnTimeClick onTimeClick) {
		mOnTimeClick = onTimeClick;
	}
}
