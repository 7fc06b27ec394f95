/*
 * Binds new-favourite notifications into rows with the user's avatar and nickname, new/read
 * shading and a snippet of the favourited article. A ViewHolder kept as the row's tag saves the
 * view lookups when a row is reused. Tapping the avatar opens that user's page. Tapping the
 * content area opens the article detail screen, but only when a user is logged in. The context
 * must be a NewFavPageActivity, since it is cast to one.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.NewFavlistMessage;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.NewFavPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

public class NewFavAdapter<T> extends BaseAdapter<T>{
	private NewFavPageActivity mContext;
	public NewFavAdapter(Context context){
		super(context);
		// Throws ClassCastException for any other context type.
		this.mContext=(NewFavPageActivity)context;
	}
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		NewFavlistMessage message = (NewFavlistMessage) getItem(position);
		// Only a fresh row is inflated and looked up; a recycled row returns its holder through
		// getTag.
		if (convertView == null) {
			convertView = inflateItemView(R.layout.newfavlist_item);
			holder = new ViewHolder();
			holder.newfavlist_item = (RelativeLayout) convertView
					.findViewById(R.id.newfavlist_item);
			// The content area is found under the newfanslist_item_content_layout id, so that id
			// must be present in this row layout for the click listener below to attach.
			holder.newfavlist_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.newfanslist_item_content_layout);
			holder.header_img = (CircleImageView) convertView
					.findViewById(R.id.newfavlist_item_header_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.newfavlist_item_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.newfavlist_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.newfavlist_item_text);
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

		holder.header_img.setOnClickListener(new OnAuthorClickListener(message
				.getUserId()));
		holder.name.setText(message.getNickname());
		// New entries (isNew 1) are white and all others off-white. Setting a colour in both
		// branches keeps recycled rows from showing a stale one.
		if (message.getIsNew() == 1) {
			holder.newfavlist_item.setBackgroundResource(R.color.bg_ffffff);
		} else {
			holder.newfavlist_item.setBackgroundResource(R.color.bg_f8f8f8);
		}
		// Rebinding the listener on each call ties a recycled row to its current article id.
		holder.newfavlist_item_layout.setOnClickListener(new OnArticleClickListener(message
				.getArticleId()));
		// Article type 1 shows the first image, else the text, else nothing; other types show only
		// the title. Every branch sets both visibilities so a reused row drops the previous item's
		// state.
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
				// Only the first image is shown; it is converted with the same second argument, 2,
				// that the avatar uses.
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

		return convertView;
	}
	/**
	 * Caches one row's child views for reuse through the row's tag.
	 */
	public class ViewHolder {
		public RelativeLayout newfavlist_item;
		public RelativeLayout newfavlist_item_layout;
		public CircleImageView header_img;
		public TextView name;
		public ImageView img;
		public TextView text;

	}
	

	// //////////////以下是按钮点击监听////////////////////////////////////////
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

			PageUtils.gotoZoom(mContext,userid);

		}

	}
	/*
	 * 展示文章详情
	 */
	public class OnArticleClickListener implements View.OnClickListener {
		private int articleId;

		public OnArticleClickListener(
				int articleId) {
			this.articleId = articleId;
		}

		@Override
		public void onClick(View v) {
			showArticleDetail(articleId);

		}

	}
	/**
	 * Does nothing without a logged-in user. Otherwise it passes that user's id, nickname and
	 * avatar with the article id, plus fixed relation -1 and likestate 0, to the article detail
	 * screen.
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

	

}
