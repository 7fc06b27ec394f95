/*
 * Shows search results for one keyword in three sections (tags, topics and articles), each a
 * ListView under one PullToRefreshView. Data comes from the TaemanSearchPageBusiness singleton
 * through three pairs of success and failure callbacks registered in init. setKeyword must be
 * called before a pull does anything, because both pull handlers skip loading while the keyword is
 * null. A header pull reinitialises the three adapters and requests tags, topics and articles,
 * while a footer pull requests only more articles. Each callback updates its section's count
 * label, closes the header or footer indicator chosen by mRefreshState and passes the URL to
 * parseAction.
 */
package com.ixbelio.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.business.TaemanSearchPageBusiness;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.activity.SearchMoreLabelListPageActivity;
import com.ixbelio.android.ui.activity.SearchMoreTopicListPageActivity;
import com.ixbelio.android.ui.adapter.SearchArticleListAdapter;
import com.ixbelio.android.ui.adapter.SearchLabelListAdapter;
import com.ixbelio.android.ui.adapter.SearchTopicListAdapter;
import com.ixbelio.android.ui.listener.SearchTotalListener;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.PullToRefreshView;
import com.ixbelio.teaman.R;

import java.util.List;

/**
 * Acts as its own listener for the three search callbacks, both pull directions of
 * mPullToRefreshView and the two 'more' rows.
 */
public class SearchContentFragment extends BaseFragment implements TaemanSearchPageBusiness.OnPullToRefreshSearchContentListCallBack,TaemanSearchPageBusiness.OnSearchTaglistCallBack,TaemanSearchPageBusiness.OnSearchTopiclistCallBack, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener, View.OnClickListener{
	/**
	 * True after a header pull, false after a footer pull. The success callbacks use it to choose
	 * setNewData or addData, and all six callbacks use it to pick which indicator to close.
	 */
	private boolean mRefreshState;
	/**
	 * Set only through setKeyword. While it is null the pull handlers just close their indicator,
	 * and onClick passes it on to the 'more' screens.
	 */
	private String keyword;
	
	/**
	 * Each section has a container that initData hides, a count label and a list; only tags and
	 * topics have a 'more' row that opens a full list screen.
	 */
	private RelativeLayout label_layout,topic_layout,article_layout,label_more,topic_more;
	private TextView	label_tv_num,topic_tv_num,article_tv_num;
	private ListView label_list,topic_list,article_list;
	private PullToRefreshView 	mPullToRefreshView;
	private SearchLabelListAdapter 	mSearchLabelListAdapter;
	private SearchTopicListAdapter 	mSearchTopicListAdapter;
	private SearchArticleListAdapter 	mSearchArticleContentListAdapter;
	
	private SearchTotalListener		mSearchTotalListener;	//监听

	
	
	
	public static SearchContentFragment newInstance(String keyword) {
		SearchContentFragment fragment = new SearchContentFragment();
		
		
		return fragment;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_searchcontent;
	}

	@Override
	protected void init() {
		TaemanSearchPageBusiness.getInstance().setOnPullToRefreshSearchContentListCallBack(this);
		TaemanSearchPageBusiness.getInstance().setOnSearchTaglistCallBack(this);
		TaemanSearchPageBusiness.getInstance().setOnSearchTopiclistCallBack(this);
		
	}

	@Override
	protected void initData() {
		// All three sections start hidden; the callbacks show them once results arrive.
		label_layout.setVisibility(View.GONE);
		topic_layout.setVisibility(View.GONE);
		article_layout.setVisibility(View.GONE);
		
		// Each adapter is created and initialised only on first use so that it keeps its rows
		// across view rebuilds, but the lists are re-bound to the adapters every time.
		if(mSearchLabelListAdapter == null){
			mSearchLabelListAdapter = new SearchLabelListAdapter<Object>(getActivity());
			mSearchLabelListAdapter.initData();
		}
		label_list.setAdapter(mSearchLabelListAdapter);
		
		
		if(mSearchTopicListAdapter == null){
			mSearchTopicListAdapter = new SearchTopicListAdapter<Object>(getActivity());
			mSearchTopicListAdapter.initData();
		}
		topic_list.setAdapter(mSearchTopicListAdapter);
		
		if(mSearchArticleContentListAdapter == null){
			mSearchArticleContentListAdapter = new SearchArticleListAdapter<Object>(getActivity());
			mSearchArticleContentListAdapter.initData();
		}
		article_list.setAdapter(mSearchArticleContentListAdapter);
	}
	
	@Override
	protected void initViews(View view) {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.fragment_searchcontent_pull_refresh_view);
		label_layout = (RelativeLayout) view.findViewById(R.id.fragment_searchcontent_label_layout);
		label_tv_num = (TextView) view.findViewById(R.id.label_tv_num);
		label_more = (RelativeLayout) view.findViewById(R.id.label_more);
		label_list = (ListView) view.findViewById(R.id.label_list);
		
