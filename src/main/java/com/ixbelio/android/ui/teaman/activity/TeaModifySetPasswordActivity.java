/*
 * Changes the device password. The user enters the old password and the new one twice, and the
 * "complete" title button sends them through CT118Session.setDevicePassword. If the two new
 * entries differ, a toast is shown and the screen stays open; otherwise the request is sent and
 * the activity finishes at once. On success the callback overwrites the password stored locally
 * for this device id with an empty value.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.teaman.DeviceSharedPreferencesUtils;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.SetTeamanDevicePasswordResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.umeng.analytics.MobclickAgent;

public class TeaModifySetPasswordActivity extends IxbelioBaseActivity {

	private static final String TAG = TeaModifySetPasswordActivity.class.getSimpleName();
	
	private TeamanSession session;
	private CT118RunningStatePDU runningStatePdu = null;
	
	private TextView mTitleTV;
	private TextView mRightMenuTv;
	private TextView mTitleBack;
	
	private EditText mOldPasswordEt;
	private EditText mNewPasswordEt1;
	private EditText mNewPasswordEt2;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_modify_setpassword;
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
	}
	
	@Override
	protected void initViews() {
		mTitleBack =  (TextView) findViewById(R.id.title_back2);
		mTitleTV =  (TextView) findViewById(R.id.title_tv2);
		mRightMenuTv =  (TextView) findViewById(R.id.title_right2);
		mOldPasswordEt = (EditText) findViewById(R.id.old_password_et);
		mNewPasswordEt1 = (EditText) findViewById(R.id.new_password_et1);
		mNewPasswordEt2 = (EditText) findViewById(R.id.new_password_et2);
		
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
					String oldPassword = mOldPasswordEt.getText().toString();
					String newPassword = mNewPasswordEt1.getText().toString();
					// The comparison is exact and case-sensitive. On a mismatch the break leaves
					// the switch before any request is sent and before finish, so the user can
					// correct the fields.
					if(!newPassword.equals(mNewPasswordEt2.getText().toString()))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.password_dont_match), Toast.LENGTH_LONG).show();
						break;
					}
					// Declared final so the anonymous callback can read it for the device id;
					// throws ClassCastException if the session is not a CT118Session.
					final CT118Session ct118Session = (CT118Session)this.session;
					if(ct118Session != null && oldPassword != null && newPassword != null)
					{
						ct118Session.setDevicePassword(this, oldPassword, newPassword, new SetTeamanDevicePasswordResult(){

							@Override
							public void onSetDevicePasswordResult(TeamanOprResp resp) {

								// Any non-zero state or a null response counts as failure and
								// leaves the stored password as it is.
								if(resp != null && resp.getState() == 0)
								{
									//修改成功后清除本地保存的设备密码
									DeviceSharedPreferencesUtils.setDevicePassword(getApplicationContext(), "" + ct118Session.getDeviceInfo().getTeamanDevice().getDeviceId(), "");
									Toast.makeText(getApplicationContext(), getString(R.string.modify_set_password_success), Toast.LENGTH_LONG).show();
								}
								else
								{
									Toast.makeText(getApplicationContext(), getString(R.string.modify_set_password_failed), Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					// Runs whether or not a request was sent, so a null session closes the screen
					// without any message.
					finish();
				}
			break;
			default:
				break;
			
		}
	}
	
	@Override
	public void onBackPressed() {

		// Back leaves without sending anything.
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
