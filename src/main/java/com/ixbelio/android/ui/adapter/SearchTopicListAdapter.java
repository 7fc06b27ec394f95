/*
 * Binds topic search results to topiclist_item rows with the keyword highlighted in title and
 * description, plus participant and heat counts. Before filling in the description it sizes that
 * view itself: it estimates characters per line from the screen width read in the constructor, the
 * view's padding and its text size, adds one line for each newline in the text, and sets an
 * explicit height. The bottom separator is hidden on the last row only, and tapping a row opens
 * the topic detail page with that topic's id.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.ui.activity.TeamanSearchPageActivity;
import com.ixbelio.android.ui.activity.TopicDetailPageActivity;
import com.ixbelio.android.ui.util.TextUtilTools;
import com.ixbelio.teaman.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜素话题列表
 * 
 */
public class SearchTopicListAdapter<T> extends BaseAdapter<T> {

	private TeamanSearchPageActivity mContext;

	/**
	 * Full display width in pixels, read once in the constructor and used as the text width
	 * estimate when sizing descriptions.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private String keyword = "";
	
	public SearchTopicListAdapter(Context context) {
		super(context);
		mContext = (TeamanSearchPageActivity)context;
		
		//动态获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();  
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final TopiclistMessage item=(TopiclistMessage)getItem(position);
		ViewHolder holder=null;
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
		
		//动态设置高度
		int topic_content_height = 0;
		
		// Counts the newline characters in the description; each adds one line to the computed
		// height.
		Pattern pattern  = Pattern.compile("\n");   
        Matcher matcher = pattern.matcher(item.getTopicDesc());   
        int i = 0;
        while (matcher.find()) { 
            i++;   
         }  
        
        //总字数
        int all_content_num = item.getTopicDesc().length();
        //一行显示多少字
        int word_num;
        //一共占多少行（额外多留一行）
		int line_num;
		try {
			// Example: width 1080, left and right padding 20 each, text size 40 gives (1080 - 40)
			// / 40 = 26 characters per line. If the text size exceeds the available width this is
			// 0, the next division throws ArithmeticException and the catch leaves the height
			// unchanged.
			word_num = (screenWidth - holder.topic_content.getPaddingLeft() - holder.topic_content.getPaddingRight()) / (int)holder.topic_content.getTextSize();
			// Example: a 60-character description gives 60 / 26 = 2 lines; anything shorter than
			// one line gives 0 and is raised to 1.
			line_num = all_content_num / word_num;
			if(line_num == 0){
				line_num = 1;
			}
			// One spare line is always added, so the 60-character example becomes 3.
			line_num = line_num + 1;
			
			// With 3 lines and 1 newline, the height is lineHeight * 4 + 5 pixels.
			topic_content_height = holder.topic_content.getLineHeight() * (line_num+i) + 5;
			holder.topic_content.setHeight(topic_content_height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The height is estimated from the plain description length, not from the highlighted
		// text.
		finalStr = TextUtilTools.highlight(item.getTopicDesc(), keyword);
		holder.topic_content.setText(finalStr);

		holder.participant_tv.setText(mContext.getResources().getString(R.string.participant_num2,item.getParticipant()));
		holder.heatDegree_tv.setText(mContext.getResources().getString(R.string.heatDegree_num,item.getHeatDegree()));
		
		// Both branches are needed because a recycled row keeps the separator visibility of the
		// row it showed before.
		if(position==getCount()-1){
			holder.line_layout.setVisibility(View.GONE);
		}else{
			holder.line_layout.setVisibility(View.VISIBLE);
		}
		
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
			bundle.putInt("topicId", message.getTopicId());
			//跳转到热词话题详情页
			mContext.startActivity(TopicDetailPageActivity.class, bundle);
		}
		
	}
	
	/**
	 * Only rows bound after this call use the new keyword.
	 */
	public void setKeyWord(String str){
		keyword = str;
	}
}
