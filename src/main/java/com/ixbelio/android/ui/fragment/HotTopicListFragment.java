package com.ixbelio.android.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.business.TeamanTopicPageBusiness;
import com.ixbelio.android.ui.adapter.HotorNewTopicListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class HotTopicListFragment extends BaseFragment implements TeamanTopicPageBusiness.OnPullToRefreshTopiclistCallBack{
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private boolean mRefreshState;
    private HotorNewTopicListAdapter mTopicListAdapter;

    private RelativeLayout mNoDataLayout;

    public static HotTopicListFragment newInstance(){
        return new HotTopicListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotornewtopiclist;
    }

    @Override
    protected void initViews(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.topiclistpage_list);
        mListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(mListView);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mNoDataLayout = (RelativeLayout) view.findViewById(R.id.NoDate_layout);



    }
    @Override
    protected void init() {
        TeamanTopicPageBusiness.getInstance().setOnPullToRefreshTopiclistlistCallBack(this);
    }

    @Override
    protected void initData() {
        if(mTopicListAdapter == null){
            mTopicListAdapter = new HotorNewTopicListAdapter(getActivity());
            mTopicListAdapter.initData();
        }
        mListView.setAdapter(mTopicListAdapter);
        pullToRefresh(true);
    }

    @Override
    protected void setListener() {
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
    }

    @Override
    public void onPullToRefreshTopiclistlistFailed(String code, String err) {
        mPullRefreshListView.onRefreshComplete();
        if(mTopicListAdapter.getCount() > 0){
            setNoDataLayout(false);
        }else{
            setNoDataLayout(true);
        }
        ToastHelper.toastShort(getActivity(), err);
    }

    @Override
    public void onPullToRefreshTopiclistlistSucceed(String code, List<TopiclistMessage> messages) {
        if(messages != null && messages.size() > 0) {
            setListViewData(messages);
        }
        mPullRefreshListView.onRefreshComplete();
        if(mTopicListAdapter.getCount() > 0){
            setNoDataLayout(false);
        }else{
            setNoDataLayout(true);
        }
    }
    private void setListViewData(List<TopiclistMessage> messages){
        if(mRefreshState){
            mTopicListAdapter.setNewData(messages);
        }else{
            mTopicListAdapter.addData(messages);
        }
    }

    private void setNoDataLayout(boolean status){
        if(status){
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else{
            mNoDataLayout.setVisibility(View.GONE);
        }
    }


    protected void pullToRefresh(boolean refresh) {
        TeamanTopicPageBusiness.getInstance().getTopicList(refresh,2);
        mRefreshState = refresh;
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            HotTopicListFragment.this.pullToRefresh(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            HotTopicListFragment.this.pullToRefresh(false);
        }
    };
}
