/*
 * Horizontally scrolling row whose items come from a HorizontalScrollViewAdapter. initDatas fills
 * a single horizontal LinearLayout with one view per adapter position. It wires each view's click
 * to the listener, passing the position and item.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixbelio.android.ui.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滚动的条目列表（标签、达人），条目由HorizontalScrollViewAdapter提供
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout mContainer;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onClick(View view, int position, Object data);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void initDatas(final HorizontalScrollViewAdapter<?> adapter) {
		if (mContainer == null) {
			// A LinearLayout already present as the first child is reused; otherwise one is
			// created and added.
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// A null convertView asks the adapter for a fresh view each time, since the old views
			// were just removed.
			View view = adapter.getView(i, null, mContainer);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The item is fetched at click time, so it reflects the adapter's data at
						// that moment, and the listener may be set after initDatas.
						mOnItemClickListener.onClick(v, position, adapter.getItem(position));
					}
				}
			});
			mContainer.addView(view);
		}
		// Returns to the start after each refill.
		scrollTo(0, 0);
	}
}
