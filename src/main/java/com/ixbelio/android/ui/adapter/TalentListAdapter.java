/*
 * Binds a list of followable users to rows showing an avatar, a nickname, publish and like counts,
 * and a follow button. getItemView reuses recycled rows through a ViewHolder stored in the view's
 * tag, fills each row from a TalentlistMessage and attaches new click listeners. The follow
 * listener flips the item's relation field in place and calls notifyDataSetChanged, so the next
 * bind redraws the button from that field. Login info from UserCache decides whether the button
 * shows, and whether a click follows, unfollows or sends the user to log in.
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
import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.ui.activity.TalentListPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

/**
 * 关注达人列表适配器
 */
public class TalentListAdapter<T> extends BaseAdapter<T> {
	/**
	 * Held as the list activity rather than a plain Context, because startReloginActivity is only
	 * reachable on that type.
	 */
	private TalentListPageActivity mContext;  

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public RelativeLayout master_item_layout;
		public CircleImageView header_img;
		public TextView attention_bt;
		public TextView name;
		public TextView publishnum;
		public TextView likenum;
	}

	public TalentListAdapter(Context context) {
		super(context);
		// The constructor must receive a TalentListPageActivity; any other Context throws
		// ClassCastException here.
		this.mContext = (TalentListPageActivity) context;
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		final TalentlistMessage item = (TalentlistMessage) getItem(position);

		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder stored as its tag. Otherwise the holder saved at that earlier inflate is read
		// back.
		if (convertView == null) {
			convertView = inflateItemView(R.layout.talentlist_item);
			holder = new ViewHolder();

			holder.master_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.talentlist_item_layout);
			holder.header_img = (CircleImageView) convertView
					.findViewById(R.id.talentlist_item_header_img);
			holder.attention_bt = (TextView) convertView
					.findViewById(R.id.talentlist_item_attention_bt);
			holder.name = (TextView) convertView
					.findViewById(R.id.talentlist_item_name);
			holder.publishnum = (TextView) convertView
					.findViewById(R.id.talentlist_item_publishnum);
			holder.likenum = (TextView) convertView
					.findViewById(R.id.talentlist_item_likes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String picPath = PicPathUtil.convertPicPath(mContext,
				item.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService()
				.loadImage(picPath, holder.header_img, R.drawable.default_avatar);

		holder.name.setText(item.getNickname());
		holder.publishnum.setText(mContext.getResources()
				.getString(R.string.fabu_num, item.getPublicNum()));
		holder.likenum.setText(mContext.getResources().getString(
				R.string.like_num, item.getLikeNum()));

		// Both branches set the colour, text and background, since a recycled row may still show
		// the other state.
		if (item.getRelation() == 0) { // 未关注
			holder.attention_bt.setTextColor(mContext.getResources().getColor(
					R.color.bg_4cc8c8));
			holder.attention_bt.setText(mContext.getResources().getString(
					R.string.attention));
			holder.attention_bt.setBackgroundResource(R.drawable.attention);
		} else { // 已关注
			holder.attention_bt.setTextColor(mContext.getResources().getColor(
					R.color.bg_999999));
			holder.attention_bt.setText(mContext.getResources().getString(
					R.string.attentioned));
			holder.attention_bt
					.setBackgroundResource(R.drawable.attention_gray);
		}

		// Listeners are replaced on every bind so a recycled row never acts on the user it showed
		// before.
		holder.header_img.setOnClickListener(new OnAuthorClickListener(
				item.getUserId()));
		LoginUserInfoMessage loginfo = UserCache.getInstance()
				.getUserLoginInfo();
		// The user's own entry hides the button. The else branch makes it visible again because a
		// recycled row may have been hidden. With no login info every row shows the button.
		if (loginfo != null && item.getUserId() == loginfo.getUserId()) {
			holder.attention_bt.setVisibility(View.GONE);
		} else {
			holder.attention_bt.setVisibility(View.VISIBLE);
			holder.attention_bt.setOnClickListener(new OnAttentionClickListener(
					item));
		}

		return convertView;
	}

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
		private TalentlistMessage message;

		public OnAttentionClickListener(TalentlistMessage item) {
			this.message = item;
		}

		@Override
		public void onClick(View v) {
			LoginUserInfoMessage loginfo = UserCache.getInstance()
					.getUserLoginInfo();
			if (loginfo != null) {
				// Relation 0 follows and becomes 1, and 1 unfollows and becomes 0. Any other value
				// leaves the item unchanged but still refreshes the list. The local value flips
				// right after the call is made, without waiting for its outcome.
				if (message.getRelation() == 0) {
					AttentionBusiness.getInstance().followPeople(
							loginfo.getUserId(), message.getUserId());
					message.setRelation(1);
				} else if (message.getRelation() == 1) {
					AttentionBusiness.getInstance().unfollowPeople(
							loginfo.getUserId(), message.getUserId());
					message.setRelation(0);
				}
				notifyDataSetChanged();
			} else {
				// Without login info the item is untouched; the user is sent to log in and shown a
				// short toast.
				mContext.startReloginActivity();
				ToastHelper.toastShort(mContext, mContext.getResources()
						.getString(R.string.please_login));
			}
		}
	}

}
