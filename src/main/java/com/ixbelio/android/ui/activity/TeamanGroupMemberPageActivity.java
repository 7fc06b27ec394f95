/*
 * Lists a group's members in a letter-indexed list and lets a member leave the group. The info
 * page supplies groupid and joined as extras. init registers this activity for member-list and
 * exit results, and initData requests the list once. The exit button is shown only when joined is
 * 1. A successful exit hides the button and requests the list again.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.GroupMemberslistMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.TeamanGroupPageBusiness;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.sortlistview.SideBar;
import com.ixbelio.android.ui.widget.sortlistview.SortAdapter;
import com.ixbelio.teaman.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class TeamanGroupMemberPageActivity extends BaseActivity implements TeamanGroupPageBusiness
        .OnExitGroupCallBack, TeamanGroupPageBusiness.OnGetGroupMemberListCallBack {
    private View mTitleBar;
    private TextView mLeftTv;
    private ImageView mRightImg;
    private TextView mTitleTV;
    private int groupid;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Copied from the info page's extra. Only the value 1 shows the exit button.
     */
    private int joined;

    private SideBar sideBar;
    private ListView sortListView;
    private SortAdapter adapter;
    private Button exit_bt;

    /**
     * Missing extras leave both groupid and joined at 0, and a joined of 0 hides the exit button.
     */
    private void getDataFromBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupid = extras.getInt("groupid");
            joined = extras.getInt("joined");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teamangroupmemberpage;
    }

    @Override
    protected void init() {
        getDataFromBundle();
        TeamanGroupPageBusiness.getInstance().setOnGetGroupMemberListCallBack(this);
        TeamanGroupPageBusiness.getInstance().setOnExitGroupCallBack(this);

    }

    @Override
    protected void initData() {
        adapter = new SortAdapter(this);
        sortListView.setAdapter(adapter);
        // Results arrive in onGetGroupMemberListSucceed. onResume does not refetch, so the list
        // changes only on the first load or after an exit.
        TeamanGroupPageBusiness.getInstance().getGroupMemberlist(groupid);
        if (joined == 1) {
            exit_bt.setVisibility(View.VISIBLE);
        } else {
            exit_bt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        mTitleBar = findViewById(R.id.teamangroupmemberpage_title_layout);
        mLeftTv = (TextView) findViewById(R.id.title_back);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        setTitleBarStyle(getResources().getString(R.string.groupmember));
        exit_bt = (Button) findViewById(R.id.bottom_exit_bt);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id
                .teamangroupmemberpage_list);
        // The adapter and the side-bar jumps both work on the ListView inside the pull-to-refresh
        // wrapper, not on the wrapper.
        sortListView = mPullRefreshListView.getRefreshableView();
        //listview注册上下文菜单
        registerForContextMenu(sortListView);
        // Pull gestures are turned off, so the wrapper only hosts the list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    @Override
    protected void setListener() {
        mLeftTv.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no member falls under that letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        exit_bt.setOnClickListener(this);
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
            case R.id.bottom_exit_bt: {
                LoginUserInfoMessage mLoginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
                if (mLoginUserInfoMessage != null) {
                    int userid = mLoginUserInfoMessage.getUserId();
                    // The outcome arrives in onExitGroupSucceed or onExitGroupFailed.
                    TeamanGroupPageBusiness.getInstance().exitGroup(userid, groupid);
                } else {
                    startReloginActivity();
                    ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                    return;
                }
                break;
            }
        }
    }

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
    }


    @Override
    public void onExitGroupFailed(String action, String msg) {
        ToastHelper.toastShort(this, msg);
        parseAction(action);
    }

    @Override
    public void onExitGroupSucceed(String action) {
        // Local state changes at once, without waiting for the refetched list. The info page picks
        // up the change through its own refetch in onResume.
        joined = 0;
        exit_bt.setVisibility(View.GONE);
        TeamanGroupPageBusiness.getInstance().getGroupMemberlist(groupid);
        parseAction(action);
    }


    @Override
    public void onGetGroupMemberListFailed(String action, String msg) {
        ToastHelper.toastShort(this, msg);
        parseAction(action);
    }

    @Override
    public void onGetGroupMemberListSucceed(String action, List<GroupMemberslistMessage> mGroupMemberslistMessages) {
        // A null list leaves the adapter untouched, while parseAction still runs.
        if (mGroupMemberslistMessages != null) {
            adapter.updateListView(mGroupMemberslistMessages);
        }
        parseAction(action);
    }

}
