/*
 * Binds one row of a followed-activity list in which one user followed another user. It fills in
 * the actor's avatar, nickname and time, and when the message carries the followed user's details
 * it also shows a second avatar for that user. setContext must be called first, because the stored
 * MainPageActivity is used for picture-path conversion, by every click handler and to start the
 * next screen. Each bind attaches new listeners that carry the ids of the current message, so a
 * recycled row never opens the page of an earlier item.
 */
package com.ixbelio.android.ui.adapter.viewprovider.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.activity.H5PageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

public class UserOrderViewProvider implements IViewProvider {

    /**
     * Set only by setContext and read by the inner listeners when a click happens, so clicks use
     * whichever activity was set last. It is null until setContext runs.
     */
    private MainPageActivity activity;

    @Override
    public View getItemView(int position, View convertView,
            LayoutInflater inflater, Object obj) {
        // The cast throws ClassCastException unless the adapter hands this provider an
        // AllattentionsMessage.
        AllattentionsMessage user = (AllattentionsMessage) obj;
        UserViewHolder viewholder = null;
        // A null convertView means no recycled row is available. The layout is then inflated once,
        // and its child views are looked up and stored in a holder attached as the view's tag.
        // Later binds of a reused row read the holder back instead of calling findViewById again.
        if (convertView == null) {
            viewholder = new UserViewHolder();
            convertView = inflater.inflate(R.layout.allattentions_user_item,
                    null);
            viewholder.user_item_author_img = (CircleImageView) convertView
                    .findViewById(R.id.allattentions_user_item_author_img);
            viewholder.user_item_author_name = (TextView) convertView
                    .findViewById(R.id.allattentions_user_item_author_name);
            viewholder.user_item_author_time = (TextView) convertView
                    .findViewById(R.id.allattentions_user_item_author_time);
            viewholder.item_user_layout = (RelativeLayout) convertView
                    .findViewById(R.id.allattentions_user_item_user_layout);
            viewholder.user_item_user_img = (CircleImageView) convertView
                    .findViewById(R.id.allattentions_user_item_user_img);
            convertView.setTag(viewholder);
        } else {
            viewholder = (UserViewHolder) convertView.getTag();
        }
        // 需要自己动态机型处理imghref
        String imghref = PicPathUtil.convertPicPath(activity, user.getAvatar(),
                2);
        // The avatar path is first converted with the stored activity and then loaded into the
        // image view, with default_avatar as the drawable passed along with it.
        MyApplication.getInstance()
                .getVolleyService()
                .loadImage(imghref, viewholder.user_item_author_img,
                        R.drawable.default_avatar);
        // A new listener is set on every bind and replaces any listener left on a recycled row, so
        // tapping the avatar opens the profile for this message's user id.
        viewholder.user_item_author_img
                .setOnClickListener(new OnAuthorClickListener(user.getUserId()));
        viewholder.user_item_author_name.setText(user.getNickname());
        viewholder.user_item_author_time.setText(TimeUtil
                .converSpecialTimeStr(user.getOperTime()));
        // Visibility is set in both branches because a recycled row may still be shown or hidden
        // from the item it displayed before.
        if (user.getUserDetail() != null) {
            viewholder.item_user_layout.setVisibility(View.VISIBLE);
            imghref = PicPathUtil.convertPicPath(activity, user.getUserDetail()
                    .getAvatar(), 2);
            MyApplication.getInstance()
                    .getVolleyService()
                    .loadImage(imghref, viewholder.user_item_user_img,
                            R.drawable.default_avatar);
            // This listener holds the followed user's id, not the actor's, so tapping this block
            // opens that user's follow page.
            viewholder.item_user_layout.setOnClickListener(new OnUserClickListener(
                    user.getUserDetail().getUserId()));
        } else {
            viewholder.item_user_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void setContext(Context context) {
        // Any Context that is not a MainPageActivity makes this cast throw ClassCastException.
        activity = (MainPageActivity) context;
    }

    /**
     * Caches the child views of one inflated row so they are looked up only once per row view.
     */
    class UserViewHolder {
        private CircleImageView user_item_author_img;
        private TextView user_item_author_name;
        private TextView user_item_author_time;
        private RelativeLayout item_user_layout;
        private CircleImageView user_item_user_img;
    }

    public class OnAuthorClickListener implements View.OnClickListener {
        private int userid = 0;

        public OnAuthorClickListener(int useridparm) {
            userid = useridparm;
        }

        @Override
        public void onClick(View v) {
            PageUtils.gotoZoom(activity, userid);
        }
    }

    public class OnUserClickListener implements View.OnClickListener {
        private int userid;

        public OnUserClickListener(int useridparm) {
            userid = useridparm;
        }

        @Override
        public void onClick(View v) {
            // Login info and the H5 base URL are read on every click rather than at bind time, so
            // a login or logout after the row was drawn is reflected. A null info means the viewer
            // is a guest.
            LoginUserInfoMessage info = UserCache.getInstance()
                    .getUserLoginInfo();
            String H5baseurl = MySharedPreferences.getInstance(
                    MyApplication.getInstance().getBaseContext(), "URLConfig")
                    .getString("H5PageBaseUrl");
            // 进入的是用户自己的关注页面
            if (info != null && userid == info.getUserId()) {
                // When nothing is stored under H5PageBaseUrl in the URLConfig preferences, the
                // click does nothing.
                if (H5baseurl != null) {
                    // For example, if the logged-in user id is 42 and this listener holds 42,
                    // myAttention.jsp is requested with userId 42, loginId 42 and the session
                    // token. The built URL goes to H5PageActivity under the key Url.
                    UrlDecorator httpurl = new UrlDecorator(H5baseurl
                            + "myAttention.jsp");
                    httpurl.add("userId", userid + "");
                    httpurl.add("loginId", info.getUserId() + "");
                    httpurl.add("token", info.getToken());
                    String urlstr = httpurl.toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", urlstr);
                    activity.startActivity(H5PageActivity.class, bundle);
                }
            } else {
                // 进入的是他人的关注页面
                if (H5baseurl != null) {
                    UrlDecorator httpurl = new UrlDecorator(H5baseurl
                            + "othersAttention.jsp");
                    // Only userId is added in every case here; a guest gets othersAttention.jsp
                    // with no loginId or token.
                    httpurl.add("userId", userid + "");
                    // 如果不是游客
                    if (info != null) {
                        httpurl.add("loginId", info.getUserId() + "");
                        httpurl.add("token", info.getToken());
                    }
                    String urlstr = httpurl.toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", urlstr);
                    activity.startActivity(H5PageActivity.class, bundle);
                }
            }
        }

    }

}