		topic_layout = (RelativeLayout) view.findViewById(R.id.fragment_searchcontent_topic_layout);
		topic_tv_num = (TextView) view.findViewById(R.id.topic_tv_num);
		topic_more = (RelativeLayout) view.findViewById(R.id.topic_more);
		topic_list = (ListView) view.findViewById(R.id.topic_list);
		
		article_layout = (RelativeLayout) view.findViewById(R.id.fragment_searchcontent_article_layout);
		article_tv_num = (TextView) view.findViewById(R.id.article_tv_num);
		article_list = (ListView) view.findViewById(R.id.article_list);
		
		 

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both 'more' screens receive the current keyword under the key "keyword", passed as it is
		// even when null.
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		switch (id) {
		case R.id.label_more:
			startActivity(SearchMoreLabelListPageActivity.class,bundle);
			break;
		case R.id.topic_more:
			startActivity(SearchMoreTopicListPageActivity.class,bundle);
			break;

		default:
			break;
		}
	}

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    	// With no keyword no request is made and no callback would close the footer indicator, so
    	// it is closed right away.
    	if(keyword != null){
    		pullToRefresh(false);
    	}else{
    		mPullToRefreshView.onFooterRefreshComplete();
    	}
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    	// Same guard as the footer: a header pull without a keyword only closes its own indicator.
    	if(keyword != null){
    		pullToRefresh(true);
    	}else{
    		mPullToRefreshView.onHeaderRefreshComplete();
    	}
    }
    
	
	@Override
	public void onPause() {
		super.onPause();
	}

	//搜索获取文章列表错误
	@Override
	public void onPullToRefreshSearchContentListFailed(String mUrl, String message) {
		//查询文章
		int count = mSearchArticleContentListAdapter.getCount();
		// The count shown is the adapter's total, so after a failed load-more it still reports the
		// rows already listed.
		article_tv_num.setText(count+"");
		
		//刷新处理
		if(mRefreshState){
			// Closes whichever indicator the last pullToRefresh opened: the header after a
			// refresh, the footer after a load-more.
			mPullToRefreshView.onHeaderRefreshComplete(); 
		}else{
			mPullToRefreshView.onFooterRefreshComplete(); 
		}
		
		ToastHelper.toastShort(getActivity(), message);
		 //解析返回操作
	    parseAction((BaseActivity) getActivity(), mUrl);
	}

	//搜索获取文章列表正确
	@Override
	public void onPullToRefreshSearchContentListSucceed(String mUrl,
			List<ArticleMessage> messages) {
		//数据块显示
			//查询文章
			article_layout.setVisibility(View.VISIBLE);
			
			// Null or empty replies leave the article rows as they were; the article section is
			// made visible even then, while the tag and topic sections are shown only when they
			// hold rows.
			if(messages != null && messages.size() > 0){
				if(mRefreshState){
					mSearchArticleContentListAdapter.setNewData(messages);
				}else{
					mSearchArticleContentListAdapter.addData(messages);
				}
			}
			
			// Runs after the data change so that the measured height includes the new rows.
			setListViewHeightBasedOnChildren(article_list);
			
			int count = mSearchArticleContentListAdapter.getCount();
			article_tv_num.setText(count+"");
			
		//刷新处理
		if(mRefreshState){
			mPullToRefreshView.onHeaderRefreshComplete(); 
		}else{
			mPullToRefreshView.onFooterRefreshComplete(); 
		}
		
		//解析返回操作
		parseAction((BaseActivity) getActivity(), mUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//标签获取错误
	@Override
	public void onSearchTaglistFailed(String mUrl, String message) {
		// A failure keeps whatever tag rows exist and shows the section only if it still has rows.
		int count = mSearchLabelListAdapter.getCount();
        label_tv_num.setText(count+"");
		
        //刷新处理
		if(mRefreshState){
			mPullToRefreshView.onHeaderRefreshComplete(); 
		}else{
			mPullToRefreshView.onFooterRefreshComplete(); 
		}
		
		//无数据，整个区域都不能看
		if(mSearchLabelListAdapter.getCount() > 0){
			label_layout.setVisibility(View.VISIBLE);	
		}else{
			label_layout.setVisibility(View.GONE);
		}
		
		ToastHelper.toastShort(getActivity(), message);
	    //解析返回操作
	    parseAction((BaseActivity) getActivity(), mUrl);
		
	}

	//标签获取正确
	@Override
	public void onSearchTaglistSucceed(String mUrl, List<TaglistMessage> messages) {
		//数据块显示
			if(messages != null && messages.size() > 0){
				// A refresh replaces the tag rows and a load-more appends them; null or empty
				// replies change nothing.
				if(mRefreshState){
					mSearchLabelListAdapter.setNewData(messages);
				}else{
					mSearchLabelListAdapter.addData(messages);
				}
			}
			
			// Resized after every tag reply, even one that added no rows.
			setListViewHeightBasedOnChildren(label_list);
			
			//查询标签
			int count = mSearchLabelListAdapter.getCount(); 
			label_tv_num.setText(count+"");
			
		//刷新处理
		if(mRefreshState){
			mPullToRefreshView.onHeaderRefreshComplete(); 
		}else{
			mPullToRefreshView.onFooterRefreshComplete(); 
		}
		
		//无数据，整个区域都不能看
		if(mSearchLabelListAdapter.getCount() > 0){
			label_layout.setVisibility(View.VISIBLE);	
		}else{
			label_layout.setVisibility(View.GONE);
		}
		//解析返回操作
	    parseAction((BaseActivity) getActivity(), mUrl);
	}

	//帖子获取错误
	@Override
	public void onSearchTopiclistFailed(String mUrl, String message) {
		//查询帖子
		int count = mSearchTopicListAdapter.getCount();
        // Topic failures follow the tag path: the count comes from the existing rows, the pending
        // indicator is closed, and the section is hidden if it is empty.
        topic_tv_num.setText(count+"");
		
        //刷新处理
		if(mRefreshState){
			mPullToRefreshView.onHeaderRefreshComplete(); 
		}else{
			mPullToRefreshView.onFooterRefreshComplete(); 
		}
		
		//无数据，整个区域都不能看
		if(mSearchTopicListAdapter.getCount() > 0){
			topic_layout.setVisibility(View.VISIBLE);	
		}else{
			topic_layout.setVisibility(View.GONE);
		}
		ToastHelper.toastShort(getActivity(), message);
	    //解析返回操作
	    parseAction((BaseActivity) getActivity(), mUrl);
	}

	//帖子获取正确
	@Override
	public void onSearchTopiclistSucceed(String mUrl, List<TopiclistMessage> messages) {
		//数据块显示
			if(messages != null && messages.size() > 0){
				// Same replace-or-append rule as tags, driven by mRefreshState.
				if(mRefreshState){
					mSearchTopicListAdapter.setNewData(messages);
				}else{
					mSearchTopicListAdapter.addData(messages);
				}
			}
			
			setListViewHeightBasedOnChildren(topic_list);
			
			//查询帖子
			int count = mSearchTopicListAdapter.getCount();
	        topic_tv_num.setText(count+"");
			
		//刷新处理
		if(mRefreshState){
			mPullToRefreshView.onHeaderRefreshComplete(); 
		}else{
			mPullToRefreshView.onFooterRefreshComplete(); 
		}
		
		//无数据，整个区域都不能看
		if(mSearchTopicListAdapter.getCount() > 0){
			topic_layout.setVisibility(View.VISIBLE);	
		}else{
			topic_layout.setVisibility(View.GONE);
		}
		//解析返回操作
	    parseAction((BaseActivity) getActivity(), mUrl);
	}
	
	//下拉刷新方法
	public void pullToRefresh(boolean isRefresh) {
			// A refresh reinitialises all three adapters, giving the keyword to the article and
			// topic adapters, and then requests tags and topics. Those two are fetched only on a
			// refresh.
			if(isRefresh){
				mSearchArticleContentListAdapter.setKeyWord(keyword);
				mSearchArticleContentListAdapter.initData();
				
				mSearchLabelListAdapter.initData();
				
				mSearchTopicListAdapter.setKeyWord(keyword);
				mSearchTopicListAdapter.initData();
				
					TaemanSearchPageBusiness.getInstance().searchTagList(isRefresh, keyword, 1);
					TaemanSearchPageBusiness.getInstance().searchTopicList(isRefresh, keyword, 2);
			}
				// Articles are requested for both directions, so a footer pull pages only the
				// article section.
				TaemanSearchPageBusiness.getInstance().getSearchContentList(isRefresh, keyword);
			// Stored after the requests are issued; the callbacks read it to choose between
			// replace and append and between the header and footer indicators.
			this.mRefreshState = isRefresh;
			
	}
	
	//设置关键字
	public void setKeyword(String keyword ) {
		this.keyword = keyword;
	}


        /**
         * Sums the measured height of every row plus the dividers between them and fixes the
         * list's height to that total, so the list shows all rows without scrolling. For 3 rows of
         * 100px with a 2px divider the height becomes 300 + 2 * 2 = 304. Returns early, changing
         * nothing, when the list has no adapter.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) { 
            // 获取ListView对应的Adapter 
            ListAdapter listAdapter = listView.getAdapter();  
            if (listAdapter == null) { 
                return; 
            }  
            int totalHeight = 0; 
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
                // Each row view is built without a recycled view and measured with unspecified
                // width and height (spec 0), so getMeasuredHeight gives its natural height.
                View listItem = listAdapter.getView(i, null, listView); 
                listItem.measure(0, 0); // 计算子项View 的宽高 
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
            }  
            ViewGroup.LayoutParams params = listView.getLayoutParams();  
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
            listView.setLayoutParams(params); 
        } 
	//设置下拉刷新监听
	@Override
	protected void setListener() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(null);
		
		// Only the tag and topic 'more' rows get click handling, which goes to onClick.
		label_more.setOnClickListener(this);
		topic_more.setOnClickListener(this);
	}
	
	public void setSearchTotalListener(SearchTotalListener searchTotal) {
		this.mSearchTotalListener = searchTotal;
	}

	
}
