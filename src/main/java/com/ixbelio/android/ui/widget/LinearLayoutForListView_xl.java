/*
 * Stacks one view per adapter item as children of this vertical LinearLayout, so every row is
 * shown at once instead of scrolling. setAdapter stores the adapter and runs upData, and a row
 * click reaches the listener with that row's view, its item and its index.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixbelio.android.ui.adapter.LinearLayoutBaseAdapter_xl;

/**
 * 用LinearLayout纵向排出适配器的全部条目（可嵌在ScrollView中），upData()按当前数据重排
 */
public class LinearLayoutForListView_xl extends LinearLayout {
	private LinearLayoutBaseAdapter_xl<?> mAdapter;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClicked(View itemView, Object item, int position);
	}

	public LinearLayoutForListView_xl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(LinearLayoutBaseAdapter_xl<?> adapter) {
		mAdapter = adapter;
		upData();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Rebuilds from scratch: all old rows are removed first, so call it again after the data
	 * changes. With no adapter the layout stays empty.
	 */
	public void upData() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View itemView = mAdapter.getView(i);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClicked(itemView, mAdapter.getItem(position), position);
					}
				}
			});
			addView(itemView);
		}
	}
}
