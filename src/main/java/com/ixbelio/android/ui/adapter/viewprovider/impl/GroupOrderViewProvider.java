/*
 * Builds the list row for group entries from an AllattentionsMessage. The row has the author
 * header and, when group details exist, a group card with its avatar that opens the group info
 * screen. Rows are reused through a view holder kept in the view's tag. setContext must run before
 * getItemView, because the image paths and both click listeners rely on the stored
 * MainPageActivity.
 */
package com.ixbelio.android.ui.adapter.viewprovider.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TeamanGroupInfoPageActivity;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.RoundRectImageView;
import com.ixbelio.teaman.R;

/**
 * ItemView视图提供者
 */
public class GroupOrderViewProvider implements IViewProvider {

	private MainPageActivity activity;
	@Override
	public View getItemView(int position, View convertView,LayoutInflater inflater,Object item) {
		final AllattentionsMessage data = (AllattentionsMessage)item;
		GroupViewHolder mHolder;
		// Child views are looked up only after a fresh inflate; a recycled row brings its holder
		// back from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.allattentions_group_item, null);
			mHolder = new GroupViewHolder();
			mHolder.group_item_author_img = (CircleImageView) convertView.findViewById(R.id.allattentions_group_item_author_img);
			mHolder.group_item_author_name = (TextView) convertView.findViewById(R.id.allattentions_group_item_author_name);
			mHolder.group_item_author_time = (TextView) convertView.findViewById(R.id.allattentions_group_item_author_time);
			mHolder.item_group_layout = (RelativeLayout) convertView.findViewById(R.id.allattentions_group_item_group_layout);
			mHolder.group_item_group_img = (RoundRectImageView) convertView.findViewById(R.id.allattentions_group_item_group_img);
			convertView.setTag(mHolder);

		} else {
			mHolder = (GroupViewHolder) convertView.getTag();
		}

		String AuthorPath = PicPathUtil.convertPicPath(activity,data.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(AuthorPath, mHolder.group_item_author_img, R.drawable.default_avatar);
		
		// Texts and listeners are reset on every bind because a recycled row still shows the
		// previous item's data.
		mHolder.group_item_author_img.setOnClickListener(new OnAuthorClickListener(data.getUserId()));
		mHolder.group_item_author_name.setText(data.getNickname());
		mHolder.group_item_author_time.setText(TimeUtil.converSpecialTimeStr(data.getOperTime()));
		// Visibility is set in both branches because a recycled row may carry the state of an
		// earlier item. The group click listener is replaced only when details exist; a hidden
		// card keeps its old listener, but a GONE view receives no taps.
		if(data.getGroupDetail() != null){
			mHolder.item_group_layout.setVisibility(View.VISIBLE);
			String GroupPath = PicPathUtil.convertPicPath(activity,data.getGroupDetail().getAvatar(), 2);
			// The group avatar uses R.drawable.default5 as its placeholder rather than the
			// author's default avatar.
			MyApplication.getInstance().getVolleyService().loadImage(GroupPath, mHolder.group_item_group_img,R.drawable.default5);
			mHolder.item_group_layout.setOnClickListener(new OnGroupClickListener(data.getGroupDetail().getId()));
		}else{
			mHolder.item_group_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void setContext(Context context) {
		// Throws ClassCastException unless the context is a MainPageActivity.
		activity = (MainPageActivity) context;
	}
	
	/**
	 * Opens TeamanGroupInfoPageActivity and passes the bound group id under the "groupid" key.
	 */
	public class OnGroupClickListener implements OnClickListener {

		private int groupid;

		public OnGroupClickListener(int groupid) {
			this.groupid = groupid;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("groupid", groupid);
			activity.startActivity(TeamanGroupInfoPageActivity.class, bundle);
		}
	}


	/**
	 * Opens the author's page through PageUtils.gotoZoom with the user id captured at bind time.
	 */
	public class OnAuthorClickListener implements OnClickListener {

		private int userid;

		public OnAuthorClickListener(int userid) {
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
		  PageUtils.gotoZoom(activity, userid);
		}
	}
	
	class GroupViewHolder {
		CircleImageView group_item_author_img;  
		TextView group_item_author_name;
		TextView group_item_author_time;
		RelativeLayout item_group_layout;
		RoundRectImageView group_item_group_img;
	}
}
