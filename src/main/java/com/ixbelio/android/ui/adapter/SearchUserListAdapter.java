/*
 * Binds people search results to talentlist_item rows: avatar, nickname with the keyword
 * highlighted, fan and like counts, and a follow button whose text, color and background follow
 * the row's relation value. Tapping the avatar opens that user's page through PageUtils.gotoZoom;
 * tapping the button follows or unfollows through AttentionBusiness, flips the item's relation and
 * calls notifyDataSetChanged so rows redraw. The button is hidden on the logged-in user's own row,
 * and a tap with no login leads to the login screen instead.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.ui.activity.TeamanSearchPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TextUtilTools;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

/**
 * 
 * 搜素人物列表
 * 
 */
public class SearchUserListAdapter<T> extends BaseAdapter<T> {

	/**
	 * Typed as the search activity for its resources and startReloginActivity; the constructor
	 * cast throws ClassCastException for any other context.
	 */
	private TeamanSearchPageActivity mActivity;
	private String keyword = "";
	
	public SearchUserListAdapter(Context context) {
		super(context);
		mActivity = (TeamanSearchPageActivity)context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final TalentlistMessage message=(TalentlistMessage)getItem(position);
		ViewHolder holder=null;
		// Only a new row looks up its children; recycled rows reuse the holder kept in their tag.
		if(convertView==null){
			convertView=inflateItemView(R.layout.talentlist_item);
			holder=new ViewHolder();
			holder.master_item_layout=(RelativeLayout)convertView.findViewById(R.id.talentlist_item_layout);
			holder.header_img=(CircleImageView)convertView.findViewById(R.id.talentlist_item_header_img);
			holder.attention_bt=(TextView)convertView.findViewById(R.id.talentlist_item_attention_bt);
			holder.name=(TextView)convertView.findViewById(R.id.talentlist_item_name);
			holder.publishnum=(TextView)convertView.findViewById(R.id.talentlist_item_publishnum);
			holder.likenum=(TextView)convertView.findViewById(R.id.talentlist_item_likes);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		String picPath=PicPathUtil.convertPicPath(mActivity, message.getAvatar(),2);
		MyApplication.getInstance().getVolleyService()
				.loadImage(picPath, holder.header_img, R.drawable.default_avatar);
		
		SpannableStringBuilder finalStr = TextUtilTools.highlight(message.getNickname(), keyword);
		holder.name.setText(finalStr);
		holder.publishnum.setText(mActivity.getResources().getString(R.string.fans_num,message.getFans()));
		holder.likenum.setText(mActivity.getResources().getString(R.string.like_num,message.getBeLike()));
		
		// Relation 0 shows the active follow style; any other value, not only 1, shows the grey
		// followed style.
		if(message.getRelation()==0){
			holder.attention_bt.setTextColor(mActivity.getResources().getColor(R.color.bg_4cc8c8));
			holder.attention_bt.setText(mActivity.getResources().getString(R.string.attention));
			holder.attention_bt.setBackgroundResource(R.drawable.attention);
			
		}else{
			holder.attention_bt.setTextColor(mActivity.getResources().getColor(R.color.bg_999999));
			holder.attention_bt.setText(mActivity.getResources().getString(R.string.attentioned));
			holder.attention_bt.setBackgroundResource(R.drawable.attention_gray);
		}
		
		// Built with the user id alone, so the avatar listener keeps that id even if the item
		// later changes.
		holder.header_img.setOnClickListener(new OnAuthorClickListener(message.getUserId()));
		
		//若是搜到自己自己，则不显示关注按钮
		LoginUserInfoMessage userInfo =	UserCache.getInstance().getUserLoginInfo();
		// Both branches set visibility because a recycled row may have been the hidden own-user
		// row.
		if(userInfo != null && message.getUserId() == userInfo.getUserId()){
			holder.attention_bt.setVisibility(View.GONE);
		}else{
			holder.attention_bt.setVisibility(View.VISIBLE);
			holder.attention_bt.setOnClickListener(new OnAttentionClickListener(message));	
		}
		
		return convertView;
	}

	public class ViewHolder{
		public RelativeLayout master_item_layout;
		public CircleImageView header_img;
		public TextView attention_bt;
		public TextView name;
		public TextView publishnum;
		public TextView likenum;
	}
	
	/**
	 * 关注或者取消关注用户
	 * 
	 */
	public class OnAttentionClickListener implements View.OnClickListener{

		private TalentlistMessage message;
		
		public OnAttentionClickListener(TalentlistMessage message){
			this.message=message;
		}
		
		@Override
		public void onClick(View v) {
			
			// Login is checked at tap time, not when the row was bound.
			LoginUserInfoMessage userInfo=UserCache.getInstance().getUserLoginInfo();
			if(userInfo!=null){
				// Only relations 0 and 1 send a request; any other value is left as is, though the
				// list is still refreshed.
				if(message.getRelation()==0){
					AttentionBusiness.getInstance().followPeople(userInfo.getUserId(), message.getUserId());
					// The relation is changed locally right after the request call, so the next
					// bind already shows the new state.
					message.setRelation(1);
					
				}else if(message.getRelation()==1){
					AttentionBusiness.getInstance().unfollowPeople(userInfo.getUserId(), message.getUserId());
					message.setRelation(0);
				}
				
				// Redraws every row so the button style follows the changed relation.
				notifyDataSetChanged();
			}else{
				// Without a login no request is sent and the relation stays unchanged.
				mActivity.startReloginActivity();
				ToastHelper.toastShort(mActivity,
						mActivity.getResources().getString(R.string.please_login));
			}
		}
		
	}
	
	public class OnAuthorClickListener implements 
		View.OnClickListener{
		
		private int userid;
		
		public OnAuthorClickListener(int userid){
			this.userid=userid;
		}
		
		@Override
		public void onClick(View arg0) {
			PageUtils.gotoZoom(mActivity,userid);
		}
		
		}
	
	/**
	 * Only rows bound after this call use the new keyword.
	 */
	public void setKeyWord(String str){
		keyword = str;
	}
}
