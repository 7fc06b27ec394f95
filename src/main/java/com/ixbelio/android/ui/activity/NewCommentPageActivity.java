/*
 * Shows a paged list of new comments for the logged-in user and lets the user post a comment from
 * an input bar. init registers this activity as both the list callback and the send callback on
 * the NewCommentPageBusiness singleton. onResume and pull-down request a fresh page, pull-up
 * requests the next one, and mRefreshState tells the list callback whether to replace or append.
 * The send button posts the text after replyindex; both send callbacks clear the reply state and
 * hide the input bar, and success also reloads the list.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.NewCommentlistMessage;
import com.ixbelio.android.modle.business.NewCommentPageBusiness;
import com.ixbelio.android.ui.adapter.NewCommentAdapter;
import com.ixbelio.android.ui.util.KeyBoardUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class NewCommentPageActivity extends BaseActivity implements NewCommentPageBusiness.OnGetNewCommentlistCallBack,NewCommentPageBusiness.OnSendCommentCallBack{
	private static final String TAG = "NewFansPageActivity";
	/**
	 * ListView
	 */
	private ListView mListView;
	/**
	 * 查询不到数据时的页面
	 */
	private RelativeLayout mNoDataLayout;
	/**
	 * 下拉更新的ListView
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 返回键（标题Layout）
	 */
	private TextView mLeftBack;
	/**
	 * 创建按钮（标题Layout）
	 */
	private ImageView mRightImg;
	/**
	 * 标题Layout
	 */
	private View mTitleBar;
	/**
	 * 标题
	 */
	private TextView mTitleTV;	
	private NewCommentAdapter mNewCommentAdapter;
	/**
	 * 是否为下拉刷新
	 */
	private boolean mRefreshState = false;
	/**
	 * 评论输入布局
	 */
	private RelativeLayout send_layout;
	/**
	 * 发表按钮
	 */
    private TextView send_bt;
    /**
     * 用户输入评论内容的editView
     */
    private EditText editText;
    /**
     * 判断是选中btn
     */
    private boolean selectedState;
    /**
     * 评论内容在输入框文本中的起始位置
     */
    private int replyindex;
    /**
     * 被评论的用户名称
     */
    private String commentusernikename;
    /**
     * 快照
     */
    private String snapshot;
    /**
     * 文章评论截取的id
     */
    private int articleId;
	private int commentId;
	/**
	 * Offline pulls send no request and only end the refresh animation, because otherwise only the
	 * list callbacks stop it.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(true);		
			} else {
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(false);		
			} else {
				refreshView.onRefreshComplete();
			}			
		}

	};
    /**
     * edittext输入的时候出发
     */
    private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			   // Leaves reply mode when the text shrinks below the reply offset. With replyindex
			   // 6, deleting down to 5 characters clears the selection, the field and the input
			   // bar. The s.length()>0 check, and clearing selectedState before setText(""), keep
			   // the nested onTextChanged fired by setText from running this block again.
			   if(selectedState&&s.length()>0&&s.length()<replyindex)
			   {
				
				   mNewCommentAdapter.upDataItem(-1);
				   selectedState=false;
				   replyindex=0;
				   editText.setText("");
				   send_layout.setVisibility(View.GONE);
			   }
			
			
		}
		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
			
		}
		
		
		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	};
	

	/**
	 * 请求成功刷新列表
	 * @param list
	 */
	private void setListViewData(List<NewCommentlistMessage> list) {
		// Pull-down and resume replace the adapter contents; pull-up appends the new page to the
		// rows already shown.
		if(mRefreshState){
			mNewCommentAdapter.setNewData(list);
		}else{
			mNewCommentAdapter.addData(list);
		}				
	}

	/**
	 * 设置查询不到数据页面的隐藏和出现
	 * @param isEmpty
	 */
	private void setNoDataLayout(boolean isEmpty){
		if(isEmpty){
			mNoDataLayout.setVisibility(View.VISIBLE);
		}else{
			mNoDataLayout.setVisibility(View.GONE);
		}			
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_newcommentpage;
	}

	@Override
	protected void init() {
		NewCommentPageBusiness.getInstance().setOnGetNewCommentlistCallBack(this);
		NewCommentPageBusiness.getInstance().setOnSendCommentCallBack(this);
	}
	@Override
	protected void setListener() {
		mLeftBack.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullRefreshListView.setOnItemClickListener(new OnArticleCommmentItemClickListener());
		send_bt.setOnClickListener(this);
		editText.addTextChangedListener(textWatcher);
	}
	@Override
	protected void initViews() {
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.newcommentpage_list);
		mListView =  mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
        // BOTH enables pull-down, which requests a fresh page, and pull-up, which requests the
        // next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTitleBar=findViewById(R.id.newfanspage_title_layout);
		mTitleTV=(TextView) findViewById(R.id.title_tv);
		mLeftBack=(TextView)findViewById(R.id.title_back);
		setTitleBarStyle(getResources().getString(R.string.comment));
		mNoDataLayout=(RelativeLayout)findViewById(R.id.NoDate_layout);
		send_layout=(RelativeLayout)findViewById(R.id.newcommentpage_send_layout);
		editText=(EditText) findViewById(R.id.comment_edit);
		send_bt=(TextView) findViewById(R.id.comment_send);
	}
	
	@Override
	protected void initData() {
		// The adapter is built once and reused if initData runs again.
		if(mNewCommentAdapter==null){
			mNewCommentAdapter=new NewCommentAdapter(this);
			mNewCommentAdapter.initData();
		}
	
		mListView.setAdapter(mNewCommentAdapter);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			KeyBoardUtils.closeKeybord(editText, this);
			finish();
			break;
		case R.id.comment_send:
			String s=editText.getText().toString();
			// Keeps only the text after the reply offset. Math.min stops substring from throwing
			// when the text is shorter: with replyindex 6 and "hi", this gives substring(2), an
			// empty string, which shows the add-content toast.
			s=s.substring(Math.min(replyindex, s.length()));
			if(!s.equals(""))
			{  LoginUserInfoMessage loginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
				if (loginUserInfoMessage != null) {
					NewCommentPageBusiness.getInstance().sendComment(loginUserInfoMessage.getUserId(), articleId, commentId, s);
				}else {
					startReloginActivity();
					ToastHelper.toastShort(NewCommentPageActivity.this, getResources().getString(R.string.please_login));
				}
			}else
				ToastHelper.toastShort(NewCommentPageActivity.this, getResources().getString(R.string.add_comment_content));
		break;
		}
		
	}
	@Override
	protected void onResume() {
		// Reloads the first page on every resume, including the first display, and replaces the
		// list each time.
		pullToRefresh(true);
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		
	}
	/**
	 * 
	 * 设置标题栏的样式
	 */
	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onGetNewCommentlistSucceed(String action,List<NewCommentlistMessage> newCommentlistMessagesList) {
		
		// A null list leaves the adapter unchanged, but the refresh still ends and the empty view
		// still follows the adapter count.
		if (newCommentlistMessagesList!=null) {
			setListViewData(newCommentlistMessagesList);			
		}
		
			mPullRefreshListView.onRefreshComplete();
			// The empty view depends on the adapter's total count, not this page, so an empty
			// pull-up page keeps earlier rows visible.
			if(mNewCommentAdapter.getCount()>0){
				setNoDataLayout(false);
			}else{
			setNoDataLayout(true);
			}
			/**
			 * 解析action
			 */
			parseAction(action);	
		
	}


	@Override
	public void onGetNewCommentlistFailed(String action, String errMsg) {
		// A failed request keeps the existing rows; the empty view shows only when the adapter
		// holds no rows.
		mPullRefreshListView.onRefreshComplete();
		if(mNewCommentAdapter.getCount()>0){
			setNoDataLayout(false);
		}else{
		setNoDataLayout(true);
		}
		ToastHelper.toastShort(NewCommentPageActivity.this, errMsg);
		/**
		 * 解析action
		 */
		parseAction(action);
	}
	protected void pullToRefresh(boolean refreshState){
		// Set before the request is made, so setListViewData sees this request's mode even if the
		// business calls back before getNewCommentList returns.
		mRefreshState = refreshState;
		/**
		 * 获取快照
		 */
		snapshot=com.framework.a.a.MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"NewComment").getString("snapshot");
		LoginUserInfoMessage loginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
		if (loginUserInfoMessage != null) {
			/**
			 * 网络请求新评论的mListView
			 */
			NewCommentPageBusiness.getInstance().getNewCommentList(refreshState,loginUserInfoMessage.getUserId(),snapshot);
		}else {
			// Without a logged-in user, this opens the login screen and shows a toast instead of
			// sending a request.
			startReloginActivity();
			ToastHelper.toastShort(NewCommentPageActivity.this, getResources().getString(R.string.please_login));
		}
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with MyApplication here and removed in onDestroy, so the two calls must stay
		// paired.
		MyApplication.getInstance().addActivity(this);
		
	}
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	public class OnArticleCommmentItemClickListener implements
	AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			
		}	
	}
	@Override
	public void onSendCommentSucceed(String action, String message) {
		// Applies the same reset as the text watcher, then requests a fresh first page so the new
		// comment can appear.
		mNewCommentAdapter.upDataItem(-1);
		selectedState=false;
		replyindex=0;
		editText.setText("");
		send_layout.setVisibility(View.GONE);
		pullToRefresh(true);
		ToastHelper.toastShort(NewCommentPageActivity.this, message);
		
	}
	@Override
	public void onSendCommentFailed(String action, String errMsg) {
		// Failure also clears the typed text and the reply state, but does not reload the list.
		mNewCommentAdapter.upDataItem(-1);
		selectedState=false;
		replyindex=0;
		editText.setText("");
		send_layout.setVisibility(View.GONE);
		ToastHelper.toastShort(NewCommentPageActivity.this, errMsg);
		
	}
}
