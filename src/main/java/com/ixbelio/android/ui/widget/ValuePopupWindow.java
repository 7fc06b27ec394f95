/*
 * A full-width popup list of the given strings, with the bottom slide animation style; tapping an
 * item passes its index in values to the listener.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixbelio.teaman.R;

import java.util.List;

/**
 * 从底部弹出的取值列表，点击某一项回调其位置
 */
public class ValuePopupWindow extends PopupWindow {

	public interface CallBackClickListener {
		void click(int position);
	}

	public ValuePopupWindow(Context context, final CallBackClickListener listener, List<String> values) {
		super(context);
		// Inflated without a parent because the popup supplies the container.
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_value, null);
		ListView listView = (ListView) view.findViewById(R.id.value_listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, values));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// listener is called with no null check, so it must be given.
				listener.click(position);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable, together with a background drawable, let a touch
		// outside the popup close it.
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
