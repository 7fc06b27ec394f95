/*
 * Builds the list row for activity entries from an AllattentionsMessage and reuses recycled rows
 * through a view holder stored in the row's tag. setContext must run before getItemView. It stores
 * the MainPageActivity that getItemView uses for resources, image paths and navigation, and it
 * loads the participant-count labels. Each bind fills the author header and a description chosen
 * by operation type. It also shows an activity card, or hides it when no activity details exist.
 * The inner listeners use the stored activity to open the author's page or the activity detail
 * screen.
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
import com.ixbelio.android.ui.activity.CityIndexDetailActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ItemView视图提供者
 */
public class ActivityOrderViewProvider implements IViewProvider {

	private MainPageActivity activity;
	/**
	 * Labels from R.array.activity_people, indexed by member count minus one; the list stays empty
	 * until setContext fills it.
	 */
	private List<String> peopleValue = new ArrayList<String>();

	@Override
	public View getItemView(int position, View convertView,
			LayoutInflater inflater, Object item) {
		final AllattentionsMessage data = (AllattentionsMessage) item;
		ActivityViewHolder mHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// each child view is looked up and kept in a holder on the tag; later binds then skip
		// findViewById.
		if (null == convertView) {
			convertView = inflater
					.inflate(R.layout.allattentions_activity_item, null);
			mHolder = new ActivityViewHolder();
			mHolder.activity_item_author_img = (CircleImageView) convertView
					.findViewById(R.id.allattentions_activity_item_author_img);
			mHolder.activity_item_author_name = (TextView) convertView
					.findViewById(R.id.allattentions_activity_item_author_name);
			mHolder.activity_item_author_time = (TextView) convertView
					.findViewById(R.id.allattentions_activity_item_author_time);
			mHolder.activity_item_desc = (TextView) convertView
					.findViewById(R.id.activity_item_desc);
			mHolder.activity_item_activity_layout = (RelativeLayout) convertView
					.findViewById(R.id.allattentions_activity_item_activity_layout);
			mHolder.activity_title = (TextView) convertView
					.findViewById(R.id.activity_title);
			mHolder.activity_time = (TextView) convertView
					.findViewById(R.id.activity_time);
			mHolder.activity_address = (TextView) convertView
					.findViewById(R.id.activity_address);
			mHolder.activity_people = (TextView) convertView
					.findViewById(R.id.activity_people);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ActivityViewHolder) convertView.getTag();
		}

		String AuthorPath = PicPathUtil.convertPicPath(activity,
				data.getAvatar(), 2);
		MyApplication.getInstance()
				.getVolleyService()
				.loadImage(AuthorPath, mHolder.activity_item_author_img,
						R.drawable.default_avatar);

		// Listeners and texts are set on every bind, because a recycled row still carries the
		// previous item's values.
		mHolder.activity_item_author_img
				.setOnClickListener(new OnAuthorClickListener(data.getUserId()));
		mHolder.activity_item_author_name.setText(data.getNickname());
		mHolder.activity_item_author_time.setText(TimeUtil
				.converSpecialTimeStr(data.getOperTime()));
		// Operation types 5 and 6 pick different description strings; any other type leaves the
		// description text as it was.
		if (data.getOperType() == 5) {
			mHolder.activity_item_desc.setText(activity.getResources()
					.getString(R.string.allattentions_activityDetail_item_desc1));
		} else if (data.getOperType() == 6) {
			mHolder.activity_item_desc.setText(activity.getResources()
					.getString(R.string.allattentions_activityDetail_item_desc2));
		}

		// The card is made visible again here because a recycled row may have been hidden for an
		// earlier item that had no details.
		if (data.getActivityDetail() != null) {
			mHolder.activity_item_activity_layout
					.setOnClickListener(new OnActivityClickListener(data
							.getActivityDetail().getActivityId()));
			mHolder.activity_item_activity_layout.setVisibility(View.VISIBLE);
			mHolder.activity_title.setText(data.getActivityDetail().getTitle());
			mHolder.activity_time.setText(TimeUtil.converWeekTimeStr(data
					.getActivityDetail().getStartTime()));
			mHolder.activity_address.setText(data.getActivityDetail().getAddr());
			// The index is memberNum minus one, floored at zero: memberNum 3 reads entry 2, and
			// memberNum 0 would give -1 and so reads entry 0. memberNum is expected not to exceed
			// the number of labels.
			mHolder.activity_people
					.setText(peopleValue.get(data.getActivityDetail()
							.getMemberNum() - 1 >= 0 ? data
							.getActivityDetail().getMemberNum() - 1 : 0));
		} else {
			mHolder.activity_item_activity_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void setContext(Context context) {
		// The cast throws ClassCastException unless the context is a MainPageActivity. Labels are
		// appended rather than replaced, so a second call adds another copy after the first, and
		// the earlier indices still return the same strings.
		activity = (MainPageActivity) context;
		Collections.addAll(peopleValue, activity.getResources()
				.getStringArray(R.array.activity_people));
	}

	/**
	 * Opens the activity detail screen and passes the id captured at bind time under the
	 * "activityId" key.
	 */
	public class OnActivityClickListener implements OnClickListener {

		private int activityId;

		public OnActivityClickListener(int activityId) {
			this.activityId = activityId;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("activityId", activityId);
			activity.startActivity(CityIndexDetailActivity.class, bundle);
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

	class ActivityViewHolder {

		private CircleImageView activity_item_author_img;
		private TextView activity_item_author_name;
		private TextView activity_item_author_time;
		private TextView activity_item_desc;
		private RelativeLayout activity_item_activity_layout;// 活动详情布局
		private TextView activity_title;// 活动标题
		private TextView activity_time;// 活动时间
		private TextView activity_address;// 活动地址
		private TextView activity_people;// 活动人数
	}

}
