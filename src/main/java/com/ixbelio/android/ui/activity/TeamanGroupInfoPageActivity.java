/*
 * Shows one group's detail page and lets the user join the group, open its group chat or go to its
 * member list. init reads the group id from the launching intent and registers this activity for
 * detail and join results. Every onResume asks TeamanGroupPageBusiness for the detail again, and
 * onGetGroupDetailSucceed hands the result to setData. setData fills the views and stores joined,
 * easemobid, group_name and group_avatar. onClick reads those fields, so the bottom button acts on
 * whatever the last loaded detail said.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.GroupDetailMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.TeamanGroupPageBusiness;
import com.ixbelio.android.ui.adapter.GridviewAdapter;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.chat.ui.ChatPageActivity;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.FlowLayout;
import com.ixbelio.android.ui.widget.RoundRectImageView;
import com.ixbelio.teaman.R;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;

public class TeamanGroupInfoPageActivity extends BaseActivity implements TeamanGroupPageBusiness.OnGetGroupDetailCallBack, TeamanGroupPageBusiness.OnJoinGroupCallBack {

    /**
     * Member count from the last detail load. onJoinGroupSucceed displays this value plus one but
     * does not change the field itself.
     */
    private int members_num;
    /**
     * Membership state as the detail reports it: -1 hides the bottom button, 0 shows join, and any
     * other value shows group chat. It starts at -1, so a click on the button before the first
     * load does nothing.
     */
    private int joined = -1;
    private List<String> labels;

    private String group_name;
    private String group_avatar;
    private String backImg_img;

    private int groupid;
    private String easemobid;
    /**
     * Created with the activity on the main thread, so the runnable posted to it runs there and
     * may touch views.
     */
    private Handler handler = new Handler();

    private View mTitleBar;
    private TextView mLeftTv;
    private ImageView mRightImg;
    private TextView mTitleTV;

    private ImageView backImg;
    private RoundRectImageView group_avatar_img;
    private TextView group_name_tv;
    private TextView group_id_tv;
    private TextView group_introduction_tv;
    private FlowLayout mFlowLayout;
    private TextView membersLayout;
    private GridView memberGridView;
    private TextView members_num_tv;
    private GridviewAdapter adapter;
    private Button bottom_join_bt;

    /**
     * With no extras, groupid stays 0. With extras that lack the "groupid" key, Bundle.getInt also
     * yields 0.
     */
    private void getDataFromBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupid = extras.getInt("groupid");
        }
    }

    public void addTextView(String label) {
        // The label is inflated against the FlowLayout without being attached, so the layout
        // params from labels_item apply and the addView below is its only attachment.
        TextView label_item = (TextView) LayoutInflater.from(this).inflate(R.layout.labels_item, mFlowLayout, false);
        label_item.setText(label);
        mFlowLayout.addView(label_item);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_teamangroupinfopage;
    }

    @Override
    protected void init() {
        getDataFromBundle();
        // Registers this activity on the shared business object, so detail and join results are
        // delivered to the callbacks below.
        TeamanGroupPageBusiness.getInstance().setOnGetGroupDetailCallBack(this);
        TeamanGroupPageBusiness.getInstance().setOnJoinGroupCallBack(this);

    }

    @Override
    protected void initData() {
        // The grid starts with whatever adapter.initData supplies. setData replaces that through
        // setNewData once the detail carries members.
        adapter = new GridviewAdapter(this);
        adapter.initData();
        memberGridView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        mTitleBar = findViewById(R.id.teamangroupinfopage_title_layout);
        mLeftTv = (TextView) findViewById(R.id.title_back);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        setTitleBarStyle(getResources().getString(R.string.groupintroduction));

        backImg = (ImageView) findViewById(R.id.teamangroupinfopage_backImg);
        group_avatar_img = (RoundRectImageView) findViewById(R.id.group_avatar_img);
        group_name_tv = (TextView) findViewById(R.id.group_name_tv);
        group_id_tv = (TextView) findViewById(R.id.group_id_tv);
        group_introduction_tv = (TextView) findViewById(R.id.group_introduction_tv);

        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);

        membersLayout = (TextView) findViewById(R.id.members_enter);
        memberGridView = (GridView) findViewById(R.id.members_image_gridview);
        members_num_tv = (TextView) findViewById(R.id.members_num_tv);

        bottom_join_bt = (Button) findViewById(R.id.bottom_join_bt);

    }

    @Override
    protected void setListener() {
        mLeftTv.setOnClickListener(this);
        membersLayout.setOnClickListener(this);
        bottom_join_bt.setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                finish();
                break;
            }
            case R.id.members_enter: {
                Bundle mBundle = new Bundle();
                // The current joined value goes along so the member page can decide on its exit
                // button, which it shows only for 1.
                mBundle.putInt("groupid", groupid);
                mBundle.putInt("joined", joined);
                startActivity(TeamanGroupMemberPageActivity.class, mBundle);
                break;
            }
            case R.id.bottom_join_bt: {
                LoginUserInfoMessage mLoginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
                // Without login info the user is sent to re-login, whatever the joined state is.
                if (mLoginUserInfoMessage != null) {
                    int userid = mLoginUserInfoMessage.getUserId();
                    // 0 means not a member, so a join request is sent. On success,
                    // onJoinGroupSucceed switches the button to chat.
                    if (joined == 0) {
                        TeamanGroupPageBusiness.getInstance().joinGroup(userid, groupid);
                    } else if (joined != -1) {
                        if (EaseHelper.getInstance().isLoggedIn()) {
                            // 进入群聊
                            EaseUser easeUser = new EaseUser(easemobid);
                            easeUser.setNick(group_name);
                            easeUser.setAvatar(group_avatar);
                            EaseHelper.getInstance().saveContact(easeUser);
                            Intent intent = new Intent(this, ChatPageActivity.class);
                            intent.putExtra("chatType", 2);
                            intent.putExtra("userId", easemobid);
                            startActivity(intent);
                        } else {
                            startReloginActivity();
                            ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                        }

                    }
                } else {
                    startReloginActivity();
                    ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                    return;
                }

                break;
            }
        }

    }

    /**
     * Sizes the FlowLayout to the total height of its labels. setData posts this one second after
     * adding the labels, so the labels have been laid out by the time it runs.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // check flowlayout height when layout complete.
            int height = mFlowLayout.getTotalHeight();
            ViewGroup.LayoutParams params = mFlowLayout.getLayoutParams();
            // Example: if getTotalHeight returns 120 px, the layout height is fixed at 120 until
            // the next setData posts this again.
            params.height = height;
            mFlowLayout.setLayoutParams(params);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume. Coming back from the member page after leaving the group
        // therefore shows the updated join state.
        TeamanGroupPageBusiness.getInstance().getGroupsDetail(groupid, null);
    }


    @Override
    public void onGetGroupDetailFailed(String action, String msg) {
        ToastHelper.toastShort(this, msg);
        // parseAction runs on success and on failure, with the action string the business layer
        // returned.
        parseAction(action);
    }

    @Override
    public void onGetGroupDetailSucceed(String action, GroupDetailMessage mGroupDetailMessage) {
        if (mGroupDetailMessage != null) {
            setData(mGroupDetailMessage);
        }
        parseAction(action);
    }

    @Override
    public void onJoinGroupFailed(String action, String msg) {
        ToastHelper.toastShort(this, msg);
        parseAction(action);
    }

    @Override
    public void onJoinGroupSucceed(String action) {
        // Marks the user as a member locally without a refetch, so the next click on the button
        // opens chat.
        joined = 1;
        bottom_join_bt.setText(getResources().getString(R.string.chat_group));
        // Example: with members_num 12 the count shows 13. members_num stays 12, and the next
        // detail load replaces the text with the server's count.
        members_num_tv.setText("" + (members_num + 1));
        parseAction(action);
    }

    /**
     * set all data
     */
    public void setData(GroupDetailMessage message) {
        // Overwrites all local state from the server, including joined, so any change made in
        // onJoinGroupSucceed is replaced here.
        joined = message.getJoined();
        easemobid = message.getEasemobNum();
        group_name = message.getName();
        backImg_img = message.getBackImg();
        // Only the avatar goes through PicPathUtil. The background image path is passed to the
        // loader as received.
        group_avatar = PicPathUtil.convertPicPath(this, message.getAvatar(), 9);
        MyApplication.getInstance().getVolleyService().loadImage(group_avatar, group_avatar_img, R.drawable.default_group);
        MyApplication.getInstance().getVolleyService().loadImage(backImg_img, backImg, R.drawable.default_group_bg);
        group_name_tv.setText(group_name);
        group_id_tv.setText("" + message.getId());
        group_introduction_tv.setText(message.getIntroduction());
        members_num = message.getMemberNum();
        members_num_tv.setText("" + members_num);

        // A null member list leaves the grid as it was.
        if (message.getMembers() != null) {
            adapter.setNewData(message.getMembers());
        }

        // -1 hides the button. Otherwise only its text changes: 0 gives join, and any other value
        // gives group chat.
        if (joined == -1) {
            bottom_join_bt.setVisibility(View.GONE);
        } else {
            if (joined == 0) {
                bottom_join_bt.setText(getResources().getString(R.string.join_group));
            } else {
                bottom_join_bt.setText(getResources().getString(R.string.chat_group));
            }
        }

        if (message.getLabels() != null) {
            labels = message.getLabels();
            // setData runs after every resume. The old labels are cleared first, or each resume
            // would append another copy of every tag.
            mFlowLayout.removeAllViews();
            for (int i = 0; i < labels.size(); i++) {
                addTextView(labels.get(i));
                Log.e("TeamanGroupInfoPageActivity", "addTextView");
            }
        }
        handler.postDelayed(runnable, 1000);
    }
}
