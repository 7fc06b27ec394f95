/*
 * Binds topic search results to topiclist_item rows, highlighting the search keyword in both the
 * topic title and its description and filling in formatted participant and heat counts. A
 * ViewHolder stored in each row tag lets recycled rows skip the view lookups. The host activity
 * sets the keyword with setKeyWord, and tapping a row opens the topic detail page with that
 * topic's id.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.ui.activity.SearchMoreTopicListPageActivity;
import com.ixbelio.android.ui.activity.TopicDetailPageActivity;
import com.ixbelio.android.ui.util.TextUtilTools;
import com.ixbelio.teaman.R;

/**
 * 搜素话题列表
 * 
 */
public class SearchMoreTopicListAdapter<T> extends BaseAdapter<T> {

	/**
	 * Typed as the activity so the click listener can call its startActivity(Class, Bundle); the
	 * constructor cast throws ClassCastException for any other context.
	 */
	private SearchMoreTopicListPageActivity mContext;

	/**
	 * Empty until setKeyWord is called, so rows bind without any highlight.
	 */
	private String keyword = "";

	public SearchMoreTopicListAdapter(Context context) {
		super(context);
		mContext = (SearchMoreTopicListPageActivity)context;
		
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final TopiclistMessage item=(TopiclistMessage)getItem(position);
		ViewHolder holder=null;
		// Child lookups happen only for a newly inflated row; recycled rows take the holder from
		// their tag.
		if(convertView==null){
			convertView=inflateItemView(R.layout.topiclist_item);
			holder=new ViewHolder();
			holder.topiclist_item=(LinearLayout)convertView.findViewById(R.id.topiclist_item);
			holder.topic_title=(TextView)convertView.findViewById(R.id.topic_title);
			holder.topic_content=(TextView)convertView.findViewById(R.id.topic_content);
			holder.participant_tv=(TextView)convertView.findViewById(R.id.participant_tv);
			holder.heatDegree_tv=(TextView)convertView.findViewById(R.id.heatDegree_tv);
			holder.line_layout=(RelativeLayout)convertView.findViewById(R.id.topic_item_bottom_line_layout);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		SpannableStringBuilder finalStr = TextUtilTools.highlight(item.getTopicName(), keyword);
		holder.topic_title.setText(finalStr);
		
		// The same keyword is highlighted in the description as in the title.
		finalStr = TextUtilTools.highlight(item.getTopicDesc(), keyword);
		holder.topic_content.setText(finalStr);
		
		holder.participant_tv.setText(mContext.getResources().getString(R.string.participant_num2,item.getParticipant()));
		holder.heatDegree_tv.setText(mContext.getResources().getString(R.string.heatDegree_num,item.getHeatDegree()));
		
		// Rebound on every call so a recycled row opens the topic it now shows.
		holder.topiclist_item.setOnClickListener(new OnTopicClickListener(item));
		return convertView;
	}

	public class ViewHolder{
		public LinearLayout topiclist_item;
		public TextView topic_title;
		public TextView topic_content;
		public TextView participant_tv,heatDegree_tv;
		public RelativeLayout line_layout;
	}
	
	public class OnTopicClickListener implements 
	View.OnClickListener{
		
		private TopiclistMessage message;
		
		public OnTopicClickListener(TopiclistMessage message){
			this.message=message;
		}

		@Override
		public void onClick(View arg0) {
			
			Bundle bundle=new Bundle();
			// The detail page receives the id under the key "topicId".
			bundle.putInt("topicId", message.getTopicId());
			//跳转到热词话题详情页
			mContext.startActivity(TopicDetailPageActivity.class, bundle);
		}
		
	}
	
	/**
	 * Applies only to rows bound later, since nothing here redraws the list.
	 */
	public void setKeyWord(String str){
		keyword = str;
	}
}
