/*
 * Binds new-follower notifications into rows with an avatar, a nickname and a follow button whose
 * look reflects the current relation. Pressing the button follows or unfollows through
 * AttentionBusiness, flips the relation stored in the message and redraws the list. On the next
 * bind the button's text and colours come from that updated message. Without a login, the button
 * starts the re-login screen and shows a toast instead. The context must be a NewFansPageActivity,
 * since it is cast to one.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.NewFanslistMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.ui.activity.NewFansPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

public class NewFansAdapter<T> extends BaseAdapter<T> {
	private NewFansPageActivity mContext;

	public NewFansAdapter(Context context) {
		super(context);
		this.mContext = (NewFansPageActivity) context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The item is cast to NewFanslistMessage, so the list must hold only that type.
		NewFanslistMessage message = (NewFanslistMessage) getItem(position);
		if (convertView == null) {
			convertView = inflateItemView(R.layout.newfanslist_item);
			holder = new ViewHolder();
			holder.newfanslist_item = (RelativeLayout) convertView
					.findViewById(R.id.newfanslist_item);
			holder.newfanslist_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.newfanslist_item_layout);
			holder.header_img = (CircleImageView) convertView
					.findViewById(R.id.newfanslist_item_header_img);
			holder.attention_bt = (TextView) convertView
					.findViewById(R.id.newfanslist_item_attention_bt);
			holder.name = (TextView) convertView
					.findViewById(R.id.newfanslist_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*
		 * 以下是从bean中取数据进行绑定,有多个TextView的按顺序绑,其他涉及到url的数据如imageview的绑定都需要你根据imageview的绑定的例子中进行调用
		 */
		String http_url = PicPathUtil.convertPicPath(mContext,
				message.getAvatar(), 2);

		MyApplication
				.getInstance()
				.getVolleyService()
				.loadImage(http_url, holder.header_img,
						R.drawable.default_avatar);

		holder.name.setText(message.getNickname());
		// New entries (isNew 1) get the white background and all others the off-white one. Both
		// branches set a colour, so recycled rows never keep a stale one.
		if (message.getIsNew() == 1) {
			holder.newfanslist_item
					.setBackgroundResource(R.color.bg_ffffff);
		} else {
			holder.newfanslist_item
					.setBackgroundResource(R.color.bg_f8f8f8);
		}
		holder.header_img.setOnClickListener(new OnAuthorClickListener(message
				.getUserId()));
		// Relation 0 shows the follow label in the accent colour on the normal background. Any
		// other value shows the followed label in grey on the grey background.
		if (message.getRelation() == 0) {
			holder.attention_bt.setTextColor(
					mContext.getResources().getColor(R.color.bg_4cc8c8));
			holder.attention_bt.setText(mContext.getResources().getString(
					R.string.attention));
			holder.attention_bt.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.attention));
		} else {
			holder.attention_bt.setTextColor(
					mContext.getResources().getColor(R.color.bg_999999));
			holder.attention_bt.setText(mContext.getResources().getString(
					R.string.attentioned));
			holder.attention_bt.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.attention_gray));
		}
		// The listener keeps the message object itself, so the relation it changes is what the
		// next bind reads.
		holder.attention_bt.setOnClickListener(new OnAttentionClickListener(
				message, position));
		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row skips the view lookups.
	 */
	public class ViewHolder {
		public RelativeLayout newfanslist_item;
		public RelativeLayout newfanslist_item_layout;
		public CircleImageView header_img;
		public TextView name;
		public TextView attention_bt;
	}

	/*
	 * 头像点击监听
	 */
	public class OnAuthorClickListener implements View.OnClickListener {
		private int userid;

		public OnAuthorClickListener(int userid) {
			this.userid = userid;

		}

		@Override
		public void onClick(View v) {

			PageUtils.gotoZoom(mContext, userid);
		}

	}

	public class OnAttentionClickListener implements View.OnClickListener {
		private NewFanslistMessage message;
		private int position;

		public OnAttentionClickListener(NewFanslistMessage message,
				int position) {
			this.message = message;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LoginUserInfoMessage l_message = UserCache.getInstance()
					.getUserLoginInfo();
			if (l_message != null) {
				// The local relation flips right after the request is issued, without using any
				// result from the call, so the button changes at once.
				if (message.getRelation() == 0) {
					AttentionBusiness.getInstance().followPeople(
							l_message.getUserId(), message.getUserId());
					message.setRelation(1);
				} else {
					AttentionBusiness.getInstance().unfollowPeople(
							l_message.getUserId(), message.getUserId());
					message.setRelation(0);
				}
				// Redraws the list so getItemView re-reads the flipped relation and restyles the
				// button.
				NewFansAdapter.this.notifyDataSetChanged();
			} else {
				 /*
		          * 未登录，开始登录方法
		          */
		         
		        mContext.startReloginActivity();
		        ToastHelper.toastShort(mContext, mContext.getResources().getString(R.string.please_login));
		        
			}

		}

	}

}
