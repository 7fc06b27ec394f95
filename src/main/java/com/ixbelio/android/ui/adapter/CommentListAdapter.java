/*
 * Shows comments on an article: the commenter's avatar, nickname, time, an optional reply marker,
 * the name of the user being replied to, and the comment text. The constructor casts its Context
 * to ArticleCommentPageActivity, which the avatar path helper and the click handler then use.
 * getItemView binds one CommentlistMessage per row and attaches a listener that opens the
 * commenter's page through PageUtils.gotoZoom. upDataItem highlights one row by position.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.CommentlistMessage;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

public class CommentListAdapter<T> extends BaseAdapter<T> {
	private ArticleCommentPageActivity mContext;
	/**
	 * -1 matches no row, because positions start at 0.
	 */
	private int selected_position = -1;

	public CommentListAdapter(Context context) {
		super(context);
		// Throws ClassCastException if the adapter is created from any Context that is not an
		// ArticleCommentPageActivity.
		mContext = (ArticleCommentPageActivity) context;
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		CommentlistMessage message = (CommentlistMessage) getItem(position);
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflateItemView(R.layout.commentlist_item);
			holder = new ViewHolder();
			holder.commentlist_item = (RelativeLayout) convertView
					.findViewById(R.id.commentlist_item);
			holder.header_img = (CircleImageView) convertView
					.findViewById(R.id.commentlist_item_header_img);
			holder.time = (TextView) convertView
					.findViewById(R.id.commentlist_item_time);
			holder.name = (TextView) convertView
					.findViewById(R.id.commentlist_item_name);
			holder.relay = (TextView) convertView
					.findViewById(R.id.commentlist_item_relay);
			holder.commentname = (TextView) convertView
					.findViewById(R.id.commentlist_item_commentname);
			holder.comment = (TextView) convertView
					.findViewById(R.id.commentlist_item_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sets the background on every bind, opaque light gray for the selected row and opaque
		// white for the rest, so a recycled row does not keep an old highlight.
		if (selected_position == position) {
			holder.commentlist_item.setBackgroundColor(0xFFCCCCCC);
		} else {
			holder.commentlist_item.setBackgroundColor(0xFFFFFFFF);
		}
		String path = PicPathUtil.convertPicPath(mContext,
				message.getAvatar(), 2);
        // Loads the avatar through the application-wide Volley service, with default_avatar as the
        // image to show for this view.
        MyApplication.getInstance().getVolleyService().loadImage(path, holder.header_img, R.drawable.default_avatar);
		// A new listener is attached on each bind, so a recycled avatar view opens the user of the
		// row it now shows.
		holder.header_img.setOnClickListener(new OnAuthorClickListener(
				message.getUserId()));
		holder.time
				.setText(TimeUtil.converSpecialTimeStr(message.getCommentTime()));
		holder.name.setText(message.getNickname());
		int type = message.getType();
		// The relay view is shown only when type is 1; the comment user name is set in both
		// branches.
		if (type == 1) {
			holder.relay.setVisibility(View.VISIBLE);
			holder.commentname.setText(message.getCommentUserName());
		} else {
			holder.relay.setVisibility(View.GONE);
			holder.commentname.setText(message.getCommentUserName());
		}
		holder.comment.setText(message.getText());
		return convertView;
	}

	public class ViewHolder {
		public TextView time;
		public TextView name;
		public TextView relay;
		public TextView commentname;
		public TextView comment;
		public RelativeLayout commentlist_item;
		public CircleImageView header_img;
	}

	/**
	 * Stores the highlighted position and redraws, so the previous highlight is cleared in the
	 * same pass.
	 */
	public void upDataItem(int position) {
		selected_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Holds the user id from the time of binding, so a click opens that user even if the data
	 * changes later.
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
}
