/*
 * Binds one row of a followed-activity list for a followed product. It fills in the actor's
 * avatar, nickname and time, and when the message carries product details it shows the product's
 * picture, name and like count. setContext must run before any bind, since the stored
 * MainPageActivity is used to convert picture paths and by both click listeners. Tapping the
 * avatar opens the actor's profile through PageUtils, and tapping the product block starts
 * GoodsDetailPageActivity with the product id.
 */
package com.ixbelio.android.ui.adapter.viewprovider.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.ui.activity.GoodsDetailPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.teaman.widget.RoundImageView;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

public class YoupinOrderViewProvider implements IViewProvider {

    /**
     * Null until setContext runs. The listeners read this field when they are clicked, not when
     * they are created.
     */
    private MainPageActivity activity;

    @Override
    public View getItemView(int position, View convertView,
            LayoutInflater inflater, Object obj) {
        // Throws ClassCastException unless the item passed in is an AllattentionsMessage.
        AllattentionsMessage youpin = (AllattentionsMessage) obj;
        YoupinViewHolder viewholder = null;
        // The layout is inflated and its child views looked up only for a new row. A recycled row
        // gets its YoupinViewHolder back from the tag set here.
        if (convertView == null) {
            viewholder = new YoupinViewHolder();
            convertView = inflater.inflate(R.layout.allattentions_youpin_item,
                    null);
            viewholder.youpin_author_img = (CircleImageView) convertView
                    .findViewById(R.id.author_img);
            viewholder.youpin_author_name = (TextView) convertView
                    .findViewById(R.id.author_name);
            viewholder.youpin_author_time = (TextView) convertView
                    .findViewById(R.id.author_time);
            viewholder.youpin_item_youpin_layout = (RelativeLayout) convertView
                    .findViewById(R.id.allattentions_youpin_item_youpin_layout);
            viewholder.youpin_productimg = (RoundImageView) convertView
                    .findViewById(R.id.productimg);
            viewholder.youpin_productname = (TextView) convertView
                    .findViewById(R.id.productname);
            viewholder.youpin_likecount = (TextView) convertView
                    .findViewById(R.id.likecount);
            convertView.setTag(viewholder);
        } else {
            viewholder = (YoupinViewHolder) convertView.getTag();
        }
        // 需要自己动态机型处理imghref
        String imghref = PicPathUtil.convertPicPath(activity,
                youpin.getAvatar(), 2);
        MyApplication.getInstance()
                .getVolleyService()
                .loadImage(imghref, viewholder.youpin_author_img,
                        R.drawable.default_avatar);
        // The listener is replaced on every bind, so a reused row opens the profile for the
        // current message's user id.
        viewholder.youpin_author_img
                .setOnClickListener(new OnAuthorClickListener(youpin
                        .getUserId()));
        viewholder.youpin_author_name.setText(youpin.getNickname());
        viewholder.youpin_author_time.setText(TimeUtil
                .converSpecialTimeStr(youpin.getOperTime()));
        // Both branches set visibility because a recycled row keeps whatever state its previous
        // item left behind.
        if (youpin.getYoupinDetail() != null) {
            viewholder.youpin_item_youpin_layout.setVisibility(View.VISIBLE);
            viewholder.youpin_item_youpin_layout
                    .setOnClickListener(new OnYoupinClickListener(youpin
                            .getYoupinDetail().getId()));
            // The product picture is converted with argument 6 rather than the 2 used for avatars,
            // and it uses image_stub_load in place of the avatar drawable.
            imghref = PicPathUtil.convertPicPath(activity, youpin
                    .getYoupinDetail().getImg(), 6);
            MyApplication
                    .getInstance()
                    .getVolleyService()
                    .loadImage(imghref, viewholder.youpin_productimg,
                            R.drawable.image_stub_load);
            viewholder.youpin_productname.setText(youpin.getYoupinDetail()
                    .getName());
            // Appending an empty string sends the like count as text. If a number went straight to
            // setText(int), it would be treated as a string resource id.
            viewholder.youpin_likecount.setText(youpin.getYoupinDetail()
                    .getLikeNum() + "");
        } else {
            viewholder.youpin_item_youpin_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void setContext(Context context) {
        activity = (MainPageActivity) context;
    }

    /**
     * Holds the seven child views of one product row, so findViewById runs only once per inflated
     * view.
     */
    class YoupinViewHolder {
        private CircleImageView youpin_author_img;
        private TextView youpin_author_name;
        private TextView youpin_author_time;
        private RelativeLayout youpin_item_youpin_layout;
        private RoundImageView youpin_productimg;
        private TextView youpin_productname;
        private TextView youpin_likecount;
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

    public class OnYoupinClickListener implements View.OnClickListener {
        private int id;

        public OnYoupinClickListener(int idparm) {
            id = idparm;
        }

        @Override
        public void onClick(View v) {
            // The product id is passed under the key id to the detail screen, which is started
            // through the activity's own startActivity(Class, Bundle) method.
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            activity.startActivity(GoodsDetailPageActivity.class, bundle);
        }

    }
}
