package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.chat.listener.OnNewMessageListener;
import com.ixbelio.android.ui.chat.ui.ChatConversationListFragment;
import com.ixbelio.android.ui.chat.util.NewMessageCount;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.BadgeView;
import com.ixbelio.teaman.R;

public class MsgIndexPageActivity extends BaseActivity implements OnNewMessageListener {
    private static final String TAG = "MsgIndexPageActivity";
    private View mTitleBar;
    private TextView mLeftTv;
    private TextView mTitleTV;
    private ImageView mRightImg;

    private ImageView newFans_num_img;// 新粉丝
    private BadgeView newFans_badgeView;
    private ImageView newLike_num_img;// 新点赞
    private BadgeView newLike_badgeView;
    private ImageView newComment_num_img;// 新评论
    private BadgeView newComment_badgeView;

    private RelativeLayout newFans_enter_layout;// 点击进入查看新粉丝内容
    private RelativeLayout newLike_enter_layout;// 点击进入查看新点赞内容
    private RelativeLayout newComment_enter_layout;// 点击进入查看新评论内容
    // 会话列表
    private ChatConversationListFragment conversationListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msgindexpage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initData() {
        conversationListFragment = new ChatConversationListFragment();
        getSupportFragmentManager().beginTransaction().
                add(R.id.conversation_container, conversationListFragment).commit();
    }

    @Override
    protected void initViews() {
        mTitleBar = (View) this.findViewById(R.id.msgindexpage_title_layout);
        mLeftTv = (TextView) findViewById(R.id.title_back);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        newFans_enter_layout = (RelativeLayout) findViewById(R.id.newFans_enter_layout);
        newFans_num_img = (ImageView) findViewById(R.id.newFans_num_img);

        newLike_enter_layout = (RelativeLayout) findViewById(R.id.newLike_enter_layout);
        newLike_num_img = (ImageView) findViewById(R.id.newLike_num_img);

        newComment_enter_layout = (RelativeLayout) findViewById(R.id.newComment_enter_layout);
        newComment_num_img = (ImageView) findViewById(R.id.newComment_num_img);
        setTitleBarStyle(getResources().getString(R.string.message));
        // 小红点显示
        refreshRedPoint();
    }

    @Override
    protected void setListener() {
        newFans_enter_layout.setOnClickListener(this);
        newLike_enter_layout.setOnClickListener(this);
        newComment_enter_layout.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LoginUserInfoMessage loginUserInfoMessage = UserCache.getInstance()
                .getUserLoginInfo();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.newFans_enter_layout:// 点击进入查看新粉丝内容
                if (loginUserInfoMessage == null) {
                    startReloginActivity();
                    ToastHelper.toastShort(this, this.getResources().getString(R.string.please_login));
                } else {
                    NewMessageCount.getInstance().clearUnreadFansNumTotal();
                    startActivity(NewFansPageActivity.class);
                }
                break;
            case R.id.newLike_enter_layout:// 点击进入查看新点赞内容
                if (loginUserInfoMessage == null) {
                    startReloginActivity();
                    ToastHelper.toastShort(this, this.getResources().getString(R.string.please_login));
                } else {
                    NewMessageCount.getInstance().clearUnreadLikeNumTotal();
                    startActivity(NewFavPageActivity.class);
                }
                break;
            case R.id.newComment_enter_layout:// 点击进入查看新评论内容
                if (loginUserInfoMessage == null) {
                    startReloginActivity();
                    ToastHelper.toastShort(this, this.getResources().getString(R.string.please_login));
                } else {
                    NewMessageCount.getInstance().clearUnreadCommentNumTotal();
                    startActivity(NewCommentPageActivity.class);
                }
                break;
            default:
                break;
        }
        refreshRedPoint();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EaseHelper.getInstance()
                .removeListener(OnNewMessageListener.class, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EaseHelper.getInstance().addListener(OnNewMessageListener.class, this);
    }

    @Override
    public void onNewMessageRefresh() {
        Log.e(TAG, "onNewMessageRefresh");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                conversationListFragment.refresh();
                refreshRedPoint();
            }
        });
    }

    private void refreshRedPoint() {
        Log.e(TAG, "refreshRedPoint");
        if (newFans_badgeView == null) {
            newFans_badgeView = new BadgeView(this);
            newFans_badgeView.setTargetView(newFans_num_img);
            newFans_badgeView.setBadgeGravity(Gravity.CENTER);
        }
        newFans_badgeView.setBadgeCount(NewMessageCount.getInstance().getUnreadFansNumTotal());
        if (newLike_badgeView == null) {
            newLike_badgeView = new BadgeView(this);
            newLike_badgeView.setTargetView(newLike_num_img);
            newLike_badgeView.setBadgeGravity(Gravity.CENTER);
        }
        newLike_badgeView.setBadgeCount(NewMessageCount.getInstance().getUnreadLikeNumTotal());
        if (newComment_badgeView == null) {
            newComment_badgeView = new BadgeView(this);
            newComment_badgeView.setTargetView(newComment_num_img);
            newComment_badgeView.setBadgeGravity(Gravity.CENTER);
        }
        newComment_badgeView.setBadgeCount(NewMessageCount.getInstance()
                .getUnreadCommentNumTotal());
    }
}
