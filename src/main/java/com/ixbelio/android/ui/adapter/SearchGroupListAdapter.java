/*
 * Binds group search results to grouplist_item rows, reusing each row's child views through a
 * ViewHolder kept in the row tag. Each row loads the group avatar, shows the name and id with the
 * current keyword highlighted, and fills in the introduction and a formatted member count. The
 * host activity calls setKeyWord to change the highlight, and tapping a row opens the group detail
 * page for that group's id.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.GroupslistMessage;
import com.ixbelio.android.ui.activity.TeamanGroupInfoPageActivity;
import com.ixbelio.android.ui.activity.TeamanGroupSearchPageActivity;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TextUtilTools;
import com.ixbelio.android.ui.widget.RoundRectImageView;
import com.ixbelio.teaman.R;

/**
 * 
 * 小组搜素列表
 * 
 */
public class SearchGroupListAdapter<T> extends BaseAdapter<T> {

	/**
	 * Typed as the search activity because the click listener calls its startActivity(Class,
	 * Bundle); the constructor cast throws ClassCastException for any other context.
	 */
	private TeamanGroupSearchPageActivity mContext;

	/**
	 * Starts empty, so rows bind with no highlight until setKeyWord is called.
	 */
	private String keyword = "";

	public SearchGroupListAdapter(Context context) {
		super(context);
		mContext = (TeamanGroupSearchPageActivity) context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final GroupslistMessage item = (GroupslistMessage) getItem(position);
		ViewHolder holder = null;
		// Only a newly inflated row looks up its children; a recycled row reads back the holder
		// stored in its tag, so the tag must be set here.
		if (convertView == null) {
			convertView = inflateItemView(R.layout.grouplist_item);
			holder = new ViewHolder();
			holder.grouplist_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.grouplist_item_layout);
			holder.header_img = (RoundRectImageView) convertView
					.findViewById(R.id.grouplist_item_header_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.grouplist_item_name);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.grouplist_item_introduction);
			holder.membernum = (TextView) convertView
					.findViewById(R.id.grouplist_item_groupmember_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String picPath = PicPathUtil.convertPicPath(mContext, item.getAvatar(),
				9);
		MyApplication.getInstance()
				.getVolleyService()
				.loadImage(picPath, holder.header_img, R.drawable.default_group);

		// Name and id are joined before highlighting, so the keyword can also match the id: name
		// "Tea" with id 12 becomes "Tea(12)".
		SpannableStringBuilder finalStr = TextUtilTools.highlight(item.getName()+"("+item.getId()+")", keyword);
		holder.name.setText(finalStr);
		
		holder.introduction.setText(item.getIntroduction());
		holder.membernum.setText(mContext.getResources().getString(
				R.string.member, item.getMemberNum()));

		// A new listener is set on each bind so that a recycled row opens the group it now shows.
		holder.grouplist_item_layout
				.setOnClickListener(new OnGroupItemClickListener(item));

		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout grouplist_item_layout;
		public RoundRectImageView header_img;
		public TextView name;
		public TextView introduction;
		public TextView membernum;
	}

	public class OnGroupItemClickListener implements View.OnClickListener {

		private GroupslistMessage message;

		public OnGroupItemClickListener(GroupslistMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View arg0) {

			Bundle bundle = new Bundle();
			// The detail page receives the id under the key "groupid".
			bundle.putInt("groupid", message.getId());
			// 跳转到小组详情页
			mContext.startActivity(TeamanGroupInfoPageActivity.class, bundle);
		}
	}

	/**
	 * Only rows bound after this call use the new keyword, because nothing here refreshes the
	 * list.
	 */
	public void setKeyWord(String str) {
		keyword = str;
	}
}
