/*
 * Binds each ArticleMessage in a feed list to a recycled article_item row. A row shows the author,
 * a follow button, the title, the first image scaled to the screen, an optional video, the
 * summary, tags, and a bar of comment, like, share and report actions. getItemView fills a
 * ViewHolder and attaches one listener object per clickable view; each listener keeps the row
 * position, ids or data it was built with and calls back into the adapter's show methods, which
 * start other activities through the BaseActivity given to the constructor. The follow and like
 * listeners change the ArticleMessage objects in the adapter's data directly and then refresh
 * views, so rebound rows show the new state. Follow, like, comment and report first check
 * UserCache for a logged-in user and otherwise send the user to log in.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.ArticleMessage.ImageSize;
import com.ixbelio.android.modle.bean.ArticleMessage.TagList;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.modle.business.ReportBusiness;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.ixbelio.android.ui.widget.ActionSheetDialog.SheetItemColor;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Although the class is generic, getItemView and the listeners cast every item to ArticleMessage,
 * so the data set must hold only ArticleMessage objects or a ClassCastException follows.
 */
public class HotorNewArticleListAdapter<T> extends BaseAdapter<T>{

	private BaseActivity activity;
	/**
	 * Id of the tag whose page hosts this list, set through setTagId; a click on a label with this
	 * same id does nothing. It stays 0 when never set.
	 */
	private int tagId;
	
