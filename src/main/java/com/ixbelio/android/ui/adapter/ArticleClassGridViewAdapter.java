/*
 * Binds a list of ArticleClassTypeMessage entries to one-line text cells and highlights the single
 * cell whose position was last passed to upDataItem. getItemView inflates or reuses a cell, then
 * applies either the selected style or the gray style before setting the title. upDataItem stores
 * the selected position and asks the list view to redraw, so the old highlight clears and the new
 * one appears in the same pass.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.ArticleClassTypeMessage;
import com.ixbelio.teaman.R;

public class ArticleClassGridViewAdapter<T> extends BaseAdapter<T> {
	private Context mContext;
	/**
	 * -1 matches no row, because positions start at 0, so nothing is highlighted until upDataItem
	 * is called.
	 */
	private int selected_position = -1;

	public ArticleClassGridViewAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ArticleClassTypeMessage message = (ArticleClassTypeMessage) getItem(position);
		String typeName = message.getTitle();
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflateItemView(R.layout.articleclass_item);
			holder = new ViewHolder();
			holder.articleclass = (TextView) convertView
					.findViewById(R.id.articleclass_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the background and the text color on every bind, because a recycled
		// convertView still carries the style of the row it last showed.
		if (selected_position == position) {
			holder.articleclass.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.articleclass_bg));
			holder.articleclass.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			holder.articleclass
					.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.articleclass_bg_gray));
			holder.articleclass.setTextColor(mContext.getResources().getColor(
					R.color.bg_777777));
		}
		holder.articleclass.setText(typeName);
		return convertView;
	}

	public class ViewHolder {
		public TextView articleclass;
	}

	/**
	 * Only one row can be highlighted; for example, calling this with 3 and then 5 leaves only row
	 * 5 styled as selected after the redraw.
	 */
	public void upDataItem(int position) {
		selected_position = position;
		notifyDataSetChanged();
	}
}
