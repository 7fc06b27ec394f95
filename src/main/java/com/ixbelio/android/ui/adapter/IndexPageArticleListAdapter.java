/*
 * Binds the main page's article feed, held in the shared UserCache article list, into list rows,
 * and wires each row's buttons to follow, like, comment, share, report and navigation actions.
 * Every count and item lookup goes back through getData, so the cache list is the one source that
 * rows and click listeners read and change; setData appends to it and setNewData clears it first.
 * getView inflates a row once, caches its views in a ViewHolder, then rebinds every part on each
 * call: a date header when the day changes, author and follow state, title, first image sized to
 * the screen, video block, summary height, tags and bottom bar. Listeners capture the row position
 * or ids at bind time; on click they reread the item at that position, update it in place, and
 * either refresh the row's views directly or call notifyDataSetChanged. Follow, comment, like and
 * report first require a logged-in user from UserCache, and otherwise open the relogin page with a
 * toast.
 */
package com.ixbelio.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.Info;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.modle.business.ReportBusiness;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class IndexPageArticleListAdapter<T> extends BaseAdapter{
	
	private static final String TAG= "IndexPageArticleListAdapter";
	
	/**
	 * Per-day article counts for the date header, matched against the converDate2 form of each
	 * item's recommend time; replaced by setInfo.
	 */
	private List<Info> info=new ArrayList<Info>();
    private String LastDate = "";
    private String title="";
    /**
     * Last list taken from the cache by getData or setData; initData clears it.
     */
    private List<T> mList;
    /**
     * Hosting activity, used for resources, for its startActivity(Class, Bundle) and
     * startReloginActivity helpers, and as the inflater context.
     */
    public MainPageActivity activity;
    /**
     * Screen pixel size, read once in the constructor; it sizes the article image and estimates
     * how many summary characters fit on one line.
     */
    int screenWidth;
    int screenHeight;
    
    public IndexPageArticleListAdapter (Context context){
    	
    	    // The cast requires the context to be a MainPageActivity; any other context fails here
    	    // with a ClassCastException.
    	    this.activity = (MainPageActivity) context;
    	    
    	    DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
    }
    
    @Override
    public int getCount() {
        // Returns 0 when the cache list is null or empty, so a missing cache shows an empty list
        // instead of failing.
        return ((getData()!=null && getData().size()!=0) ? getData().size() : 0) ;
    }

    public  List<T> getData(){
    	// Rereads the cache on every call, so getCount, getItemData and every listener see the
    	// current shared list, including what setData appended.
    	mList=UserCache.getInstance().getArticlelist();
    	return mList;
   
    }
    
    @Override
    public Object getItem(int arg0) {
        return getItemData(arg0);
    }
    
    public Object getItemData(int arg0) {
        // Returns null only when the cache list is null; a position outside the list still throws
        // from get.
        return (getData()!=null ? getData().get(arg0) : null);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    public LayoutInflater getLayoutInflater() {
        return (activity!=null ? LayoutInflater.from(activity) : null);
    }

    @SuppressLint("LongLogTag")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// The item is cast to ArticleMessage whatever T is, so the cached list must hold
    	// ArticleMessage objects.
    	ArticleMessage msg=(ArticleMessage) getItemData(position);
    	ViewHolder holder = null;
    	
    	// Views are looked up once per inflated row and kept in the holder as the row's tag.
    	// Recycled rows skip the lookups, but every view below is still rebound because a recycled
    	// row keeps showing its previous item's state.
    	if(convertView == null){
    		convertView = getLayoutInflater().inflate(R.layout.article_item, null, false);
    		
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
    		holder.article_img_num = (TextView) convertView.findViewById(R.id.article_img_num);
    		holder.article_img_looklongpic = (TextView) convertView.findViewById(R.id.article_img_looklongpic);
    		holder.video_layout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
    		holder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
    		holder.video_bt_layout = (RelativeLayout) convertView.findViewById(R.id.video_bt_layout);
    		holder.video_size_layout = (RelativeLayout) convertView.findViewById(R.id.video_size_layout);
    		holder.videoLength = (TextView) convertView.findViewById(R.id.videoLength);
    		holder.videoSize = (TextView) convertView.findViewById(R.id.videoSize);
    		holder.article_content = (TextView) convertView.findViewById(R.id.article_content);
    		holder.article_read_bt = (TextView) convertView.findViewById(R.id.article_read_bt);
    		holder.mLabelScrollView = (CustomHorizontalScrollView) convertView.findViewById(R.id.label_horizontalScrollView);
    		
    		holder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
    		holder.bottom_comment_img = (ImageView) convertView.findViewById(R.id.bottom_comment_img);
    		holder.bottom_comment_tv = (TextView) convertView.findViewById(R.id.bottom_comment_tv);
    		holder.collection_layout = (RelativeLayout) convertView.findViewById(R.id.collection_layout);
    		holder.bottom_collection_img = (ImageView) convertView.findViewById(R.id.bottom_collection_img);
    		holder.bottom_collection_tv = (TextView) convertView.findViewById(R.id.bottom_collection_tv);
    		holder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
    		holder.bottom_share_img = (ImageView) convertView.findViewById(R.id.bottom_share_img);
    		holder.bottom_share_tv = (TextView) convertView.findViewById(R.id.bottom_share_tv);
    		holder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
    		holder.bottom_share_img = (ImageView) convertView.findViewById(R.id.bottom_share_img);
    		holder.bottom_share_tv = (TextView) convertView.findViewById(R.id.bottom_share_tv);
    		holder.report_layout = (RelativeLayout) convertView.findViewById(R.id.report_layout);
    		holder.bottom_report_img = (ImageView) convertView.findViewById(R.id.bottom_report_img);
    		holder.bottom_report_tv = (TextView) convertView.findViewById(R.id.bottom_report_tv);
    		holder.article_item_bottom_line_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_bottom_line_layout);
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// Two formats of the same recommend time: currentDate is displayed and compared with the
    	// previous row, while currentTime is the key looked up in the info counts.
    	String currentDate = TimeUtil.converDate(msg.getRecommandTime());
    	String currentTime = TimeUtil.converDate2(msg.getRecommandTime());
    	
    	   int newarticlenum = 0;
           int size = info.size();
          // Date
           if (position == 0) {
               LastDate = currentDate;
               holder.article_item_date_layout.setVisibility(View.VISIBLE);
               for (int i = 0; i < size; i++) {
                   if (currentTime.equals(info.get(i).getDate())) {
                       newarticlenum = info.get(i).getNum();
                       break;
                   } else {
                       newarticlenum = 0;
                   }
               }
               holder.article_recomment_date.setText(currentDate+"  " + newarticlenum + "篇");
           } else if (!currentDate.equals(TimeUtil.converDate(((ArticleMessage) getItemData(position - 1)).getRecommandTime()))) {
               LastDate = currentDate;
               holder.article_item_date_layout.setVisibility(View.VISIBLE);
               for (int i = 0; i < size; i++) {
                   if (currentTime.equals(info.get(i).getDate())) {
                       newarticlenum = info.get(i).getNum();
                       break;
                   } else {
                       newarticlenum = 0;
                   }
               }
               holder.article_recomment_date.setText(currentDate+"  " + newarticlenum + "篇");
           } else {
               // Hiding must be explicit, because a recycled row may still carry the header of the
               // item it showed before.
               holder.article_item_date_layout.setVisibility(View.GONE);
           }

          // 文章作者信息
           String url=PicPathUtil.convertPicPath(activity, msg.getAvatar(), 2);
           MyApplication.getInstance().getVolleyService().loadImage(url, holder.author_img, R.drawable.default_avatar);
           holder.author_img.setOnClickListener(new OnAuthorClickListener(msg.getUserId()));
           holder.author_name.setText(msg.getNickname());
           // The author time text is still filled in, but the view stays hidden.
           holder.author_date.setVisibility(View.GONE);
           holder.author_date.setText(TimeUtil.converSpecialTimeStr(msg.getTime()));
           // Relation 0 means not followed and gets the teal follow style; any other value gets
           // the gray followed style.
           if(msg.getRelation()==0){
			   holder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
			   holder.attention_bt.setText(activity.getResources().getString(R.string.attention));
			   holder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention));
		   }else{
			   holder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_999999));
			   holder.attention_bt.setText(activity.getResources().getString(R.string.attentioned));
			   holder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention_gray));
		   }
           // This local info shadows the field of the same name: the header counts above read the
           // field, and this one is the logged-in user. The follow button is hidden only on the
           // user's own articles. When nobody is logged in it stays visible with its listener,
           // which then does the login check.
           LoginUserInfoMessage info=UserCache.getInstance().getUserLoginInfo();
           if (info!=null&&msg.getUserId()==info.getUserId()) {
        	   holder.attention_bt.setVisibility(View.GONE);
				
			}else{
				holder.attention_bt.setVisibility(View.VISIBLE);
				//关注
				holder.attention_bt.setOnClickListener(new OnAttentionClickListener(holder.attention_bt,msg.getUserId(),position));
			}
           
           
           //文章题目
           if(msg.getTitle()!= null && !msg.getTitle().equals("")) {
        	   holder.article_title.setVisibility(View.VISIBLE);
        	   holder.article_title.setText(msg.getTitle());
        	   title=msg.getTitle();
           } else { 
        	   holder.article_title.setVisibility(View.GONE);
        	   } 
           //文章图片
           if(msg.getImgNum()>0 && msg.getImage() != null &&  msg.getImage().size() > 0){
        	   holder.article_img_layout.setVisibility(View.VISIBLE);
        	   holder.article_img_num.setVisibility(View.VISIBLE);
               holder.article_img.setVisibility(View.VISIBLE);
        	   
               ViewGroup.LayoutParams layoutParams=holder.article_img.getLayoutParams();
        	   ArticleMessage.ImageSize m=(msg.getImageSize()!=null&&msg.getImageSize().size()>0)?msg.getImageSize().get(0):null;
               String imgUrl=PicPathUtil.convertPicPath(activity, msg.getImage().get(0), 5);
        	   // With unknown or zero dimensions the height falls back to half the screen height,
        	   // which also keeps the width out of the division below.
        	   if(m==null || m.getWidth()==0||m.getHeight()==0){
                   layoutParams.height=screenHeight/2;
        		   holder.article_img.setLayoutParams(layoutParams);
         		   MyApplication.getInstance().getVolleyService().loadImage(imgUrl, holder.article_img,R.drawable.image_stub_load);
         		   holder.article_img_looklongpic.setVisibility(View.GONE);
        	   }else{
                   // The image is scaled to full screen width: a 600x400 image on a 1080-wide
                   // screen gets 1080*400/600 = 720 px. Heights up to 1.2 screen heights are kept
                   // and taller ones are capped there. shuchi is the integer ratio of height to
                   // width, so a 500x3000 image gives 6, is drawn from the top and shows the
                   // long-picture hint, while 1000x2500 gives 2 and is fitted to the box.
                   int imgHeight=screenWidth*m.getHeight()/m.getWidth();
                   int shuchi= m.getHeight()/m.getWidth();
                   if(imgHeight<= screenHeight*1.2){
               	     layoutParams.height=imgHeight;
        		     holder.article_img.setLayoutParams(layoutParams);
                     MyApplication.getInstance().getVolleyService().loadImage(imgUrl, holder.article_img,R.drawable.image_stub_load);
                     holder.article_img_looklongpic.setVisibility(View.GONE);						
                   }else{
            	     layoutParams.height=(int) (screenHeight*1.2);
        		     holder.article_img.setLayoutParams(layoutParams);
        		     if(shuchi>2){
            	         holder.article_img.setScaleType(ImageView.ScaleType.FIT_START);
          			     holder.article_img_looklongpic.setVisibility(View.VISIBLE);
        		     }else{
       		              holder.article_img.setScaleType(ImageView.ScaleType.FIT_XY);
            		      holder.article_img_looklongpic.setVisibility(View.GONE);
        		     }
            	     MyApplication.getInstance().getVolleyService().loadImage(imgUrl, holder.article_img,R.drawable.image_stub_load);
        		   }
        	   }
        	   // The click listener gets its own ArrayList of every image path, which
        	   // OnImgClickListener relies on when it casts; the badge shows the total count.
        	   List<String> mlist = new ArrayList<String>();
			   int pictotal = msg.getImage().size();
			   for(int i = 0;i < pictotal; i++) {
				   mlist.add(msg.getImage().get(i));
			  }             
			   holder.article_img_num.setText(""+pictotal);
			   holder.article_img.setOnClickListener(new OnImgClickListener(mlist));
           } else {
        	   // Every image view and the long-picture hint are hidden so a recycled row shows
        	   // none of its previous item's picture.
        	   holder.article_img_layout.setVisibility(View.GONE);
        	   holder.article_img_num.setVisibility(View.GONE);
               holder.article_img.setVisibility(View.GONE);
               holder.article_img_looklongpic.setVisibility(View.GONE);
           }
           //视频
           if(msg.getType() == 3 ){
        	   holder.video_layout.setVisibility(View.VISIBLE);
        	   MyApplication.getInstance().getVolleyService().loadImage(msg.getThumbnail(), holder.video_img,R.drawable.image_stub_load);
        	   /**
        	    * 是否显示视频长度和大小
        	    */
        	   if(msg.getVideoLength() > 0 || msg.getVideoSize()>0){
        		   holder.video_size_layout.setVisibility(View.VISIBLE);
            	   holder.videoLength.setText("时长："+msg.getVideoLength()+"秒");
        	    }else{
        	    	holder.video_size_layout.setVisibility(View.GONE);
        	    }
        	   holder.video_bt_layout.setOnClickListener(new OnVideoClickListener(msg.getVideoUrl()));
           }else{
        	   holder.video_layout.setVisibility(View.GONE);
           }
           
           //文章简介/
    	   Pattern p = Pattern.compile("\n");   
           Matcher m = p.matcher(msg.getSummary());   
           int count = 0;   
           while (m.find()) {   
              count++;   
            } 
           int contentlength =msg.getSummary().length();
        
           // If anything in here throws, such as a division by zero when the text size or
           // characters per line round to 0, the trace is printed and the height is left as it
           // was.
           try {
        	   int textview_length = (screenWidth-holder.article_content.getPaddingLeft()-holder.article_content.getPaddingRight()) / (int)holder.article_content.getTextSize();

        	   int iCount = contentlength / textview_length;
              if (iCount==0){
                   iCount =1 ;
             }
             int line = 0;
            // iCount is at least 1 after the check above, so this branch always runs.
            if(iCount!=0)
                    line = iCount+1;
            line+=count+1;
                   int highth = line * holder.article_content.getLineHeight();
                   holder.article_content.setHeight(highth);
            } catch (Exception e) {
                   e.printStackTrace();
                   }
           holder.article_content.setText(msg.getSummary());
           // Tapping the summary opens the article detail page, as the read button does for long
           // articles.
           holder.article_content.setOnClickListener(new OnArticleClickListener(msg));
           
           //判断是不是长文
           if(msg.getType() == 2){
        	   holder.article_read_bt.setVisibility(View.VISIBLE);
        	   holder.article_read_bt.setOnClickListener(new OnArticleClickListener(msg));
           }else{
        	   holder.article_read_bt.setVisibility(View.GONE);
           }
           
           
           //标签
           if(msg.getTagList() != null &&  msg.getTagList().size() > 0){
               holder.mLabelScrollView.setVisibility(View.VISIBLE);
               S_LabelHorizontalScrollViewAdapter label_adapter= new S_LabelHorizontalScrollViewAdapter(activity);
   			   label_adapter.setData(msg.getTagList());
               holder.mLabelScrollView.initDatas(label_adapter);
   			   holder.mLabelScrollView.setOnItemClickListener(new LabelOnItemClickListener(position));
           }else{
        	   holder.mLabelScrollView.setVisibility(View.GONE);
           }
           
           //文章评论
           holder.comment_layout.setOnClickListener(new OnCommentClickListener(holder.bottom_comment_img,holder.bottom_comment_tv,msg.getArticleId(),position));
           holder.bottom_comment_tv.setText(""+msg.getCommentNum());
           //喜欢
      	   holder.collection_layout.setOnClickListener(new OnCollectionClickListener(holder.bottom_collection_img,holder.bottom_collection_tv,msg.getArticleId(),position));
    	  
               // 改变图标
               if (msg.getLiked() == 0) {
                   holder.bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
               } else if (msg.getLiked() == 1) {
            	   holder.bottom_collection_img.setBackgroundResource(R.drawable.like);
               }
               holder.bottom_collection_tv.setText(""+msg.getLikeNum());
           // Share carries the article type, id and position; report carries only the article id.
           holder.share_layout.setOnClickListener(new OnShareClickListener(msg.getType(),msg.getArticleId(),position));
           holder.report_layout.setOnClickListener(new OnReportClickListener(msg.getArticleId()));
           
           holder.article_item_bottom_line_layout.setVisibility(View.VISIBLE);
    	
    	  return convertView;
    }
    
    
	/**
	 * Supplies tag names to a row's horizontal label strip. It inflates label3_item for each tag
	 * and prefixes only the first with "#", so tags A and B show as "#A" and "B". Items must be
	 * ArticleMessage.TagList, since getView casts them.
	 */
	public class S_LabelHorizontalScrollViewAdapter<T> extends HorizontalScrollViewAdapter<T>{

    	private List<T> mDatas = new ArrayList<T>();
        private LayoutInflater mInflater;

        private Context mContext;
        
        public S_LabelHorizontalScrollViewAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mDatas.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }
        
        @Override
    	 public View getView(int arg0, View convertView, ViewGroup parent) {
        	ViewHolder mViewHolder = null;

            if (convertView == null){
                mViewHolder = new ViewHolder();
            	convertView = mInflater.inflate(
                        R.layout.label3_item, parent, false);
            	 mViewHolder.label_name = (TextView) convertView.findViewById(R.id.label_name);
                convertView.setTag(mViewHolder);
            	
            }else{
            	 mViewHolder = (ViewHolder) convertView.getTag();
            }
         
            ArticleMessage.TagList result=(ArticleMessage.TagList)getItem(arg0);
            if(arg0==0){
            	mViewHolder.label_name.setText("#"+result.getTagName());
            }else{
            mViewHolder.label_name.setText(result.getTagName());
            }
            
            return convertView;
        }
        
        private class ViewHolder {
        	TextView label_name;
        }
    	
    	/**
    	 * Keeps the caller's list reference instead of copying it.
    	 */
    	public void setData(List<T> mDatas2) {
			this.mDatas = mDatas2;
		}

    }
    
    
    //关注listener
    public class OnAttentionClickListener implements View.OnClickListener{
    	
    	private int followedUserId;
    	private TextView mView;
    	private int position;
    	
    	public OnAttentionClickListener(View v ,int followedUserId,int position){
    		this.followedUserId=followedUserId;
    		this.mView=(TextView) v;
    		this.position=position;
    	}

		@Override
		public void onClick(View v) {
			
			// Reads the item's relation at click time, not at bind time, and toggles it: 0
			// follows, 1 unfollows, any other value does nothing. The tapped button's text and
			// color change at once.
			LoginUserInfoMessage info=UserCache.getInstance().getUserLoginInfo();
			if(info!=null){
				int userId=info.getUserId();
				ArticleMessage msg=(ArticleMessage) getItemData(position);
				if(msg.getRelation()==0){
					//关注
					AttentionBusiness.getInstance().followPeople(userId, followedUserId);
					mView.setTextColor(activity.getResources().getColor(R.color.bg_999999));
					mView.setText(activity.getResources().getString(R.string.attentioned));
					
					// Every cached item by the same author gets the new relation, so the rebind
					// from notifyDataSetChanged draws all of that author's buttons alike,
					// background included.
					int size=getCount();
					for (int i = 0; i < size; i++) {
						ArticleMessage msg2=(ArticleMessage) getItemData(i);
						if (msg2.getUserId()==followedUserId) {
							msg2.setRelation(1);
						}
					}
					
					notifyDataSetChanged();
				}else if(msg.getRelation()==1){
					//取消关注
					AttentionBusiness.getInstance().unfollowPeople(userId, followedUserId);
					mView.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
					mView.setText(activity.getResources().getString(R.string.attention));
					
					int size=getCount();
					for (int i = 0; i < size; i++) {
						ArticleMessage msg2=(ArticleMessage) getItemData(i);
						if (msg2.getUserId()==followedUserId) {
							msg2.setRelation(0);
						}
					}
					
					notifyDataSetChanged();
					
				}
			}else{
				// Without a login the follow request is not sent; the relogin page opens and a
				// toast asks the user to log in.
				activity.startReloginActivity();
				ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
			}
	
		}
    }
    
        
        //评论listener
        public class OnCommentClickListener implements View.OnClickListener{
        	
        	private int articleId;
        	private ImageView imgview;
        	private TextView tvView;
        	private int position;
        	public OnCommentClickListener(View img,View tv,int articleId,int position){
        		this.articleId=articleId;
        		this.imgview = (ImageView)img;
        		this.tvView = (TextView)tv;
        		this.position=position;
        	}

    		@Override
    		public void onClick(View v) {
    			 // Marks the cached item's commentState before opening the comment page with the
    			 // row position and article id. Logged-out users are sent to relogin instead.
    			 LoginUserInfoMessage info=UserCache.getInstance().getUserLoginInfo();
    			 //判断是否登录，未登录弹出登录页
    			 if (info != null) {
    			     // 修改被点击过状态
                     ArticleMessage msg=(ArticleMessage) getItemData(position);
                     // 修改列表item中UserCache 中的点击状态
                     msg.setCommentState(1);
				       showComment(position,articleId);	
    			 } else {
    				 activity.startReloginActivity();
    				 ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
    			 }
		     }
        }
        
      //喜欢listener
        public class OnCollectionClickListener implements View.OnClickListener{
        	
        	private int articleId;
        	private ImageView imgview;
        	private TextView tvView;
        	private int position;
        	public OnCollectionClickListener(View img,View tv,int articleId,int position){
        		this.articleId=articleId;
        		this.imgview = (ImageView)img;
        		this.tvView = (TextView)tv;
        		this.position=position;
        	}

    		@Override
    		public void onClick(View v) {
    			 // The like toggle changes the cached item, the count, the icon and the text right
    			 // away, then sends the request through LikeBusiness. Any liked value other than 0
    			 // counts as liked and is undone.
    			 LoginUserInfoMessage info=UserCache.getInstance().getUserLoginInfo();
    			 //判断是否登录，未登录弹出登录页
    			 if (info != null) {
    				 int userId=info.getUserId();
    				 ArticleMessage msg=(ArticleMessage) getItemData(position);
    				 //改变like状态
    				 if(msg.getLiked()==0){
	    				  msg.setLiked(1);
	    				  msg.setLikeNum(msg.getLikeNum()+1);
				   			LikeBusiness.getInstance().likeArticle(userId, articleId);
		                    imgview.setBackgroundResource(R.drawable.like);
		                    tvView.setText(""+msg.getLikeNum());
    				 }else{
    					 msg.setLiked(0);
    					 // The count never drops below 0: unliking an item with likeNum 0 leaves
    					 // it at 0.
    					 msg.setLikeNum(msg.getLikeNum()-1>=0?msg.getLikeNum()-1:0);
    					    LikeBusiness.getInstance().dellikeArticle(userId, articleId);
    					    imgview.setBackgroundResource(R.drawable.like_gray);
    					    tvView.setText(""+msg.getLikeNum());
    					 
    				 }
					
    			 } else {
    				 activity.startReloginActivity();
    				 ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
    			 }
		     }
        }
    
      //分享listener
        public class OnShareClickListener implements View.OnClickListener{
        	private int articleId;
        	private int type;
        	private int position;
        	public OnShareClickListener(int type , int articleId , int position){
        		this.articleId = articleId;
        		this.type = type;
        		this.position=position;
        	}
    		/**
    		 * Share needs no login. It marks shareState on the cached item, then passes type, id
    		 * and the current title to PageUtils.share.
    		 */
    		@Override
    		public void onClick(View v) {
    		/**
    		 * 修改被点击过状态
    		 */
    		ArticleMessage msg=(ArticleMessage) getItemData(position);
    		msg.setShareState(1);
    		PageUtils.share(activity,type,articleId,msg.getTitle());
    		}
       }
        
        //举报listener
        public class OnReportClickListener implements View.OnClickListener{
        	private int articleId;
        	/**
        	 * Set on each click and read later by the sheet callbacks, which run after the user
        	 * picks an option.
        	 */
        	private int userid;
        	public OnReportClickListener(int articleId){
        		this.articleId=articleId;
        	}

    		@Override
    		public void onClick(View v) {
    			 LoginUserInfoMessage info=UserCache.getInstance().getUserLoginInfo();
   			     if (info != null) {
    			     userid=info.getUserId();
    				 
    				 // The first sheet offers recommend to fans, which shows a success toast, and
    				 // report, which opens a second sheet whose three choices send report codes 1,
    				 // 2 and 3. Both sheets close on back or on a touch outside.
    				 ActionSheetDialog dialog=new ActionSheetDialog(activity).builder()
    				  .setCancelable(true)
    			      .setCanceledOnTouchOutside(true)
    				  .addSheetItem("推荐给我的粉丝", ActionSheetDialog.SheetItemColor.Black, 
    							  new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									ReportBusiness.getInstance().recommand2fans(userid, articleId);
									ToastHelper.toastShort(activity,"推荐成功");
	  								
								}
							})
						.addSheetItem("举报此内容",ActionSheetDialog.SheetItemColor.Red, 
								  new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										new ActionSheetDialog(activity).builder()
								    					  .setCancelable(true)
								    				      .setCanceledOnTouchOutside(true)
								    					  .addSheetItem("侵权盗用行为", ActionSheetDialog.SheetItemColor.Black, 
								    								  new ActionSheetDialog.OnSheetItemClickListener() {
																	@Override
																	public void onClick(int which) {
																		// 举报1
																		ReportBusiness.getInstance().report(userid,articleId,1);
								    	  								
																	}
																})
																.addSheetItem("不良广告类信息", ActionSheetDialog.SheetItemColor.Black, 
																		new ActionSheetDialog.OnSheetItemClickListener() {
																			@Override
																			public void onClick(int which) {
																				// 举报2
																				ReportBusiness.getInstance().report(userid,articleId,2);
												    							
																			}
																		})
																.addSheetItem("色情、政治等敏感信息", ActionSheetDialog.SheetItemColor.Black, 
																		new ActionSheetDialog.OnSheetItemClickListener() {
																			@Override
																			public void onClick(int which) {
																				// 举报3
																				ReportBusiness.getInstance().report(userid,articleId,3);
								    									
																			}
																		})
																		.show();
							    	  								
									   }
									});
					    	
					    	dialog.show();
    			 }else{
    				 activity.startReloginActivity();
    				 ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
    			 }
		     }
        }
    	
    /**
     * Appends to the list the cache returns, stores it back, then redraws. addAll is called on it
     * directly, so the cache must supply a list even right after initData has cleared it.
     */
    public void setData(List<T> list){
  	  mList=UserCache.getInstance().getArticlelist();
	  mList.addAll(list);
	  UserCache.getInstance().setArticlelist(mList);
	  notifyDataSetChanged();
    }
    
    /**
     * Replaces the feed: the cache and the local list are cleared before the new page is appended.
     */
    public void setNewData(List<T> list){
        initData();
        setData(list);
    }
    
    /**
     * mList is usually the same object getData took from the cache, so clearing it also empties
     * that list wherever else it is still held.
     */
    public void initData(){
		UserCache.getInstance().clearArticlelistCache();
		if(mList!=null){
		mList.clear();
		mList = null ;
		}
    }
    
    //图片点击查看原图listener
    public class OnImgClickListener implements View.OnClickListener {

		private List<String> mPicList;
		
		public OnImgClickListener(List<String> list){
			this.mPicList = list;
		}

		@Override
		public void onClick(View view) {
			// The viewer always opens at the first image; the cast holds because getView builds
			// the list as an ArrayList.
			showOriginalImage((ArrayList<String>) mPicList, 0);	
		}
    }
    
    /**显示原图
     * showOriginalImage
     */
    public void showOriginalImage(ArrayList<String> imageUrls, int initPosition)
    {
        // Passes the image paths and the starting index under the keys imagelist and initposition.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imagelist", imageUrls);
        bundle.putInt("initposition", initPosition);
        activity.startActivity(PicShowPageActivity.class, bundle);
    }
    
    
    //播放视频listener
    public class OnVideoClickListener implements View.OnClickListener {

		private String videoUrl;
		public OnVideoClickListener(String url){
			this.videoUrl = url;
		}

		@Override
		public void onClick(View view) {
			showVideo(videoUrl);
		}
    }
    
    public class OnArticleClickListener implements View.OnClickListener{    	
    	private ArticleMessage msg;    	
    	public OnArticleClickListener(ArticleMessage msg) {
    		this.msg=msg;		
	    }
    	
    	
		@Override
		public void onClick(View v) {
			showArticleDetail(msg);
		}
    	
    }
    
    //头像姓名点击listerner
    public class OnAuthorClickListener implements View.OnClickListener{    	
    	private int userid;
    	
    	public OnAuthorClickListener(int id) {
    		this.userid=id;
		}
		@Override
		public void onClick(View v) {
			PageUtils.gotoZoom(activity,userid);
		}
    	
    }

	/**
	 * 文章评论
	 *
	 * @param position
	 * @param articleId
	 */
	public void showComment(int position,int articleId) {
		// The comment page gets the row position under pos and the article id under articleId.
		Bundle bundle = new Bundle();
		//添加传递过去的需要观看的文章的ID
		bundle.putInt("pos", position);
		bundle.putInt("articleId", articleId);
		activity.startActivity(ArticleCommentPageActivity.class, bundle);
	}

	/**
	 * 文章详情
	 *
	 * @param msg
	 */
	public void showArticleDetail(ArticleMessage msg) {
		Bundle bundle = new Bundle();
		// Only the article id is passed; the detail page gets no other field of the message.
		bundle.putInt("articleId", msg.getArticleId());
		activity.startActivity(ArticleContentPageActivity.class, bundle);
	}

	/**
	 * 播放视频
	 * @param url
	 */
	public void showVideo(String url) {
		// An implicit ACTION_VIEW intent with an mp4 MIME type hands the URL to whichever
		// installed app plays video.
		Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
	    intent.setDataAndType(uri, "video/mp4");
	   	activity.startActivity(intent);
	}
	
	//标签点击详情
	public class LabelOnItemClickListener implements CustomHorizontalScrollView.OnItemClickListener{

		/**
		 * The constructor stores the row position, but onClick uses its own parameter and the
		 * tapped tag object instead.
		 */
		private int position;
		
		public LabelOnItemClickListener(int postion){
			this.position=postion;
		}
		
		@Override
		public void onClick(View view, int position,Object object) {
               // The object is cast to TagList, matching what S_LabelHorizontalScrollViewAdapter
               // holds; only the tag id goes to the label page.
               ArticleMessage.TagList   tag=(ArticleMessage.TagList)object;
               Bundle bundle = new Bundle();
        	   bundle.putInt("tagId", tag.getTagId());
        	   activity.startActivity(LabelDetailPageActivity.class, bundle);
		}
 
	}


	/**
	 * The date header reads this list on its next getView, so rows already drawn keep their old
	 * counts until they are rebound.
	 */
	public void setInfo(List<Info> info) {
		this.info = info;
		
	}
	
	/**
	 * Row subviews found once per inflated article_item and stored as that row's tag for reuse.
	 */
	public class ViewHolder{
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
		public RelativeLayout video_layout;
		public ImageView video_img;
		public RelativeLayout video_bt_layout;
		public RelativeLayout video_size_layout;
		public TextView videoLength;
		public TextView videoSize;
		public TextView article_content;
		public TextView article_read_bt;
		public CustomHorizontalScrollView mLabelScrollView;
		public RelativeLayout comment_layout;
		public ImageView bottom_comment_img;
		public TextView bottom_comment_tv;
		public RelativeLayout collection_layout;
		public ImageView bottom_collection_img;
		public TextView bottom_collection_tv;
		public RelativeLayout share_layout;
		public ImageView bottom_share_img;
		public TextView bottom_share_tv;
		public RelativeLayout report_layout;
		public ImageView bottom_report_img;
		public TextView bottom_report_tv;
		public RelativeLayout article_item_bottom_layout;
		public RelativeLayout article_item_bottom_line_layout;
	}

}