	/**
	 * Screen size in pixels, read once at construction; every image height and the summary height
	 * estimate in getItemView is computed from these two values.
	 */
	private int screenWidth;
	private int screenHeight;
	
	
	private String title = "";
	public HotorNewArticleListAdapter(Context context){
		super(context);
		// The context must be a BaseActivity: the cast fails otherwise, and the activity supplies
		// the window metrics, resources and the startActivity overloads used by the show methods.
		activity = (BaseActivity)context;
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}
	
	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ArticleMessage item = (ArticleMessage)this.getItem(position);
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// kept in its tag. Because rows are reused, each optional section below sets visibility in
		// both of its branches so nothing from a previously bound article remains.
		if(convertView==null){
			convertView = inflateItemView(R.layout.article_item);
			holder = new ViewHolder();
			holder.article_item_date_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_date_layout);
			holder.article_textlayout = (RelativeLayout) convertView.findViewById(R.id.article_textlayout);
			holder.article_recomment_date = (TextView) convertView.findViewById(R.id.article_recomment_date);
			holder.article_item_author_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_author_layout);
			holder.author_img = (CircleImageView) convertView.findViewById(R.id.author_img);
			holder.author_name = (TextView) convertView.findViewById(R.id.author_name);
			holder.author_date = (TextView) convertView.findViewById(R.id.author_date);
			holder.attention_bt = (TextView) convertView.findViewById(R.id.attention_bt);
			holder.article_item_article_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_article_layout);
			holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
			holder.article_img_layout = (RelativeLayout) convertView.findViewById(R.id.article_img_layout);
			holder.article_img = (ImageView) convertView.findViewById(R.id.article_img);
			holder.article_img_num = (TextView)convertView.findViewById(R.id.article_img_num);
			holder.article_img_looklongpic = (TextView)convertView.findViewById(R.id.article_img_looklongpic);
			holder.video_layout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
			holder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
			holder.video_bt_layout = (RelativeLayout)convertView.findViewById(R.id.video_bt_layout);
			holder.video_size_layout = (RelativeLayout)convertView.findViewById(R.id.video_size_layout);
			holder.videoLength = (TextView)convertView.findViewById(R.id.videoLength);
			holder.videoSize = (TextView)convertView.findViewById(R.id.videoSize);
			holder.article_content = (TextView)convertView.findViewById(R.id.article_content);
			holder.article_read_bt = (TextView)convertView.findViewById(R.id.article_read_bt);
			holder.mLabelScrollView = (CustomHorizontalScrollView)convertView.findViewById(R.id.label_horizontalScrollView);
			holder.comment_layout = (RelativeLayout)convertView.findViewById(R.id.comment_layout);
			holder.bottom_comment_img = (ImageView)convertView.findViewById(R.id.bottom_comment_img);
			holder.bottom_comment_tv = (TextView)convertView.findViewById(R.id.bottom_comment_tv);
			holder.collection_layout = (RelativeLayout)convertView.findViewById(R.id.collection_layout);
			holder.bottom_collection_img = (ImageView)convertView.findViewById(R.id.bottom_collection_img);
			holder.bottom_collection_tv = (TextView)convertView.findViewById(R.id.bottom_collection_tv);
			holder.share_layout = (RelativeLayout)convertView.findViewById(R.id.share_layout);
			holder.bottom_share_img = (ImageView)convertView.findViewById(R.id.bottom_share_img);
			holder.bottom_share_tv = (TextView)convertView.findViewById(R.id.bottom_share_tv);
			
			holder.share_layout = (RelativeLayout)convertView.findViewById(R.id.share_layout); 
			holder.bottom_share_img = (ImageView)convertView.findViewById(R.id.bottom_share_img);
			holder.bottom_share_tv = (TextView)convertView.findViewById(R.id.bottom_share_tv);
			
			holder.report_layout  = (RelativeLayout)convertView.findViewById(R.id.report_layout);
			holder.bottom_report_img = (ImageView)convertView.findViewById(R.id.bottom_report_img);
			holder.bottom_report_tv = (TextView)convertView.findViewById(R.id.bottom_report_tv);
			
			holder.article_item_bottom_line_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_bottom_line_layout);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The date header is never shown in this list, so it is hidden on every bind.
		holder.article_item_date_layout.setVisibility(View.GONE);
		
	   //头像
		String avar = PicPathUtil.convertPicPath(activity, item.getAvatar(),
				2);
		// The avatar path is converted by PicPathUtil before loading, with default_avatar passed
		// as the placeholder drawable.
		MyApplication.getInstance().getVolleyService().loadImage(avar, holder.author_img, R.drawable.default_avatar);
		// The author id is captured now, so a later click opens the profile of the author bound at
		// that moment.
		holder.author_img.setOnClickListener(new OnAuthorClickListener(item.getUserId()));
		holder.author_name.setText(item.getNickname());
		holder.author_date.setVisibility(View.VISIBLE);
		holder.author_date.setText(TimeUtil.converSpecialTimeStr(item.getTime()));
		
		// 关注按钮
		if (item.getRelation() == 0) {
			holder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
			holder.attention_bt.setText(activity.getResources().getString(
					R.string.attention));
			holder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention));
		} else {
			holder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_999999));
			holder.attention_bt.setText(activity.getResources().getString(
					R.string.attentioned));
			holder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention_gray));
		}
		
		
		LoginUserInfoMessage loginUser = UserCache.getInstance().getUserLoginInfo();
		// Hides the follow button on the user's own articles. With no one logged in the button
		// stays visible and its listener asks for a login on click.
		if (loginUser!=null&&item.getUserId() == loginUser.getUserId()) 
		{
			holder.attention_bt.setVisibility(View.GONE);
		} 
		else 
		{
			holder.attention_bt.setVisibility(View.VISIBLE);
			holder.attention_bt.setOnClickListener(new OnAttentionClickListener(holder.attention_bt, item.getUserId(),position));
		}

		// A null or empty title hides the title view rather than leaving a blank line.
		if(item.getTitle()!=null&&!item.getTitle().equals("")){
			holder.article_title.setVisibility(View.VISIBLE);
			holder.article_title.setText(item.getTitle());
			title = item.getTitle();
		}
		else{
			holder.article_title.setVisibility(View.GONE);
		}
		
		// The image block needs both a positive image count and a non-empty image list. Only the
		// first image is drawn, while a click opens the viewer with all of them.
		if(item.getImgNum()>0&&item.getImage()!=null&&item.getImage().size()>0){
			holder.article_img_layout.setVisibility(View.VISIBLE);
			holder.article_img_num.setVisibility(View.VISIBLE);
			holder.article_img.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams img_params = holder.article_img.getLayoutParams();
			ImageSize size = (item.getImageSize()!=null&&item.getImageSize().size()>0)?item.getImageSize().get(0):null;
			String pic = PicPathUtil.convertPicPath(activity, item.getImage().get(0),
					5);
			// With a known size the view keeps the image's aspect ratio at full screen width: a
			// 1000x1500 image on a 1080-pixel-wide screen gets 1080*1500/1000 = 1620. Heights
			// above 1.2 screen heights are capped, so on a 1920-pixel-high screen a 1000x3000
			// image (3240) is cut to 2304. ratio uses integer division: 3000/1000 gives 3, which
			// aligns the image to the top and shows the long-picture hint, while 2500/1000 gives 2
			// and stretches with FIT_XY.
			if(size!=null&&size.getWidth()!=0&&size.getHeight()!=0){
				int imgHeigh = screenWidth*size.getHeight()/size.getWidth();
				int ratio = size.getHeight()/size.getWidth();
				if(imgHeigh>(screenHeight*1.2)){
					img_params.height = (int)(screenHeight*1.2);
					holder.article_img.setLayoutParams(img_params);
					if(ratio>2){
						holder.article_img.setScaleType(ImageView.ScaleType.FIT_START);
						holder.article_img_looklongpic.setVisibility(View.VISIBLE);
					}
					else{
						holder.article_img.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.article_img_looklongpic.setVisibility(View.GONE);
					}
					MyApplication.getInstance().getVolleyService().loadImage(pic, holder.article_img, R.drawable.image_stub_load);
				}
				else{
					img_params.height = imgHeigh;
					holder.article_img.setLayoutParams(img_params);
					MyApplication.getInstance().getVolleyService().loadImage(pic, holder.article_img, R.drawable.image_stub_load);
					holder.article_img_looklongpic.setVisibility(View.GONE);
				}
				
			}
			else{
				// Without usable dimensions, meaning no size entry or a zero width or height, the
				// image gets half the screen height.
				img_params.height = screenHeight/2;
				holder.article_img.setLayoutParams(img_params);
				
				MyApplication.getInstance().getVolleyService().loadImage(pic, holder.article_img, R.drawable.image_stub_load);
				holder.article_img_looklongpic.setVisibility(View.GONE);
			}
			// A new list of the image paths is built for the click listener; the count label shows
			// this list's size, not getImgNum.
			List<String> list = new ArrayList<String>();
			int imgnum = item.getImage().size();
			for(int i=0;i<imgnum;i++){
				list.add(item.getImage().get(i));
			}
			holder.article_img_num.setText(""+imgnum);
			holder.article_img.setOnClickListener(new OnImgClickListener(list));
		}
		else{
			holder.article_img_layout.setVisibility(View.GONE);
			holder.article_img_num.setVisibility(View.GONE);
			holder.article_img.setVisibility(View.GONE);
			holder.article_img_looklongpic.setVisibility(View.GONE);
		}
		
		// Type 3 articles carry a video. The thumbnail is loaded as is, and the size strip appears
		// when either the length or the size is positive; only the length, in seconds, is written
		// into it.
		if(item.getType()==3){
			holder.video_layout.setVisibility(View.VISIBLE);
			MyApplication.getInstance().getVolleyService().loadImage(item.getThumbnail(), holder.video_img, R.drawable.image_stub_load);
			if(item.getVideoLength()>0||item.getVideoSize()>0){
				holder.video_size_layout.setVisibility(View.VISIBLE);
				holder.videoLength.setText("时长："+item.getVideoLength()+"秒");
			}
			else{
				holder.video_size_layout.setVisibility(View.GONE);
			}
			// The play area, not the thumbnail, starts the video with the URL captured at bind
			// time.
			holder.video_bt_layout.setOnClickListener(new OnVideoClickListener(item.getVideoUrl()));
		}
		else{
			holder.video_layout.setVisibility(View.GONE);
		}
		
		// Counts newline characters in the summary; each one adds a line to the height estimate
		// below. A null summary throws here, outside the try block.
		int enter_num = 0;
		Pattern enter = Pattern.compile("\n");
		Matcher m = enter.matcher(item.getSummary());
		while(m.find()){
			enter_num +=1;
		}
		
		int length =  item.getSummary().length();
		// Estimates the summary height from characters per line. With a 1080-pixel screen, 40
		// pixels of padding on each side and a 40-pixel text size, 1000/40 = 25 characters fit, so
		// a 60-character summary gives 2 lines. A count of zero becomes 1, one line is then added,
		// then one per newline and one more, so one newline yields 5 line heights. The minimum is
		// three lines. If fewer than one character fits, the division by zero is caught and the
		// height is left as it was.
		try{
			int width = screenWidth-holder.article_content.getPaddingLeft()-holder.article_content.getPaddingRight();
			int line_num = length/(width/(int)holder.article_content.getTextSize());
			if(line_num==0)line_num=1;
			if(line_num!=0){
				line_num += 1;
			}
			line_num += enter_num;
			line_num += 1;
			int height = holder.article_content.getLineHeight()*line_num;
			holder.article_content.setHeight(height);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		holder.article_content.setText(item.getSummary());
		holder.article_content.setOnClickListener(new OnArticleClickListener(item));
		// Only type 2 articles get the explicit read button, while the summary text opens the
		// article for every type.
		if(item.getType()==2){
			holder.article_read_bt.setVisibility(View.VISIBLE);
			holder.article_read_bt.setOnClickListener(new OnArticleClickListener(item));
		}
		else{
			holder.article_read_bt.setVisibility(View.GONE);
		}
		// A new label adapter is built on each bind and handed this item's tag list; the chip
		// listener is told the row position.
		if(item.getTagList()!=null&&item.getTagList().size()>0){
			holder.mLabelScrollView.setVisibility(View.VISIBLE);
			S_LabelHorizontalScrollViewAdapter adapterFirst = new S_LabelHorizontalScrollViewAdapter(this.activity);
			adapterFirst.setData(item.getTagList());
			holder.mLabelScrollView.initDatas(adapterFirst);
			holder.mLabelScrollView.setOnItemClickListener(new LabelOnItemClickListener(position));
		}
		else{
			holder.mLabelScrollView.setVisibility(View.GONE);
		}
		
		// The comment and like listeners get this row's bar views so they can update them on click
		// without a rebind.
		holder.comment_layout.setOnClickListener(new OnCommentClickListener(holder.bottom_comment_img,holder.bottom_comment_tv,item.getArticleId(),position));
		holder.bottom_comment_tv.setText(""+item.getCommentNum());
		
		holder.collection_layout.setOnClickListener(new OnCollectionClickListener(holder.bottom_collection_img,holder.bottom_collection_tv,item.getArticleId(),position));
		// Liked 0 draws the gray icon and 1 draws the filled one.
		if(item.getLiked()==0){
			holder.bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
		}
		else if(item.getLiked()==1){
			holder.bottom_collection_img.setBackgroundResource(R.drawable.like);
		}
		holder.bottom_collection_tv.setText(""+item.getLikeNum());
		
		// Share and report listeners are rebuilt on every bind with this row's type and article
		// id.
		holder.share_layout.setOnClickListener(new OnShareClickListener(item.getType(),item.getArticleId(),position));
		
		holder.report_layout.setOnClickListener(new OnReportClickListener(item.getArticleId()));
		
		holder.article_item_bottom_line_layout.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	/**
	 * Opens the article page for the message captured at bind time; both the summary text and the
	 * read button use it.
	 */
	public class OnArticleClickListener implements OnClickListener{
		private ArticleMessage message;
		public OnArticleClickListener(ArticleMessage message){
			this.message = message;
		}
		@Override
		public void onClick(View arg0) {
			showArticleDetail(message);
		}
		
	}
	
	
	public class LabelOnItemClickListener implements CustomHorizontalScrollView.OnItemClickListener{

		private int position;
		public LabelOnItemClickListener(int position){
			this.position = position;
		}
		
		/**
		 * Opens the tapped tag's detail page unless it is the tag set through setTagId, so tapping
		 * the current page's own tag does nothing.
		 */
		@Override
		public void onClick(View view, int pos, Object data) {
			TagList item = (TagList)data;
			if(tagId!=item.getTagId()){
				Bundle bundle = new Bundle();
				bundle.putInt("tagId", item.getTagId());
				activity.startActivity(LabelDetailPageActivity.class,bundle);
			}
			
		}
		
	}
	
	
	
	public class OnImgClickListener implements OnClickListener{

		private List<String> mPicList;
		
		public OnImgClickListener(List<String> list){
			mPicList = list;
		}
		
		@Override
		public void onClick(View v) {
			// The cast holds because getItemView always builds an ArrayList; the viewer starts at
			// the first image.
			showOriginalImage((ArrayList<String>)mPicList, 0);
		}
		
	}
	
	// 点击视频
		public class OnVideoClickListener implements OnClickListener {
			private String videoUrl;

			public OnVideoClickListener(String videoUrl) {
				this.videoUrl = videoUrl;
			}

			@Override
			public void onClick(View v) {
				showVideo(videoUrl);
			}
		}

		// 关注整个账号
		public class OnAttentionClickListener implements OnClickListener {
			private int followedUserId;
			private TextView mView;
			private int position;
			
			/**
			 * Only the ids and the row position are kept; the item itself is read again on click
			 * so its current relation decides between follow and unfollow.
			 */
			public OnAttentionClickListener(View view, int followedUserId,int posistion) {
				this.followedUserId = followedUserId;
				mView = (TextView) view;
				this.position = posistion;
			}

			@Override
			public void onClick(View v) {
				LoginUserInfoMessage loginUser = UserCache.getInstance().getUserLoginInfo();
				if(loginUser!=null){
					int followerUserId = loginUser.getUserId();
					ArticleMessage item = (ArticleMessage)getItem(position);
					if(item.getRelation()==0){
						
						// The request goes to AttentionBusiness, and the tapped button's text and
						// color change at once for immediate feedback.
						AttentionBusiness.getInstance().followPeople(followerUserId, followedUserId);
						mView.setTextColor(activity.getResources()
								.getColor(R.color.bg_999999));
						mView.setText(activity.getResources().getString(
								R.string.attentioned));
						// Every row by the same author is switched to followed, not only the
						// tapped one, and notifyDataSetChanged rebinds them so all their buttons
						// agree.
						int count = getCount();
						for(int i=0;i<count;i++){
							ArticleMessage item2 = (ArticleMessage)getItem(i);
							if(item2.getUserId()==followedUserId){
								item2.setRelation(1);
							}
						}
						notifyDataSetChanged();
					}
					else if(item.getRelation()==1){
						AttentionBusiness.getInstance().unfollowPeople(followerUserId, followedUserId);
						mView.setTextColor(activity.getResources().getColor(
								R.color.bg_4cc8c8));
						mView.setText(activity.getResources().getString(
								R.string.attention));
						int count = getCount();
						for(int i=0;i<count;i++){
							ArticleMessage item2 = (ArticleMessage)getItem(i);
							if(item2.getUserId()==followedUserId){
								item2.setRelation(0);
							}
						}
						notifyDataSetChanged();
					}
				}
				else{
					// Without a login the user is sent to log in and told why with a short toast;
					// the same fallback appears in the comment, like and report listeners.
					activity.startReloginActivity();
					ToastHelper.toastShort(activity,activity.getResources().getString(R.string.please_login));
				}
				
				
			}
		}
		
		public class OnAuthorClickListener implements OnClickListener{

			private int userid;
			public OnAuthorClickListener(int userid){
				this.userid = userid;
			}
			@Override
			public void onClick(View v) {
				// Passes the author id captured at bind time to PageUtils.gotoZoom.
				PageUtils.gotoZoom(activity, userid);
			}
			
		}
	
	/**
	 * Feeds tag chips to the CustomHorizontalScrollView. setData replaces the list reference
	 * rather than copying it, and getView casts every item to TagList.
	 */
	public class S_LabelHorizontalScrollViewAdapter<T> extends HorizontalScrollViewAdapter<T> {
		private LayoutInflater mInflater;
		private List<T> mDatas = new ArrayList<T>();
		private Context mContext;
		
		
		public S_LabelHorizontalScrollViewAdapter(Context context){
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.label3_item, parent,
						false);
				viewHolder.label_name = (TextView) convertView
						.findViewById(R.id.label_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TagList item = (TagList)getItem(position);
			// Only the first chip is prefixed with #; the rest show the bare tag name.
			if(position==0){
				viewHolder.label_name.setText("#"+item.getTagName());
			}
			else{
				viewHolder.label_name.setText(item.getTagName());
			}
			return convertView;
		}

		public void setData(List<T> list) {
			mDatas = list;
		}

		private class ViewHolder {
			TextView label_name;
		}
	}
	
	/**
	 * Holds the looked-up child views of one article row, stored in the row's tag so recycled rows
	 * can skip the findViewById calls.
	 */
	public class ViewHolder {
		
		public RelativeLayout article_item_date_layout;
		public RelativeLayout article_textlayout;

		public TextView article_recomment_date;

		public RelativeLayout article_item_author_layout;
		public CircleImageView author_img;
		public TextView author_name;
		public TextView author_date;
		public TextView attention_bt;

		public RelativeLayout article_item_article_layout;

		public TextView article_title;
		public RelativeLayout article_img_layout;
		public ImageView article_img;
		public TextView article_img_num;
		public TextView article_img_looklongpic;

		public RelativeLayout article_item_bottom_line_layout;

		public RelativeLayout video_layout;
		public ImageView video_img;
		public TextView article_content;
		public TextView article_read_bt;
		public CustomHorizontalScrollView mLabelScrollView;

		public TextView videoLength;
		public TextView videoSize;
		
		public ImageView bottom_comment_img;
		public TextView bottom_comment_tv;
		public ImageView bottom_collection_img;
		public TextView bottom_collection_tv;
		public ImageView bottom_share_img;
		public TextView bottom_share_tv;
		public RelativeLayout article_item_bottom_layout;
		
		public RelativeLayout comment_layout;
		public RelativeLayout collection_layout;
		public RelativeLayout share_layout;
		public RelativeLayout video_bt_layout;
		public RelativeLayout video_size_layout;
		
		public ImageView bottom_report_img;
		public TextView bottom_report_tv;
		public RelativeLayout report_layout;
		
		
	}
	
	
	/**
	 * Opens the comment page with the article id under the key articleId.
	 */
	public void showComment(int id){
		Bundle bundle = new Bundle();
		bundle.putInt("articleId", id);
		activity.startActivity(ArticleCommentPageActivity.class,bundle);
	}
	
	
	/**
	 * Sets the tag this list belongs to, which label clicks compare against.
	 */
	public void setTagId(int id){
		tagId = id;
	}
	
	/**
	 * The viewer receives the whole path list under imagelist and the index to start from under
	 * initposition.
	 */
	public void showOriginalImage(ArrayList<String> list,int position) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imagelist", list);
		bundle.putInt("initposition", position);
		activity.startActivity(PicShowPageActivity.class, bundle);
	}
	
	
	// 点击视频事件
		public void showVideo(String url) {
			// Hands the URL to any app that handles video/mp4 through an ACTION_VIEW intent; if
			// none is installed, startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setDataAndType(uri, "video/mp4");
			activity.startActivity(intent);
		}
		
	/**
	 * Only the article id is passed on, under articleId; the content page loads the rest itself.
	 */
	public void showArticleDetail(ArticleMessage item){
		Bundle bundle = new Bundle();
		bundle.putInt("articleId",item.getArticleId());
		activity.startActivity(ArticleContentPageActivity.class,bundle);
	}
		
		
	public class OnCommentClickListener implements OnClickListener{
		
		private int articleId;
		private ImageView imgview;
		private TextView tvView;
		private int position;
		public OnCommentClickListener(View view,View view2,int id,int position){
			articleId = id;
			imgview= (ImageView)view;
			tvView = (TextView)view2;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Only logged-in users reach the comment page; the item's commentState is set to 1
			// just before it opens.
			LoginUserInfoMessage loginUser = UserCache.getInstance().getUserLoginInfo();
			if(loginUser!=null){
				ArticleMessage item = (ArticleMessage)getItem(position);
				item.setCommentState(1);
				showComment(articleId);
			}
			else{
				activity.startReloginActivity();
				ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
			}
			
		}
		
	}
		
		public class OnCollectionClickListener implements OnClickListener{

			private int articleId;
			private ImageView imgview;
			private TextView tvView;
			private int position;
			public OnCollectionClickListener(View view,View view2,int id,int position){
				articleId = id;
				imgview= (ImageView)view;
				tvView = (TextView)view2;
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				LoginUserInfoMessage loginUser = UserCache.getInstance().getUserLoginInfo();
				if(loginUser!=null){
					int userId = loginUser.getUserId();
					ArticleMessage item = (ArticleMessage)getItem(position);
					// Toggles on the current liked flag: 0 likes, anything else unlikes. The model
					// and the two bar views change at once without a list refresh, and the count
					// never drops below zero, e.g. unliking with likeNum 0 leaves 0.
					if(item.getLiked()==0){
						item.setLiked(1);
						item.setLikeNum(item.getLikeNum()+1);
						LikeBusiness.getInstance().likeArticle(userId, articleId);
						imgview.setBackgroundResource(R.drawable.like);
						tvView.setText(""+item.getLikeNum());
					}
					else{
						item.setLiked(0);
						item.setLikeNum(item.getLikeNum()-1>=0?item.getLikeNum()-1:0);
						LikeBusiness.getInstance().dellikeArticle(userId, articleId);
						imgview.setBackgroundResource(R.drawable.like_gray);
						tvView.setText(""+item.getLikeNum());
					}
				}
				else{
					activity.startReloginActivity();
					ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
				}
				
			}
					
		}
		
		
		public class OnShareClickListener implements OnClickListener{

			private int type;
			private int articleId;
			private int position;
			public OnShareClickListener(int type,int id,int position){
				this.articleId = id;
				this.type = type;
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				// Sharing needs no login: the item's shareState is set to 1 and PageUtils.share
				// gets the type, the id and the item's current title.
				ArticleMessage item = (ArticleMessage)getItem(position);
				item.setShareState(1);
				PageUtils.share(activity,type,articleId,item.getTitle());
			}
			
		}
		
		public class OnReportClickListener implements OnClickListener{
		
			private int articleId;
			private int userid;
			
			public OnReportClickListener(int id){
				this.articleId = id;
			}
			
			
			@Override
			public void onClick(View v) {
				LoginUserInfoMessage loginUser = UserCache.getInstance().getUserLoginInfo();
				if(loginUser!=null){
					// userid is stored on the listener at click time so the nested sheet callbacks
					// can read it. The first sheet offers recommending the article to the user's
					// fans or reporting it.
					userid = loginUser.getUserId();
					new ActionSheetDialog(activity)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("推荐给我的粉丝",
							SheetItemColor.Black,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									ReportBusiness.getInstance().recommand2fans(OnReportClickListener.this.userid, OnReportClickListener.this.articleId);
									// The success toast is shown right after the call to
									// ReportBusiness returns.
									ToastHelper.toastShort(activity, "推荐成功");
								}
							})
					.addSheetItem("举报此内容",
							SheetItemColor.Red,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Reporting opens a second sheet whose three reasons send
									// codes 1, 2 and 3 to ReportBusiness in the order they are
									// listed.
									new ActionSheetDialog(activity)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("侵权盗用行为",
											SheetItemColor.Black,
											new OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													 ReportBusiness.getInstance().report(userid, articleId, 1);
												}
											})
									.addSheetItem("不良广告类信息",
											SheetItemColor.Black,
											new OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													ReportBusiness.getInstance().report(userid, articleId, 2);
												}
											})
									.addSheetItem("色情、政治等敏感信息",
											SheetItemColor.Black,
											new OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													ReportBusiness.getInstance().report(userid, articleId, 3);
												}
											})
										.show();
								}
							})
					.show();
					
				}
				else{
					activity.startReloginActivity();
					ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
				}
				
			}
			
		}
}
