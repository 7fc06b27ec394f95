/*
 * Supplies one label view per TaglistMessage, showing the tag's name.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.teaman.R;

import java.util.List;

/**
 * FlowLayout2的条目：每个标签显示其名称
 */
public class FlowLayout2Adapter extends BaseAdapter {
	private Context mContext;
	private List<TaglistMessage> mList;

	public FlowLayout2Adapter(Context context, List<TaglistMessage> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView assume a position below this count.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated layout's root must be a TextView for this cast. Inflating with the parent
		// but not attaching gives the view that parent's layout params, which are
		// MarginLayoutParams when the parent is a FlowLayout.
		TextView label = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.labels_item, parent, false));
		label.setText(mList.get(position).getTagName());
		return label;
	}
}
