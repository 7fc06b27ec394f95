/*
 * Edits the device's name. The current name arrives in the "setName" Intent extra and fills the
 * text field, and the "complete" title button sends the new text through
 * CT118Session.setDeviceName. The activity finishes right after sending, and the outcome is
 * reported only as a toast from the callback.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.SetTeamanDeviceNameResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.umeng.analytics.MobclickAgent;

public class TeaModifySetNameActivity extends IxbelioBaseActivity {

	private static final String TAG = TeaModifySetNameActivity.class.getSimpleName();
	
	private TeamanSession session;
	private CT118RunningStatePDU runningStatePdu = null;
	
	private TextView mTitleTV;
	private TextView mRightMenuTv;
	private TextView mTitleBack;
	
	private EditText mNameEt;

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_modify_setname;
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initComplete() {
		super.initComplete();
		//获取当前会话
		session = (TeamanSession)IxbelioApplication.getInstance_2().getParam("currentSession");
		if(session instanceof CT118Session)
		{
		}
	}

	@Override
	protected void initData() {
		// The title bar's right item becomes this screen's confirm action, handled in onClick.
		mRightMenuTv.setVisibility(View.VISIBLE);
		mRightMenuTv.setText(R.string.complete);
		setTitleBarStyle(getResources().getString(R.string.tea_set_set));
		if(getIntent() != null)
		{
			// A missing extra gives null, which leaves the field empty.
			String setName = getIntent().getStringExtra("setName");
			mNameEt.setText(setName);
		}
	}
	
	@Override
	protected void initViews() {
		mTitleBack =  (TextView) findViewById(R.id.title_back2);
		mTitleTV =  (TextView) findViewById(R.id.title_tv2);
		mRightMenuTv =  (TextView) findViewById(R.id.title_right2);
		mNameEt = (EditText) findViewById(R.id.name_et);

		
	}
	
	/**
	 * 设置事件
	 */
	@Override
	protected void setListener() {
		mRightMenuTv.setOnClickListener(this);
		mTitleBack.setOnClickListener(this);

	}

	
	@Override
	public void setTitleBarStyle(String title) {

		mTitleTV.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case	R.id.title_back2:
			{
				finish();
			}
			break;
			case	R.id.title_right2:
				{
					// Throws ClassCastException if the session is not a CT118Session; a null
					// session passes the cast and skips the request.
					CT118Session ct118Session = (CT118Session)this.session;
					// An empty name skips the request, but finish still runs below, so the screen
					// closes without changing anything.
					if(ct118Session != null && mNameEt.getText() != null && mNameEt.getText().length() > 0)
					{
						//设置名称并监听返回名称结果
						ct118Session.setDeviceName(this, mNameEt.getText().toString(), new SetTeamanDeviceNameResult(){

							@Override
							public void onSetDeviceNameResult(TeamanOprResp resp) {

								// The callback may arrive after finish, so the toasts use the
								// application context. State 0 is success; any other state or a
								// null response is failure.
								if(resp != null && resp.getState() == 0)
								{
									Toast.makeText(getApplicationContext(), getString(R.string.modify_set_name_success), Toast.LENGTH_LONG).show();
								}
								else
								{
									Toast.makeText(getApplicationContext(), getString(R.string.modify_set_name_failed), Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					finish();
				}
			break;
			default:
				break;
			
		}
	}
	
	@Override
	public void onBackPressed() {

		// Back closes the screen without sending the edited name.
		finish();
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// 添加Activity到堆栈
    	MyApplication.getInstance().addActivity(this);
    }

    @Override
	protected void onDestroy() {
		// 结束Activity&从堆栈中移除
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();

	}
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
		MobclickAgent.onPause(this);
    } 
}
