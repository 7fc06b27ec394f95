/*
 * Builds the list row for topic entries from an AllattentionsMessage. The row has the author
 * header and, when topic details exist, a card with the topic's name, description, participant
 * count and heat degree that opens the topic detail screen. Recycled rows are reused through a
 * holder stored in the view's tag. setContext must run before getItemView, which reads resources,
 * image paths and navigation from the stored MainPageActivity.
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
import com.ixbelio.android.ui.activity.TopicDetailPageActivity;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

/**
 * ItemView视图提供者
 */
public class TopicOrderViewProvider implements IViewProvider {

	private MainPageActivity activity;
	
	@Override
	public View getItemView(int position, View convertView,LayoutInflater inflater,Object item) {
		final AllattentionsMessage data = (AllattentionsMessage)item;
		TopicViewHolder mHolder;
		// Child views are looked up only after a fresh inflate; a recycled row returns its cached
		// holder from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.allattentions_topic_item, null);
			mHolder = new TopicViewHolder();
			mHolder.topic_item_author_img = (CircleImageView) convertView.findViewById(R.id.allattentions_topic_item_author_img);
			mHolder.topic_item_author_name = (TextView) convertView.findViewById(R.id.allattentions_topic_item_author_name);
			mHolder.topic_item_author_time = (TextView) convertView.findViewById(R.id.allattentions_topic_item_author_time);
			mHolder.topic_item_content_layout = (RelativeLayout)convertView.findViewById(R.id.allattentions_topic_item_content_layout);       
			mHolder.topic_title = (TextView) convertView.findViewById(R.id.topic_title);
			mHolder.topic_content = (TextView) convertView.findViewById(R.id.topic_content);
			mHolder.participant_tv = (TextView) convertView.findViewById(R.id.participant_tv);
			mHolder.heatDegree_tv = (TextView) convertView.findViewById(R.id.heatDegree_tv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (TopicViewHolder) convertView.getTag();
		}

		String AuthorPath = PicPathUtil.convertPicPath(activity,data.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(AuthorPath, mHolder.topic_item_author_img, R.drawable.default_avatar);
		
		// Every bind resets the texts and the author listener, so a recycled row never shows or
		// opens the previous item's author.
		mHolder.topic_item_author_img.setOnClickListener(new OnAuthorClickListener(data.getUserId()));
		mHolder.topic_item_author_name.setText(data.getNickname());
		mHolder.topic_item_author_time.setText(TimeUtil.converSpecialTimeStr(data.getOperTime()));
		// Visibility is set in both branches because a recycled row may still carry an earlier
		// item's state; the card's listener is replaced only when details exist.
		if(data.getTopicDetail() != null){
			mHolder.topic_item_content_layout.setVisibility(View.VISIBLE);
			mHolder.topic_item_content_layout.setOnClickListener(new OnTopicClickListener(data.getTopicDetail().getTopicId()));
			mHolder.topic_title.setText(data.getTopicDetail().getTopicName());
			mHolder.topic_content.setText(data.getTopicDetail().getTopicDesc());
			// Both counts come from format strings in resources, with the topic's participant and
			// heat values passed as the format arguments.
			mHolder.participant_tv.setText(activity.getResources().getString(R.string.participant_num2, data.getTopicDetail().getParticipant()));
			mHolder.heatDegree_tv.setText(activity.getResources().getString(R.string.heatDegree_num, data.getTopicDetail().getHeatDegree()));
		}else{
			mHolder.topic_item_content_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void setContext(Context context) {
		// Throws ClassCastException unless the context is a MainPageActivity.
		activity = (MainPageActivity) context;
	}
	
	/**
	 * Opens TopicDetailPageActivity and passes the bound topic id under the "topicId" key.
	 */
	public class OnTopicClickListener implements OnClickListener {

		private int topicId;

		public OnTopicClickListener(int topicId) {
			this.topicId = topicId;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("topicId", topicId);
			activity.startActivity(TopicDetailPageActivity.class, bundle);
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
	
	/**
	 * Caches the row's child views so that rebinding a recycled row skips findViewById.
	 */
	class TopicViewHolder {
		private CircleImageView topic_item_author_img;
		private TextView topic_item_author_name;
		private TextView topic_item_author_time;
		private RelativeLayout topic_item_content_layout;
		private TextView topic_title;
		private TextView topic_content;
		private TextView participant_tv;
		private TextView heatDegree_tv;
	}
}
