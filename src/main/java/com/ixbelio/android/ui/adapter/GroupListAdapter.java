/*
 * Lists groups, with each row showing the group's avatar, name, introduction and formatted member
 * count. The constructor casts its Context to TeamanGroupIndexPageActivity, which the adapter uses
 * for resources, for the avatar path and for navigation. Tapping a row starts
 * TeamanGroupInfoPageActivity through that activity's startActivity(Class, Bundle) method, passing
 * the group id under the key "groupid".
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.GroupslistMessage;
import com.ixbelio.android.ui.activity.TeamanGroupIndexPageActivity;
import com.ixbelio.android.ui.activity.TeamanGroupInfoPageActivity;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.RoundRectImageView;
import com.ixbelio.teaman.R;

public class GroupListAdapter<T> extends BaseAdapter<T> {
	private TeamanGroupIndexPageActivity mContext;

	public GroupListAdapter(Context context) {
		super(context);
		// Throws ClassCastException unless the Context is a TeamanGroupIndexPageActivity.
		mContext = (TeamanGroupIndexPageActivity) context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		GroupslistMessage message = (GroupslistMessage) getItem(position);
		ViewHolder holder = null;
		if (null == convertView) {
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
		String path = PicPathUtil.convertPicPath(mContext,
				message.getAvatar(), 9);
        // Falls back to default_group rather than a user avatar, because the image is a group
        // picture.
        MyApplication.getInstance().getVolleyService().loadImage(path, holder.header_img, R.drawable.default_group);
		holder.name.setText(message.getName());
		holder.introduction.setText(message.getIntroduction());
		// Formats the member count into the R.string.member resource, so the wording and placement
		// of the number come from that string.
		holder.membernum.setText(mContext.getResources().getString(
				R.string.member, message.getMemberNum()));
		// A new listener is bound each time, so a recycled row opens the group it currently
		// displays.
		holder.grouplist_item_layout.setOnClickListener(new OnGroupItemClickListener(message));
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView introduction;
		public TextView membernum;
		public RelativeLayout grouplist_item_layout;
		public RoundRectImageView header_img;
	}
	
	/**
	 * Captures the whole message so that the id is read at click time from the message that was
	 * bound.
	 */
	public class OnGroupItemClickListener implements View.OnClickListener {
		private GroupslistMessage message;
		public OnGroupItemClickListener(GroupslistMessage message) {
			this.message = message;
		}
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("groupid", message.getId());
			mContext.startActivity(TeamanGroupInfoPageActivity.class,bundle);
		}
	}
}
