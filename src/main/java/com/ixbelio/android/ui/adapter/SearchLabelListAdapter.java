/*
 * Binds tag search results to labellist_item rows, showing each tag name in a fixed color and a
 * formatted participant count. Child views are reused through a ViewHolder kept in the row tag,
 * and tapping a row starts the label detail page with that tag's id.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.TeamanSearchPageActivity;
import com.ixbelio.teaman.R;

/**
 * 搜素标签列表
 * 
 */
public class SearchLabelListAdapter<T> extends BaseAdapter<T> {

	/**
	 * Typed as the search activity so the listener can call its startActivity(Class, Bundle); the
	 * constructor cast throws ClassCastException for any other context.
	 */
	private TeamanSearchPageActivity mContext;

	public SearchLabelListAdapter(Context context) {
		super(context);
		mContext = (TeamanSearchPageActivity) context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final TaglistMessage item = (TaglistMessage) getItem(position);
		ViewHolder holder = null;
		// Children are looked up only for a new row; a recycled row reads back the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = inflateItemView(R.layout.labellist_item);
			holder = new ViewHolder();
			holder.labellist_item = (RelativeLayout) convertView
					.findViewById(R.id.labellist_item);
			holder.label_tv = (TextView) convertView
					.findViewById(R.id.label_tv);
			holder.label_participant = (TextView) convertView
					.findViewById(R.id.label_participant);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label_tv.setTextColor(mContext.getResources().getColor(
				R.color.bg_4cc8c8));
		holder.label_tv.setText(item.getTagName());
		holder.label_participant.setText(mContext.getResources().getString(
				R.string.participant_num, item.getParticipant()));

		// Rebound on every call so a recycled row opens the tag it now displays.
		holder.labellist_item.setOnClickListener(new OnLabelClickListener(item));
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout labellist_item;
		public TextView label_tv;
		public TextView label_participant;
	}

	public class OnLabelClickListener implements View.OnClickListener {

		private TaglistMessage label;

		public OnLabelClickListener(TaglistMessage label) {
			this.label = label;
		}

		@Override
		public void onClick(View v) {

			Bundle bundle = new Bundle();
			// The detail page receives the id under the key "tagId".
			bundle.putInt("tagId", label.getTagId());
			// 跳转到标签详情页
			mContext.startActivity(LabelDetailPageActivity.class, bundle);
		}

	}
}
