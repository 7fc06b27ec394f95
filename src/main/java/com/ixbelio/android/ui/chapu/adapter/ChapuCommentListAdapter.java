/*
 * Binds comment rows for ChapuCommentPageActivity: the avatar, the formatted time, the nickname
 * and the comment text, with the reply fields hidden. Rows are recycled through a ViewHolder tag,
 * and the row matching selected_position gets a light grey background. Tapping an avatar calls
 * PageUtils.gotoZoom with the commenter's user id, which was captured when the row was bound.
 */
package com.ixbelio.android.ui.chapu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.android.ui.chapu.activity.ChapuCommentPageActivity;
import com.ixbelio.android.ui.chapu.bean.ChapuCommentInfo;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

public class ChapuCommentListAdapter <T> extends BaseAdapter<T> {
	
	public ChapuCommentListAdapter(Context baseContext) {
		super(baseContext);
		// The context must be a ChapuCommentPageActivity or the cast fails; the activity is later
		// passed to gotoZoom.
		mContext = (ChapuCommentPageActivity)baseContext;
	}

	/**
	 * -1 means no row is highlighted; upDataItem sets the position and redraws the list.
	 */
	private int selected_position = -1;
	private ChapuCommentPageActivity mContext;

	public void upDataItem(int position) {
		selected_position = position;
		notifyDataSetChanged();// 刷新列表,会重新走getview方法
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ChapuCommentInfo info = (ChapuCommentInfo)this.getItem(position);
		if (convertView == null) {
			convertView = inflateItemView(R.layout.commentlist_item);
			holder = new ViewHolder();
			holder.commentlist_item = (RelativeLayout) convertView.findViewById(R.id.commentlist_item);
			holder.header_img = (CircleImageView)convertView.findViewById(R.id.commentlist_item_header_img);
			holder.time = (TextView)convertView.findViewById(R.id.commentlist_item_time);
			holder.name = (TextView) convertView.findViewById(R.id.commentlist_item_name);
			holder.relay = (TextView) convertView.findViewById(R.id.commentlist_item_relay);
			holder.commentname = (TextView)convertView.findViewById(R.id.commentlist_item_commentname);
			holder.comment = (TextView) convertView.findViewById(R.id.commentlist_item_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the colour because a recycled row may still carry the highlight from
		// its previous position.
		if (selected_position == position) {
			holder.commentlist_item.setBackgroundColor(Color.LTGRAY);
		} else {
			holder.commentlist_item.setBackgroundColor(Color.WHITE);
		}
		final String head_url = info.getAvatar();
		MyApplication.getInstance().getVolleyService()
		.loadImage(head_url, holder.header_img, R.drawable.default_avatar);
		// A new listener is attached on each bind, so a recycled avatar view points at the current
		// row's user and not the previous one.
		holder.header_img.setOnClickListener(new OnAuthorClickListener(info.getUserId()));
		// TimeUtil.converSpecialTimeStr formats the raw time value for display.
		holder.time.setText(TimeUtil.converSpecialTimeStr(info.getTime()));
		holder.name.setText(info.getNickname());
		// The reply view and the replied-to name view are always hidden in this list.
		holder.relay.setVisibility(View.GONE);
		holder.commentname.setVisibility(View.GONE);
		holder.comment.setText(info.getComment());
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout commentlist_item;
		public CircleImageView header_img;
		public TextView time,name,relay,commentname,comment;
	}
	
	
	
	//作者头像点击事件
		public class OnAuthorClickListener implements View.OnClickListener {

			/**
			 * User id fixed at bind time for the row whose avatar was tapped.
			 */
			private int userid;

			public OnAuthorClickListener(int userid) {
				this.userid = userid;
			}

			@Override
			public void onClick(View v) {
				// Passes the activity given to the adapter's constructor as the context.
				PageUtils.gotoZoom(mContext, userid);
			}

		}
}
