/*
 * Binds new-comment notifications into rows showing the commenter's avatar and name, a snippet of
 * the article, the kind of notice and the comment text. Rows reuse inflated views through a
 * ViewHolder stored as the row's tag. Clicks open the author's page, the article detail screen or
 * the reply screen for that comment. upDataItem marks one row as selected and redraws the list.
 * The context must be a NewCommentPageActivity, because it is cast to one and used to start
 * screens.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.NewCommentlistMessage;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.NewCommentPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

public class NewCommentAdapter<T> extends BaseAdapter<T> {
	private NewCommentPageActivity mContext;
	/**
	 * Index of the highlighted row. -1 matches no position, so no row is highlighted until
	 * upDataItem sets one.
	 */
	private int selected_position = -1;

	public NewCommentAdapter(Context context) {
		super(context);
		// Throws ClassCastException if the adapter is constructed with any other context.
		this.mContext = (NewCommentPageActivity) context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		NewCommentlistMessage message = (NewCommentlistMessage) getItem(position);
		// Child views are inflated and looked up only for a fresh row; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			convertView = inflateItemView(R.layout.newcommentlist_item);
			holder = new ViewHolder();
			holder.newcommentlist_item = (RelativeLayout) convertView
					.findViewById(R.id.newcommentlist_item);
			holder.comment_layout = (RelativeLayout) convertView
					.findViewById(R.id.newcommentlist_item_comment_layout);
			holder.content_layout = (RelativeLayout) convertView
					.findViewById(R.id.newcommentlist_item_content_layout);
			holder.header_img = (CircleImageView) convertView
					.findViewById(R.id.newcommentlist_item_header_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.newcommentlist_item_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.newcommentlist_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.newcommentlist_item_text);
			holder.type = (TextView) convertView
					.findViewById(R.id.newcommentlist_item_comment_type);
			holder.comment = (TextView) convertView
					.findViewById(R.id.newcommentlist_item_comment_comment);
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

		// Listeners are replaced on every bind, so a recycled row never keeps the previous item's
		// ids.
		holder.header_img.setOnClickListener(new OnAuthorClickListener(message
				.getUserId()));
		holder.name.setText(message.getNickname());

		// Selection takes priority over new/read shading: the selected row is grey, a new row
		// (isNew 1) is white and any other row is off-white.
		if (selected_position == position) {
			holder.newcommentlist_item.setBackgroundColor(0xffcccccc);
		} else {
			if (message.getIsNew() == 1) {
				holder.newcommentlist_item.setBackgroundColor(Color
						.parseColor("#ffffff"));
			} else {
				holder.newcommentlist_item.setBackgroundColor(Color
						.parseColor("#f8f8f8"));
			}
		}
		holder.comment_layout.setOnClickListener(new OnCommentClickListener(message));
		holder.content_layout.setOnClickListener(new OnArticleClickListener(message
				.getArticleId()));
		// For article type 1, the row shows the first image if there is one, else the text, else
		// nothing. Any other type shows only the title. Each branch sets both visibilities, which
		// clears the previous item's state on a recycled row.
		if (message.getArticleType() == 1) {
			if (message.getImage() == null || message.getImage().size() <= 0
					|| message.getImage().get(0) == null) {
				if (message.getText() == null || message.getText().equals("")) {
					holder.img.setVisibility(View.GONE);
					holder.text.setVisibility(View.GONE);

				} else {
					holder.text.setVisibility(View.VISIBLE);
					holder.img.setVisibility(View.GONE);
					holder.text.setText(message.getText());
				}
			} else {
				holder.img.setVisibility(View.VISIBLE);
				holder.text.setVisibility(View.GONE);
				http_url = PicPathUtil.convertPicPath(mContext,
						(String) message.getImage().get(0), 2);

				MyApplication
						.getInstance()
						.getVolleyService()
						.loadImage(http_url, holder.img,
								R.drawable.image_stub_load);

			}
		} else {
			if (message.getTitle() == null || message.getTitle().equals("")) {
				holder.img.setVisibility(View.GONE);
				holder.text.setVisibility(View.GONE);

			} else {
				holder.text.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.GONE);
				holder.text.setText(message.getTitle());
			}
		}

		// Any type other than 0 is shown with the fixed reply label.
		if (message.getType() == 0) {// 0:新评论 1：回复
			holder.type.setText(mContext.getResources().getString(
					R.string.add_new_comment));
		} else {
			holder.type.setText("回复了");
		}

		holder.comment.setText(message.getComment());
		return convertView;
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

	/**
	 * Holds the child views of one inflated row so rebinding skips the findViewById calls.
	 */
	public class ViewHolder {
		public RelativeLayout newcommentlist_item;
		public RelativeLayout content_layout;
		public RelativeLayout comment_layout;
		public CircleImageView header_img;
		public TextView name;
		public ImageView img;
		public TextView text;
		public TextView type;
		public TextView comment;
	}

	/*
	 * 展示文章详情
	 */
	public class OnArticleClickListener implements View.OnClickListener {
		private int articleId;

		public OnArticleClickListener(int articleId) {
			this.articleId = articleId;
		}

		@Override
		public void onClick(View v) {
			showArticleDetail(articleId);

		}

	}

	/**
	 * Does nothing when no user is logged in. Otherwise it passes the logged-in user's id,
	 * nickname and avatar with the article id, plus a fixed relation of -1 and likestate of 0, to
	 * the article detail screen.
	 */
	public void showArticleDetail(int articleId) {
		LoginUserInfoMessage l_message = UserCache.getInstance()
				.getUserLoginInfo();
		if (l_message != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("userId", l_message.getUserId());
			bundle.putInt("articleId", articleId);
			bundle.putString("nikename", l_message.getNickname());
			bundle.putString("avatar", l_message.getAvatar());
			bundle.putInt("relation", -1);
			bundle.putInt("likestate", 0);
			mContext.startActivity(ArticleContentPageActivity.class, bundle);
		}
	}

	/*
	 * 跳转到评论界面，这里是回复界面
	 */
	public class OnCommentClickListener implements View.OnClickListener {
        private NewCommentlistMessage message;
		public OnCommentClickListener(
				NewCommentlistMessage message) {
             this.message=message;
		}

		@Override
		public void onClick(View v) {
			showComment(message);

		}

	}

	/**
	 * Unlike showArticleDetail, this needs no login. It passes the article id, the comment id and
	 * the commenter's nickname to the comment screen.
	 */
	public void showComment(NewCommentlistMessage message) {

		Bundle bundle = new Bundle();
		bundle.putInt("articleId", message.getArticleId());
		bundle.putInt("commentId", message.getId());
		bundle.putString("commentusernikename", message.getNickname());
		mContext.startActivity(ArticleCommentPageActivity.class, bundle);
	}

	/*
	 * 设置选中行
	 */
	public void upDataItem(int position) {
		// Redrawing all rows is what moves the grey highlight from the old row to the new one.
		selected_position = position;
		this.notifyDataSetChanged();
	}

}
