/*
 * Builds the plain list row for AllattentionsMessage entries, which shows only the author's
 * avatar, nickname and time, and reuses recycled rows through a holder stored in the tag.
 * setContext must run first, because getItemView needs the stored MainPageActivity for the avatar
 * path and the click listener uses it to open the author's page.
 */
package com.ixbelio.android.ui.adapter.viewprovider.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

/**
 * ItemView视图提供者
 */
public class DefaultOrderViewProvider implements IViewProvider {

	private MainPageActivity activity;
	
	@Override
	public View getItemView(int position, View convertView,LayoutInflater inflater,Object item) {
		final AllattentionsMessage data = (AllattentionsMessage)item;
		ActivityViewHolder mHolder;
		// Child views are inflated and cached only when there is no row to recycle; otherwise the
		// holder comes back from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.allattentions_default_item, null);
			mHolder = new ActivityViewHolder();
			mHolder.default_item_author_img = (CircleImageView) convertView
					.findViewById(R.id.allattentions_default_item_author_img);
			mHolder.default_item_author_name = (TextView) convertView
					.findViewById(R.id.allattentions_default_item_author_name);
			mHolder.default_item_author_time = (TextView) convertView
					.findViewById(R.id.allattentions_default_item_author_time);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ActivityViewHolder) convertView.getTag();
		}

		String AuthorPath = PicPathUtil.convertPicPath(activity,data.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(AuthorPath, mHolder.default_item_author_img, R.drawable.default_avatar);
		
		// A new listener is set on each bind so that a recycled row opens the current item's
		// author, not an earlier one's.
		mHolder.default_item_author_img.setOnClickListener(new OnAuthorClickListener(data.getUserId()));
		mHolder.default_item_author_name.setText(data.getNickname());
		mHolder.default_item_author_time.setText(TimeUtil.converSpecialTimeStr(data.getOperTime()));
		
		return convertView;
	}

	@Override
	public void setContext(Context context) {
		// Throws ClassCastException unless the context is a MainPageActivity.
		activity = (MainPageActivity) context;
	}

	/**
	 * Opens the author's page with the user id captured when the row was bound.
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
	
	class ActivityViewHolder {
		private CircleImageView default_item_author_img;
		private TextView default_item_author_name;
		private TextView default_item_author_time;
	}
}
