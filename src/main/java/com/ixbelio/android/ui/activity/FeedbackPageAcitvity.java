/*
 * Lets a logged-in user type feedback of at most 300 characters, with a live counter, and submit
 * it through the FeedbackBusiness singleton. init registers this activity as that singleton's
 * callback, so submission results come back through onFeedbackSucceed and onFeedbackFailed.
 * Submitting needs cached login info for the user id; without it the user is sent to log in again.
 */
package com.ixbelio.android.ui.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.FeedbackBusiness;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;

/**
 * 名字：用户反馈界面
 */
public class FeedbackPageAcitvity extends BaseActivity implements FeedbackBusiness.OnFeedbackCallBack
{
	private final static String TAG = "FeedbackPageAcitvity";

	private TextView mLeftBack;
	
	private TextView mRightTv;
	
	private View mTitleBar;
	
	private TextView mTitleTV;
	
	private EditText feedbackpage_edit;
	
	private TextView feedbackpage_num;

	@Override
	protected int getLayoutId()
	{
		
		return R.layout.activity_feedbackpage;
	}

	/**
	 * Registering here means a result from feedback() reaches this page only after init has run.
	 */
	@Override
	protected void init()
	{
		FeedbackBusiness.getInstance().setOnFeedbackCallBack(this);
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void initViews()
	{
		mTitleTV = (TextView) findViewById(R.id.title_tv2);
		mTitleTV.setText(this.getResources().getString(R.string.feedback));
		mLeftBack = (TextView) findViewById(R.id.title_back2);
		mRightTv = (TextView) findViewById(R.id.title_right2);
		mRightTv.setText(this.getResources().getString(R.string.commit));
		feedbackpage_edit=(EditText) findViewById(R.id.feedbackpage_edit);
		feedbackpage_num=(TextView) findViewById(R.id.feedbackpage_num);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back2:
				finish();
				break;
			case R.id.title_right2:
				// The user id comes from the cached login info, so a missing login blocks
				// submission before any text check.
				LoginUserInfoMessage msg = UserCache.getInstance()
						.getUserLoginInfo();
				if (null != msg)
				{
					int userId = msg.getUserId();
					// 判断用户输入框中是否有内容
					if (!feedbackpage_edit.getText().toString().equals("")) {
						FeedbackBusiness.getInstance().feedback(userId, feedbackpage_edit.getText().toString());
					}else {
						ToastHelper.toastShort(this, "请添加内容");
					}
						
				}
				else
				{
					startReloginActivity();
					ToastHelper.toastShort(this, this.getResources().getString(R.string.please_login));
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void setListener()
	{
		mLeftBack.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		
        // LengthFilter cuts any input beyond 300 characters, so the counter below never shows more
        // than 300.
        feedbackpage_edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(300)});
        
		feedbackpage_edit.addTextChangedListener(watcher);
	}

	/**
	 * On success the page shows a toast, passes the action to parseAction, and then closes.
	 */
	@Override
	public void onFeedbackSucceed(String action)
	{
		ToastHelper.toastShort(FeedbackPageAcitvity.this, 
				this.getResources().getString(R.string.commit_success));
		parseAction(action);
		finish();
	}

	/**
	 * On failure the page stays open with its text intact, so the user can retry after seeing the
	 * message.
	 */
	@Override
	public void onFeedbackFailed(String action, String msg)
	{
		ToastHelper.toastShort(FeedbackPageAcitvity.this, msg);
		parseAction(action);
	}

	@Override
	public void setTitleBarStyle(String style)
	{
	}
	TextWatcher watcher = new TextWatcher() { 

	      
	       @Override 
	       public void onTextChanged(CharSequence s, int start, int before, 
	               int count) { 
	    	   // With the 300-character filter, leftNum reaches 0 only at the limit: length 300
	    	   // gives 0 and a toast, length 299 gives 1 and no toast. Each further change at the
	    	   // limit shows the toast again.
	    	   int leftNum = 300 - feedbackpage_edit.getText().length();
				if(leftNum<= 0)
				{
					ToastHelper.toastShort(FeedbackPageAcitvity.this, "最多300文字，已达到最大字数");					
				}
				// The counter shows the current length against the limit, e.g. 42 characters gives
				// "42/300".
				feedbackpage_num.setText(feedbackpage_edit.getText().length()+"/300");
	       } 
	 
	       @Override 
	       public void afterTextChanged(Editable s) { 
	      } 
	 
	       @Override 
	       public void beforeTextChanged(CharSequence s, int start, int count, 
	               int after) { 
	      } 
	  }; 

}
