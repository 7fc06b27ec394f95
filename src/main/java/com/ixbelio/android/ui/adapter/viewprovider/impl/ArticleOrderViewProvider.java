/*
 * Builds and binds one feed row for an article that a followed user acted on, and wires every tap
 * target in that row. The host adapter passes a recycled view and the item to getItemView, which
 * sets up or reuses an ArticleViewHolder and then fills the author header, the body (first image,
 * video, summary and tags) and the bottom action bar. setContext must run first, because it stores
 * the activity and the screen size that getItemView and every listener read. Each inner listener
 * captures the values of its row and routes the tap to a page of the activity or to a business
 * singleton.
 */
package com.ixbelio.android.ui.adapter.viewprovider.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.modle.bean.AllattentionsMessage.ArticleDetail;
import com.ixbelio.android.modle.bean.AllattentionsMessage.ArticleDetail.TagList;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.modle.business.ReportBusiness;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.adapter.HorizontalScrollViewAdapter;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.ixbelio.android.ui.widget.ActionSheetDialog.SheetItemColor;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView.OnItemClickListener;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleOrderViewProvider implements IViewProvider {
	/**
	 * Set only by setContext; getItemView and all listeners use it to reach resources and to start
	 * pages.
	 */
	private MainPageActivity activity;
	/**
	 * Screen size in pixels, set by setContext and used to scale images and estimate the summary
	 * height.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Overwritten with the title of the last bound row that has one; rows are not read back from
	 * it.
	 */
	private String title = "";
	/**
	 * Caches the child views of one inflated row so that a recycled row skips the findViewById
	 * lookups.
	 */
	class ArticleViewHolder {
		private CircleImageView author_img;
		private TextView author_name;
		private TextView author_time;
		private TextView article_item_desc;
		private RelativeLayout delete_layout;
		private RelativeLayout content_layout;
		private TextView article_title;
		private RelativeLayout article_img_layout;
		private ImageView article_img;
		private TextView article_img_num;
		private TextView article_img_looklongpic;
		private RelativeLayout video_layout;
		private ImageView video_img;
		private RelativeLayout video_bt_layout;
		public RelativeLayout video_size_layout;
		public TextView videoLength;
		public TextView videoSize;
		private TextView article_content;
		private TextView article_read_bt;
		private CustomHorizontalScrollView mLabelScrollView;
		private RelativeLayout comment_layout;
		private ImageView bottom_comment_img;
		private TextView bottom_comment_tv;
		private RelativeLayout collection_layout;
		private ImageView bottom_collection_img;
		private TextView bottom_collection_tv;
		private RelativeLayout share_layout;
		private ImageView bottom_share_img;
		private TextView bottom_share_tv;
		private RelativeLayout report_layout;
		private ImageView bottom_report_img;
		private TextView bottom_report_tv;
		private RelativeLayout article_item_bottom_layout, article_item_bottom_line_layout;

	}
	/**
	 * Fills a row from an AllattentionsMessage. Because rows are recycled, every branch below sets
	 * each optional view's visibility in both directions; otherwise a view shown for an earlier
	 * item would stay visible for the next.
	 */
	@Override
	public View getItemView(int position, View view, LayoutInflater inflater,
			Object item) {
		AllattentionsMessage dto = (AllattentionsMessage) item;
		
		ArticleViewHolder holder;
		// A null view means a new row: inflate it and store the holder as its tag. Otherwise the
		// tag set here is cast back.
		if (view == null) {
			view = inflater.inflate(R.layout.allattentions_article_item, null, false);
			holder = new ArticleViewHolder();
			holder.author_img= (CircleImageView)view.findViewById(R.id.author_img);
			holder.author_name= (TextView) view.findViewById(R.id.author_name);
			holder.author_time= (TextView)view.findViewById(R.id.author_time);
			holder.article_item_desc=(TextView)view.findViewById(R.id.article_item_desc);
			
			holder.delete_layout= (RelativeLayout)view.findViewById(R.id.delete_layout);
			holder.content_layout= (RelativeLayout)view.findViewById(R.id.content_layout);
			holder.article_title= (TextView)view.findViewById(R.id.article_title);
			holder.article_img_layout= (RelativeLayout)view.findViewById(R.id.article_img_layout);
			holder.article_img= (ImageView)view.findViewById(R.id.article_img);
			holder.article_img_num= (TextView)view.findViewById(R.id.article_img_num);
			holder.article_img_looklongpic=(TextView)view.findViewById(R.id.article_img_looklongpic);
			
			holder.video_layout= (RelativeLayout)view.findViewById(R.id.video_layout);
			holder.video_img= (ImageView)view.findViewById(R.id.video_img);
			holder.video_bt_layout= (RelativeLayout)view.findViewById(R.id.video_bt_layout);
			holder.video_size_layout=(RelativeLayout)view.findViewById(R.id.video_size_layout);
			holder.videoLength=(TextView)view.findViewById(R.id.videoLength);
			holder.videoSize=(TextView)view.findViewById(R.id.videoSize);
			holder.article_content= (TextView)view.findViewById(R.id.article_content);
			holder.article_read_bt = (TextView)view.findViewById(R.id.article_read_bt);
			
			holder.mLabelScrollView= (CustomHorizontalScrollView)view.findViewById(R.id.label_horizontalScrollView);
			holder.comment_layout= (RelativeLayout)view.findViewById(R.id.comment_layout);
			holder.bottom_comment_img=(ImageView)view.findViewById(R.id.bottom_comment_img);	
			holder.bottom_comment_tv= (TextView)view.findViewById(R.id.bottom_comment_tv);
			holder.collection_layout= (RelativeLayout)view.findViewById(R.id.collection_layout);
			holder.bottom_collection_img=(ImageView)view.findViewById(R.id.bottom_collection_img);	
			holder.bottom_collection_tv= (TextView)view.findViewById(R.id.bottom_collection_tv);

			holder.share_layout= (RelativeLayout)view.findViewById(R.id.share_layout);
			holder.bottom_share_img=(ImageView)view.findViewById(R.id.bottom_share_img);	
			holder.bottom_share_tv= (TextView)view.findViewById(R.id.bottom_share_tv);
			
			holder.share_layout= (RelativeLayout)view.findViewById(R.id.share_layout);
			holder.bottom_share_img=(ImageView)view.findViewById(R.id.bottom_share_img);	
			holder.bottom_share_tv= (TextView)view.findViewById(R.id.bottom_share_tv);
			
			holder.report_layout= (RelativeLayout)view.findViewById(R.id.report_layout);
			holder.bottom_report_img=(ImageView)view.findViewById(R.id.bottom_report_img);	
			holder.bottom_report_tv= (TextView)view.findViewById(R.id.bottom_report_tv);
			
			holder.article_item_bottom_line_layout= (RelativeLayout)view.findViewById(R.id.article_item_bottom_line_layout);

			view.setTag(holder);
			
		}else{
			holder = (ArticleViewHolder)view.getTag();
		}
		// The author header is bound for every item, including items whose article is missing or
		// whose status is not 0.
		final String auth_imgUrl = PicPathUtil.convertPicPath(activity, dto.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(auth_imgUrl, holder.author_img, R.drawable.default_avatar);
		holder.author_img.setOnClickListener(new OnAuthorClickListener(dto.getUserId()));
		holder.author_name.setText(dto.getNickname());
		holder.author_time.setText(TimeUtil.converSpecialTimeStr(dto.getOperTime()));
		// The operation type selects the description line. Types other than 1, 3 and 9 leave the
		// text from whatever item this view showed before.
		if(dto.getOperType()==1){
			holder.article_item_desc.setText(activity.getResources().getString(R.string.allattentions_articleDetail_item_desc1));	
		}else if(dto.getOperType()==3){
			holder.article_item_desc.setText(activity.getResources().getString(R.string.allattentions_articleDetail_item_desc2));
		}else if(dto.getOperType()==9){
			holder.article_item_desc.setText(activity.getResources().getString(R.string.allattentions_articleDetail_item_desc3));
		}
		// Only a present article with status 0 gets its content; any other case shows the delete
		// layout instead and skips all body binding.
		if(dto.getArticleDetail()!=null&&dto.getArticleDetail().getStatus()==0){
			holder.delete_layout.setVisibility(View.GONE);
			holder.content_layout.setVisibility(View.VISIBLE);
			if(dto.getArticleDetail().getTitle()!=null&&!dto.getArticleDetail().getTitle().equals("")){
				holder.article_title.setVisibility(View.VISIBLE);
				holder.article_title.setText(dto.getArticleDetail().getTitle());
				title = dto.getArticleDetail().getTitle();
			}else{
				holder.article_title.setVisibility(View.GONE);
			}
		
			// The image block needs both a positive image count and a non-empty image list; only
			// the first image is shown, and its recorded size decides the height.
			if(dto.getArticleDetail().getImgNum()>0&&dto.getArticleDetail().getImage()!=null&&dto.getArticleDetail().getImage().size()>0){
				holder.article_img_layout.setVisibility(View.VISIBLE);
				holder.article_img_num.setVisibility(View.VISIBLE);
				holder.article_img.setVisibility(View.VISIBLE);
				LayoutParams params = (LayoutParams) holder.article_img.getLayoutParams();
				List<ArticleDetail.ImageSize> imgSizeList = dto.getArticleDetail().getImageSize();
				// A missing or empty size list yields null, which leads to the fallback of half
				// the screen height.
				ArticleDetail.ImageSize imgSize = (imgSizeList!=null&&imgSizeList.size()>0)?imgSizeList.get(0):null;
				String imgUrl = PicPathUtil.convertPicPath(activity, dto.getArticleDetail().getImage().get(0), 5);
				// A zero width or height would divide by zero below, so such sizes also take the
				// half-screen fallback.
				if(imgSize!=null&&(imgSize.getWidth()!=0&&imgSize.getHeight()!=0)){
					// Scales the image to the screen width while keeping its aspect ratio.
					// Example: screenWidth 1080 and an image of 600x900 give 1080*900/600 = 1620
					// pixels.
					int tempHeight = screenWidth*imgSize.getHeight()/imgSize.getWidth();
					// Integer division of height by width, so 600x1500 gives 2 and 600x3000 gives
					// 5.
					int mul = imgSize.getHeight()/imgSize.getWidth();
					// Heights up to 1.2 screen heights are kept as computed. With screenHeight
					// 1920 the cap is 2304, so the 1620 from the example fits.
					if(tempHeight<=1.2*screenHeight){
						params.height=tempHeight;
						holder.article_img.setLayoutParams(params);
						MyApplication.getInstance().getVolleyService().loadImage(imgUrl, holder.article_img,R.drawable.image_stub_load);
						holder.article_img_looklongpic.setVisibility(View.GONE);
					}else{
						// Taller images are clamped to the cap. A 600x3000 image would need 5400
						// pixels and gets 2304 instead.
						params.height=(int) (1.2*screenHeight);
						holder.article_img.setLayoutParams(params);
						// Only when height exceeds twice the width (mul 3 or more) does the image
						// anchor at its top and the long-picture hint appear. A 600x1500 image
						// (mul 2) is stretched to the box with FIT_XY.
						if(mul>2){
							holder.article_img.setScaleType(ScaleType.FIT_START);
							holder.article_img_looklongpic.setVisibility(View.VISIBLE);
						}else{
							holder.article_img.setScaleType(ScaleType.FIT_XY);
							holder.article_img_looklongpic.setVisibility(View.GONE);
						}
						MyApplication.getInstance().getVolleyService().loadImage(imgUrl, holder.article_img,R.drawable.image_stub_load);
					}
				}else{
					params.height=screenHeight/2;
					holder.article_img.setLayoutParams(params);
					MyApplication.getInstance().getVolleyService().loadImage(imgUrl, holder.article_img,R.drawable.image_stub_load);
					holder.article_img_looklongpic.setVisibility(View.GONE);
				}
				// Copies every image URL into an ArrayList, which OnImgClickListener later casts
				// back to ArrayList for the viewer.
				List<String> picList=new ArrayList<String>();
				int picnum=dto.getArticleDetail().getImage().size();
				for(int i=0;i<picnum;i++){
					String url=dto.getArticleDetail().getImage().get(i);
					picList.add(url);
				}
				holder.article_img_num.setText(""+picnum);
				holder.article_img.setOnClickListener(new OnImgClickListener(picList));
			}else{
				holder.article_img_layout.setVisibility(View.GONE);
				holder.article_img_num.setVisibility(View.GONE);
				holder.article_img.setVisibility(View.GONE);
				holder.article_img_looklongpic.setVisibility(View.GONE);
			}
			
			// Type 3 shows the video block, and getVideo() must then be non-null. The tap target
			// is the button layout, not the thumbnail.
			if(dto.getArticleDetail().getType()==3){
				holder.video_layout.setVisibility(View.VISIBLE);
				MyApplication.getInstance().getVolleyService().loadImage(dto.getArticleDetail().getVideo().getThumbnail(), holder.video_img, R.drawable.image_stub_load);
				holder.video_bt_layout.setOnClickListener(new OnVideoClickListener(dto.getArticleDetail().getVideo().getVideoUrl()));
				// The size row appears if either length or size is positive, but only the length,
				// in seconds, is written into it.
				if(dto.getArticleDetail().getVideo().getVideoLength()>0||dto.getArticleDetail().getVideo().getVideoSize()>0){
					holder.video_size_layout.setVisibility(View.VISIBLE);
					holder.videoLength.setText("时长："+dto.getArticleDetail().getVideo().getVideoLength()+"秒");
				}else{
					holder.video_size_layout.setVisibility(View.GONE);
				}
				
			}else{
				holder.video_layout.setVisibility(View.GONE);
			}
			

			// Counts the newline characters in the summary; each one adds a line to the height
			// estimate. getSummary() must be non-null, since this call sits outside the try below.
			Pattern pt=Pattern.compile("\n");
			Matcher m=pt.matcher(dto.getArticleDetail().getSummary());
			int lineNum=0;
			while(m.find()){
				lineNum++;
			}
			int textLength=dto.getArticleDetail().getSummary().length();
			try {
				// Estimates wrapped lines as characters divided by characters per line. Example:
				// width 1080, padding 20+20 and text size 40 give 1040/40 = 26 chars per line, so
				// a 100-char summary gives 100/26 = 3. A text size larger than the usable width
				// makes the divisor 0, and the catch below leaves the height unset.
				int lines=textLength/((screenWidth-holder.article_content.getPaddingLeft()-holder.article_content.getPaddingRight())/(int)holder.article_content.getTextSize());
				// The wrapped count is at least 1 and then always gets one extra line.
				if(lines==0){
					lines=1;
				}
				if(lines!=0){
					lines=lines+1;
				}
				// Height is newlines plus wrapped lines plus one, times the line height. The
				// example above with 2 newlines gives (2+4+1) = 7 lines.
				int contentheight=(lineNum+lines+1)*holder.article_content.getLineHeight();
				holder.article_content.setHeight(contentheight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.article_content.setText(dto.getArticleDetail().getSummary());
			holder.article_content.setOnClickListener(new OnArticleClickListener(dto));
		
			// The separate read button appears only for type 2; the summary text opens the article
			// for every type.
			if(dto.getArticleDetail().getType()==2){
				holder.article_read_bt.setVisibility(View.VISIBLE);
				holder.article_read_bt.setOnClickListener(new OnArticleClickListener(dto));
			}else{
				holder.article_read_bt.setVisibility(View.GONE);
			}
	        
			// A fresh tag adapter is built on each bind, so a recycled scroll view always shows
			// the current item's tags.
			if(dto.getArticleDetail().getTagList()!=null&&dto.getArticleDetail().getTagList().size()>0){
				holder.mLabelScrollView.setVisibility(View.VISIBLE);
				S_LabelHorizontalScrollViewAdapter mayLikeAdapter= new S_LabelHorizontalScrollViewAdapter<ArticleDetail.TagList>(activity);
				mayLikeAdapter.setData(dto.getArticleDetail().getTagList());
				holder.mLabelScrollView.initDatas(mayLikeAdapter);
				holder.mLabelScrollView.setOnItemClickListener(new LabelOnItemClickListener(position));
			}else{
				holder.mLabelScrollView.setVisibility(View.GONE);
			}
			
			// Comment, like, share and report targets all capture this item's article id, so taps
			// act on the article bound last to this row.
			holder.comment_layout.setOnClickListener(new OnCommentClickListener(holder.bottom_comment_img,holder.bottom_comment_tv,dto.getArticleDetail().getArticleId(),position));
			holder.bottom_comment_tv.setText(""+dto.getArticleDetail().getCommentNum());
			
			holder.collection_layout.setOnClickListener(new OnCollectionClickListener(holder.bottom_collection_img,holder.bottom_collection_tv,dto.getArticleDetail().getArticleId(),dto));
			// Liked values other than 0 or 1 leave the icon from the previous item.
			if(dto.getArticleDetail().getLiked()==0){
				holder.bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
			}else if(dto.getArticleDetail().getLiked()==1){
				holder.bottom_collection_img.setBackgroundResource(R.drawable.like);
			}
			holder.bottom_collection_tv.setText(""+dto.getArticleDetail().getLikeNum());	
			holder.share_layout.setOnClickListener(new OnShareClickListener(dto.getArticleDetail().getType(),dto.getArticleDetail().getArticleId(),dto.getArticleDetail().getTitle()));
			holder.report_layout.setOnClickListener(new OnReportClickListener(dto.getArticleDetail().getArticleId()));
			// Set visible in this branch only; the deleted branch leaves it as the previous item
			// set it.
			holder.article_item_bottom_line_layout.setVisibility(View.VISIBLE);
		}else{
			holder.delete_layout.setVisibility(View.VISIBLE);
			holder.content_layout.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Must be called before any getItemView, and the context must be a MainPageActivity or the
	 * cast throws ClassCastException. The screen size is read once here and not refreshed.
	 */
	@Override
	public void setContext(Context context) {
		this.activity = (MainPageActivity)context;
		//---获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	/**
	 * Opens the full article page, passing only the article id in the bundle.
	 */
	public void showArticleDetail(AllattentionsMessage dto) {
		Bundle bundle = new Bundle();
		bundle.putInt("articleId", dto.getArticleDetail().getArticleId());
		activity.startActivity(ArticleContentPageActivity.class, bundle);
	}
	/**
	 * Opens the comment page with the list position and the article id; OnCommentClickListener
	 * calls this only for a logged-in user.
	 */
	public void showComment(int pos, int articleId) {
		Bundle bundle = new Bundle();
		bundle.putInt("pos", pos);
		bundle.putInt("articleId", articleId);
		activity.startActivity(ArticleCommentPageActivity.class, bundle);
	}
	/**
	 * Opens the image viewer at the given starting index; the list must be an ArrayList so that it
	 * fits into the Bundle.
	 */
	public void showOriginalImage(ArrayList<String> imagelist,int initPosition){
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imagelist", imagelist);
		bundle.putInt("initposition", initPosition);
		activity.startActivity(PicShowPageActivity.class, bundle);
	}
	/**
	 * Hands the URL to any app that can view mp4 video through an implicit ACTION_VIEW intent.
	 */
	public void showVideo(String videoUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(videoUrl);
		intent.setDataAndType(uri, "video/mp4");
		activity.startActivity(intent);
	}
	
	/**
	 * Supplies the tag chips for the horizontal label strip; getItemView fills one with the
	 * TagList entries of its article.
	 */
	public class S_LabelHorizontalScrollViewAdapter<T> extends HorizontalScrollViewAdapter<T> { 
		
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Starts empty and is replaced by reference in setData, so a count is available before
		 * data is set.
		 */
		private List<T> mDatas = new ArrayList<T>();
	
		public S_LabelHorizontalScrollViewAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
	
		public int getCount() {
			return mDatas.size();
		}
	
		public Object getItem(int position) {
			return mDatas.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Recycles chip views through a ViewHolder tag, the same pattern getItemView uses for
		 * whole rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.label3_item, parent, false);
				viewHolder.label_name = (TextView) convertView.findViewById(R.id.label_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			// Assumes T is TagList; the cast fails for any other element type.
			TagList tag = (TagList) getItem(position);
			// Only the first chip gets a leading "#", so three tags show as "#a", "b" and "c".
			if(position==0){
				viewHolder.label_name.setText("#"+tag.getTagName()); 
			}else{
				viewHolder.label_name.setText(tag.getTagName());
			}
			return convertView;

		}
	
		private class ViewHolder {
			TextView label_name;
		}
	
		/**
		 * Keeps the caller's list itself, so later changes to that list show up on the next
		 * getView.
		 */
		public void setData(List<T> mDatas) {
			this.mDatas = mDatas;
		}
	
	}
	/**
	 * Opens the detail page of the tapped tag; the row position stored here is not read in
	 * onClick.
	 */
	public class LabelOnItemClickListener implements OnItemClickListener {
		private int position;
		 public LabelOnItemClickListener(int position){
			 this.position = position;
		 }
		@Override
		public void onClick(View view, int pos, Object obj) {
				// The scroll view passes the tapped element, which is a TagList for the adapter
				// built in getItemView.
				TagList tag=(TagList) obj;
				Bundle bundle = new Bundle();
				bundle.putInt("tagId", tag.getTagId());		
				activity.startActivity(LabelDetailPageActivity.class, bundle);
		}
	
	}
	//作者
	public class OnAuthorClickListener implements OnClickListener{
		/**
		 * User id of the row author, captured at bind time and passed to PageUtils.gotoZoom on
		 * tap.
		 */
		private int userid;
		
		public OnAuthorClickListener(int userid){
			this.userid = userid;
		}
		
	
		@Override
		public void onClick(View v) {
			PageUtils.gotoZoom(activity,userid);
		}
		
	}
	//打开文章详情
	public class OnArticleClickListener implements OnClickListener{
		/**
		 * Holds the whole message, so the article id is read at tap time from this object.
		 */
		private AllattentionsMessage dto;
		public OnArticleClickListener(AllattentionsMessage dto){
			this.dto = dto;
		}
		@Override
		public void onClick(View arg0) {
			ArticleOrderViewProvider.this.showArticleDetail(dto);
		}
		
	}
	//图片视频 ，端有视频播放的功能
	public class OnVideoClickListener implements OnClickListener{
		/**
		 * Captured when the row is bound; a null URL would reach Uri.parse in showVideo.
		 */
		private String videoUrl;
		public OnVideoClickListener(String videoUrl){
			this.videoUrl = videoUrl;	
		}
		@Override
		public void onClick(View arg0) {
			ArticleOrderViewProvider.this.showVideo(videoUrl);
		}
		
	}
	//图片新闻 查看大图

	public class OnImgClickListener implements OnClickListener{
		/**
		 * Always the ArrayList built in getItemView, which makes the cast in onClick succeed.
		 */
		private List<String> mPicList;
		public OnImgClickListener(List<String> mPicList){
			this.mPicList = mPicList;
		}
		
		@Override
		public void onClick(View arg0) {
			// Opening the viewer at index 0 matches the fact that the row shows only the first
			// image.
			ArticleOrderViewProvider.this.showOriginalImage((ArrayList<String>) mPicList, 0);
		}
		
	}
	//点赞
	public class OnCollectionClickListener implements OnClickListener{
		/**
		 * The row's icon and count views plus its message; the taps below update the message and
		 * these views directly.
		 */
		private ImageView imgview;
		private TextView  tvView;
		private int articleId;
		private AllattentionsMessage message;
		public OnCollectionClickListener(View imgview,View tvView,int articleId,AllattentionsMessage message){
			this.articleId = articleId;
			this.imgview = (ImageView)imgview;
			this.tvView = (TextView)tvView;
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			// A null cached login means not logged in: the like state is left unchanged, and the
			// user is sent to log in and shown a toast.
			LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
			if(userInfo!=null){
				int userid = userInfo.getUserId();
				// Toggles locally first, changing the message fields and both views at once, so
				// the row shows the new state without waiting for LikeBusiness. A re-bind of the
				// row reads the changed liked flag and count from the same message.
				if(message.getArticleDetail().getLiked()==0){
					message.getArticleDetail().setLiked(1);
					message.getArticleDetail().setLikeNum(message.getArticleDetail().getLikeNum()+1);
					LikeBusiness.getInstance().likeArticle(userid, articleId);
					imgview.setBackgroundResource(R.drawable.like);
					tvView.setText(""+message.getArticleDetail().getLikeNum());
				}else{
					message.getArticleDetail().setLiked(0);
					// Unliking floors the count at zero. Example: liked 1 with likeNum 0 stays at
					// 0 instead of becoming -1.
					message.getArticleDetail().setLikeNum(message.getArticleDetail().getLikeNum()-1>=0?message.getArticleDetail().getLikeNum()-1:0);
					LikeBusiness.getInstance().dellikeArticle(userid, articleId);
					imgview.setBackgroundResource(R.drawable.like_gray);
					tvView.setText(""+message.getArticleDetail().getLikeNum());
				}
			}else{
				activity.startReloginActivity();
				ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));

			}
		}
		
	}

	//评论
	public class OnCommentClickListener implements OnClickListener{
		/**
		 * The icon, count and position are captured, but only the position and article id are
		 * passed on to showComment.
		 */
		private ImageView imgview;
		private TextView  tvView;
		private int articleId;
		private int position;
		public OnCommentClickListener(View imgview,View tvView,int articleId,int position){
			this.articleId = articleId;
			this.imgview = (ImageView)imgview;
			this.tvView = (TextView)tvView;
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
			// Comments need a login; without one the same re-login and toast path as likes is
			// taken.
			if(userInfo!=null){
				ArticleOrderViewProvider.this.showComment(position, articleId);
			}else{
				activity.startReloginActivity();
				ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
			}
		}
	}

	//分享
	public class OnShareClickListener implements OnClickListener{
		/**
		 * Captured at bind time and passed unchanged to PageUtils.share; title may be null or
		 * empty when the article has none.
		 */
		private int articleId;
		private  int type;
		private String title;
		
		public OnShareClickListener(int type,int articleId,String title){
			this.articleId = articleId;
			this.type = type;
			this.title = title;
		}
		
		@Override
		public void onClick(View view) {
			PageUtils.share(activity, type, articleId, title);
		}
		
	}
	
	//举报
	public class OnReportClickListener implements OnClickListener{
		private int articleId;
		/**
		 * Filled on each tap from the logged-in user and then read by the nested sheet callbacks,
		 * which run later.
		 */
		private int userid ;
		
		public OnReportClickListener(int articleId){
			this.articleId = articleId;
		}
		
		@Override
		public void onClick(View view) {
			LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
			if(userInfo!=null){
				userid = userInfo.getUserId();
				// Without a login no sheet appears. With one, the first sheet offers recommending
				// the article to fans or reporting it, and reporting opens a second sheet.
				new ActionSheetDialog(activity).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("推荐给我的粉丝", SheetItemColor.Black,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Sends the recommendation and shows a success toast right away, without
						// waiting for any result.
						ReportBusiness.getInstance().recommand2fans(userid,articleId);
                        ToastHelper.toastShort(activity, "推荐成功");
										
				       }
				   }).addSheetItem("举报此内容", SheetItemColor.Red,
				   new OnSheetItemClickListener() {
					    @Override
					    public void onClick(int which) {
						   // A second cancelable sheet lists three report reasons; each item sends
						   // the same user and article with its own reason code from 1 to 3.
						   new ActionSheetDialog(activity).builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("侵权盗用行为", SheetItemColor.Black,new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Report calls show no toast, unlike the recommendation above.
									ReportBusiness.getInstance().report(userid, articleId, 1);
								}
							})
							.addSheetItem("不良广告类信息", SheetItemColor.Black,new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									ReportBusiness.getInstance().report(userid, articleId, 2);
								}
							})
							.addSheetItem("色情、政治等敏感信息", SheetItemColor.Black,new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									ReportBusiness.getInstance().report(userid, articleId, 3);
								}
							}).show();
							
					   }
				}).show();
				
			}else{
				activity.startReloginActivity();
				ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));

			}
		
		}
		
	}
}
