/*
 * FlowLayout filled from a FlowLayout2Adapter. setAdapter registers an observer, and both
 * setAdapter and any later data change rebuild every child view and wire its click to report the
 * item's position.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由FlowLayout2Adapter提供条目的流式布局，数据变化时重排，点击条目回调其位置
 */
public class FlowLayout2 extends FlowLayout {
	private FlowLayout2Adapter mAdapter;
	private TagItemClickListener mItemClickListener;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}

		@Override
		public void onInvalidated() {
			bindViews();
		}
	};

	public interface TagItemClickListener {
		void itemClick(int position);
	}

	public FlowLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FlowLayout2Adapter adapter) {
		// Unregistering the old adapter stops its changes from rebuilding this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		bindViews();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		mItemClickListener = listener;
	}

	private void bindViews() {
		// Children are cleared even for a null adapter, so setAdapter(null) empties the layout.
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View view = mAdapter.getView(i, null, this);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time, so the listener can be set before or after the adapter.
					if (mItemClickListener != null) {
						mItemClickListener.itemClick(position);
					}
				}
			});
			addView(view);
		}
	}
}
