/*
 * Shows the comments of one article in a pull-to-refresh list and lets the user post a comment or
 * a reply. init reads the intent extras and registers this activity with
 * ArticleCommentPageBusiness, which sends list pages and send results back to the Succeed and
 * Failed callbacks. Pulling down reloads and replaces the list, pulling up appends more, and
 * mRefreshState remembers which. Tapping a comment, or opening with a positive commentId, puts a
 * reply prefix in the editor whose length replyindex is cut off before sending; a successful send
 * closes the screen.
 */
package com.ixbelio.android.ui.activity;

import android.annotation.SuppressLint;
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
import com.ixbelio.android.modle.bean.CommentlistMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.ArticleCommentPageBusiness;
import com.ixbelio.android.ui.adapter.CommentListAdapter;
import com.ixbelio.android.ui.fragment.HomeFragment_IndexPage;
import com.ixbelio.android.ui.util.KeyBoardUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 评论
 */
public class ArticleCommentPageActivity extends BaseActivity implements ArticleCommentPageBusiness.OnGetArticleCommentlistCallBack,ArticleCommentPageBusiness.OnSendArticleCommentCallBack {
	private TextView mTitleTV;
	private View mTitleBar;
	private TextView mLeftTv;
	private ImageView mRightImg;

	private RelativeLayout mNoDataLayout;
	private ListView mListView;
	private CommentListAdapter mCommentListAdapter;
	// 列表刷新
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * True means the pending list result replaces the adapter data; false means it is appended, as
	 * read by setListViewData.
	 */
	private boolean mRefreshState;
	private int articleId;
	private EditText editText;
	private TextView send_bt;
	/**
	 * Id of the comment being replied to; -1 comes from the bundle default and 0 from clearing,
	 * and it is sent unchanged to sendArticleComment.
	 */
	private int commentId;
	private String commentusernikename = "";
	/**
	 * True while the editor starts with a reply prefix; replyindex holds that prefix's length.
	 */
	private boolean selectedState;
	private int replyindex;
	/**
	 * Position given by the caller, or -1 when none; after a successful send it is recorded for
	 * HomeFragment_IndexPage.
	 */
	private int pos = -1;
	/**
	 * Set once a send request is issued and cleared by either send callback, so further taps on
	 * send are ignored while one request is pending.
	 */
	private boolean onclickFlag = false;//是否可点击标志
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_articlecommentpage;
	}

	/**
	 * 获取bundle中的参数
	 */
	private void getDataFromBundle() {
		// Without extras, articleId and commentId keep their field default 0, and pos stays -1.
		final Bundle params = this.getIntent().getExtras();
		if (params != null) {
			articleId = params.getInt("articleId");
			pos = params.getInt("pos", -1);
			commentId = params.getInt("commentId", -1);
			commentusernikename = params.getString("commentusernikename", "");
		}
	}

	/**
	 * Passes the direction to the business layer and records it, so the list callback knows
	 * whether to replace or append.
	 */
	protected void pullToRefresh(boolean isDownPull) {
		ArticleCommentPageBusiness.getInstance().getArticleCommentList(
				isDownPull, articleId);
		mRefreshState = isDownPull;
	}

	@Override
	protected void setListener() {
		mLeftTv.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullRefreshListView
				.setOnItemClickListener(new OnArticleCommmentItemClickListener());
		send_bt.setOnClickListener(this);
		editText.addTextChangedListener(textWatcher);

	}

	/**
	 * Drops reply mode when the user deletes into the prefix. Example: prefix "回复  Tom:" has
	 * length 8, so deleting one character leaves 7 < 8, which clears the selection, the text and
	 * commentId.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (selectedState) {
				// The length > 0 check lets the setText("") calls here and in the click handler
				// pass without resetting; selectedState is also cleared before setText so that
				// re-entry does nothing.
				if (s.length() > 0 && s.length() < replyindex) {
					mCommentListAdapter.upDataItem(-1);
					selectedState = false;
					replyindex = 0;
					editText.setText("");
					commentId = 0;

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Puts the tapped comment into reply mode by taking its id and nickname and building the reply
	 * prefix in the editor.
	 */
	public class OnArticleCommmentItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts one from the list position to get the adapter index used for both the
			// highlight and getItem.
			mCommentListAdapter.upDataItem(position - 1);
			CommentlistMessage commentlistMessage = (CommentlistMessage) mCommentListAdapter
					.getItem(position - 1);
			commentId = commentlistMessage.getId();
			commentusernikename = commentlistMessage.getNickname();
			selectedState = true;
			String text = "回复" + "  " + commentusernikename + ":";
			// replyindex is set before the editor is cleared and refilled, so the watcher sees
			// length 0 and then exactly replyindex, and neither triggers a reset.
			replyindex = text.length();
			editText.setText("");
			editText.append(text);

		}
	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network the request is skipped, but onRefreshComplete still ends the pull
			// indicator.
			if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
				pullToRefresh(true);
			} else {
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
				pullToRefresh(false);
			} else {
				refreshView.onRefreshComplete();
			}
		}

	};

	@Override
	protected void init() {
		getDataFromBundle();
		ArticleCommentPageBusiness.getInstance().setOnGetArticleCommentlistCallBack(this);
		ArticleCommentPageBusiness.getInstance().setOnSendArticleCommentCallBack(this);
	}

	@Override
	protected void initViews() {
		mTitleBar = (View) findViewById(R.id.articlecommentpage_title_layout);
		mLeftTv = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		setTitleBarStyle(getResources().getString(R.string.comment));
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.articlecommentpage_list);
		mListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.NoDate_layout);
		editText = (EditText) findViewById(R.id.comment_edit);
		send_bt = (TextView) findViewById(R.id.comment_send);

		// Relies on getDataFromBundle having run in init; opening with a positive commentId starts
		// the screen already in reply mode.
		if (commentId > 0) {
			selectedState = true;
			String text = "回复" + "  " + commentusernikename + ":";
			replyindex = text.length();
			editText.setText("");
			editText.append(text);
		}
	}

	@Override
	protected void initData() {
		// The adapter is created only once and kept if initData runs again.
		if (mCommentListAdapter == null) {
			mCommentListAdapter = new CommentListAdapter<CommentlistMessage>(
					this);
			mCommentListAdapter.initData();
		}
		mListView.setAdapter(mCommentListAdapter);
		KeyBoardUtils.openKeybord(editText, this);
		// The first load is a pull-down, so its result replaces the adapter data.
		pullToRefresh(true);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		KeyBoardUtils.closeKeybord(editText, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			KeyBoardUtils.closeKeybord(editText, this);
			this.finish();
			break;
			
		case R.id.comment_send:
			if (onclickFlag) {
				return;
			}
			String text = editText.getText().toString();
			// Removes the reply prefix; Math.min stops substring from throwing when the text is
			// shorter than replyindex. Example: replyindex 8 and "回复  Tom:hi" give "hi".
			text = text.substring(Math.min(replyindex, text.length()));
			if (text.equals("")) {
				ToastHelper
						.toastShort(this, getResources().getString(R.string.add_comment_content));
				onclickFlag = false;
				return;
			}
			// A missing login sends the user to log in, and onclickFlag stays false so send can be
			// tapped again later.
			LoginUserInfoMessage bean = UserCache.getInstance().getUserLoginInfo();
			if (bean == null) {
				onclickFlag = false;
				startReloginActivity();
				ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
				return;
			}
			onclickFlag = true;
			int userid = bean.getUserId();
			ArticleCommentPageBusiness.getInstance().sendArticleComment(userid,
					articleId, commentId, text);

			break;
		}
	}

	@Override
	public void onGetArticleCommentlistSucceed(String action,
			List<CommentlistMessage> commentlist) {
		// A null list leaves the adapter as it is; the empty view then depends only on the
		// adapter's current count.
		if (commentlist != null) {
			setListViewData(commentlist);
		}
		if (mCommentListAdapter.getCount() > 0)
			setNoDataLayout(false);
		else
			setNoDataLayout(true);

		// Ends the pull indicator for both directions once the result has been applied.
		mPullRefreshListView.onRefreshComplete();
		parseAction(action);
	}

	/**
	 * 设置ListView数据
	 * 
	 * @param data
	 */
	private void setListViewData(List<CommentlistMessage> data) {
		if (mRefreshState) {
			mCommentListAdapter.setNewData(data);
		} else {
			mCommentListAdapter.addData(data);
		}
	}

	@Override
	public void onGetArticleCommentlistFailed(String action, String errorMessage) {
		if (mCommentListAdapter.getCount() > 0)
			setNoDataLayout(false);
		else
			setNoDataLayout(true);
		mPullRefreshListView.onRefreshComplete();
		ToastHelper.toastShort(this, errorMessage);
		parseAction(action);
	}

	/**
	 * 无数据是显示的界面
	 * 
	 */
	private void setNoDataLayout(boolean isVisible) {
		if (isVisible)
			mNoDataLayout.setVisibility(View.VISIBLE);
		else
			mNoDataLayout.setVisibility(View.GONE);
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with MyApplication here, and onDestroy removes it before the superclass
		// teardown.
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	@SuppressLint("LongLogTag")
	public void onSendArticleCommentSucceed(String action, String message) {
		ToastHelper.toastShort(this, getResources().getString(R.string.send_comment_success));
		onclickFlag = false;//清除点击标志
		parseAction(action);
		KeyBoardUtils.closeKeybord(editText, this);
		// Only a screen opened with a pos extra records the flag and position in
		// HomeFragment_IndexPage's static fields before finishing.
		if (pos != -1) {
			HomeFragment_IndexPage.needNotify = true;
			HomeFragment_IndexPage.needNotify_pos = pos;
		}
		ArticleCommentPageActivity.this.finish();
	}

	@Override
	public void onSendArticleCommentFailed(String action, String errorMessage) {
		// On failure the screen stays open and the typed text is kept, so the user can tap send
		// again.
		ToastHelper.toastShort(this, errorMessage);
		onclickFlag = false;//清除点击标志
		parseAction(action);
	}
}
