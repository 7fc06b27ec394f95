/*
 * Shows the device's scheduled brews and lets the user cancel one or add a new one. The CT118
 * session is picked up in onResume. Queries through qryOrderInfo report back to this activity via
 * onGetTeamanOrderInfo, which replaces the contents of results and notifies TeaOrderListAdapter.
 * Each query shows a progress dialog that the callback dismisses. The "预约" title button opens
 * TeaMakeingSetTimeActivity for request 1, and a returned Intent triggers refresh. Cancelling a
 * row through CancelOnClick also ends in refresh, so the list is reloaded from the device after
 * either action.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.zenrodor.ixbelio.adapt.TeaOrderListAdapter;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.CancelTeamanDeviceOrderResult;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.QryTeamanOrderInfoResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118OrderInfo;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 查看预约记录 */
public final class TeaQueryOrderActivity extends IxbelioBaseActivity implements QryTeamanOrderInfoResult{


	private static final String TAG = "TeaQueryOrderActivity";
	private TextView mLeftback;
	private TextView mTitleTV;
	private TextView mRightTv;
	private TextView mCommonSetTv;  //常用设置
	private ListView mTeaSetList;
	private TeamanService ts;
	private TeaOrderListAdapter<CT118OrderInfo> mTeaSetAdapter;
	/**
	 * Single list given to the adapter in initViews; it is cleared and refilled in place, so it
	 * stays the same object the adapter was built with.
	 */
	private List<CT118OrderInfo> results = new ArrayList<CT118OrderInfo>();
	private EditText mDialogPasswordEt;	//弹出框，设置密码
	private AlertDialog mAlertDialog;	//弹出框
	private AlertDialog mSureAlertDialog;	//弹出框	真正删除
	
	private TeamanSession mSession;
	/**
	 * Set in onResume only when the stored session is a CT118Session; every device request is
	 * skipped while it is null.
	 */
	private CT118Session ct118;
	/**
	 * Holds the dialog last created by showProgressDialog; dissmissProgressDialog nulls it, so
	 * onDestroy can tell whether one may still be open.
	 */
	private ProgressDialog progressDialog;
	
	private String time;
	private double longitude;//经度
	private double latitude;//纬度
	
	private boolean mIsConnecting = false;


	private CT118SessionListener listener = new CT118SessionListener(){
		
		 @Override
		 public void recvRunningState(TeamanSession session, int oprResult, String description,
				CT118RunningStatePDU runningState) {

			 Log.i(TAG, "--- " + oprResult + " " + description + "runningState " + session.getDeviceInfo().getTeamanDevice());
	          
             if(session != null)
             {
            	 APPConstants.sTeamanDevice = session.getDeviceInfo().getTeamanDevice();
            	 APPConstants.sRunningState = runningState;
             }
		 }
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_query_order;
	}

	@Override
	protected void init() {
		
		
	}
	
	@Override
	protected void initComplete() {
		super.initComplete();
		if (ts == null) {
			ts = new TeamanService();
		}
		// ct118 is assigned in onResume. If it is still null here, no query is sent, yet the
		// dialog below is shown, and only onGetTeamanOrderInfo or onDestroy closes it.
		if (ct118 != null)
		{
			ct118.qryOrderInfo(this,this);
		}
		showProgressDialog();
	
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		mLeftback = (TextView) findViewById(R.id.title_back2);
		mTitleTV = (TextView) findViewById(R.id.title_tv2);
		mRightTv = (TextView) findViewById(R.id.title_right2);
		mRightTv.setText("预约");
		mRightTv.setVisibility(View.VISIBLE);
		mCommonSetTv =(TextView) findViewById(R.id.common_set_tv);
		mTeaSetList = (ListView)findViewById(R.id.tea_set_list);
		
		mTeaSetAdapter = new TeaOrderListAdapter<CT118OrderInfo>(TeaQueryOrderActivity.this, results);
		// One CancelOnClick instance is shared by the adapter for all rows; its info is whichever
		// order was last set through setContent.
		CancelOnClick btnClick = new CancelOnClick();
		mTeaSetAdapter.setCancelOnclick(btnClick);
		mTeaSetList.setAdapter(mTeaSetAdapter);
		setTitleBarStyle(getResources().getString(R.string.tea_order_set));
		
		
		
	}

	/**
	 * 设置事件
	 */
	@Override
	protected void setListener() {
		mRightTv.setOnClickListener(this);
		mLeftback.setOnClickListener(this);
		
		
	}


	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_right2:
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult(new Intent(TeaQueryOrderActivity.this,TeaMakeingSetTimeActivity.class),1);
			break;
			
		case R.id.title_back2:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// TeaMakeingSetTimeActivity sets an Intent only after a successful start. Leaving it
			// by back gives null data and no refresh; resultCode is not checked.
			if(data != null)
			{
				refresh();
				
			}
			break;
		default:
			break;
		}
				
			
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// 添加Activity到堆栈
    	MyApplication.getInstance().addActivity(this);
    }

   @Override
   protected void onStop() {
	   super.onStop();
   }
   

    @Override
	protected void onDestroy() {
    	try
    	{
    		// The dialog can still be open if the activity closes before a query answers.
    		if(progressDialog != null)
    		{
    			// 关闭转菊花
    			progressDialog.dismiss();
    		}
    	}
    	catch(Exception e)
    	{
    		//忽略因转菊花带来的释放错误
    	}
    	
		// 结束Activity&从堆栈中移除
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();

	}

    @Override
    protected void onResume() {
    	super.onResume();
		// Re-read on every resume so a newly stored session is picked up. The previous ct118 is
		// kept if the stored one is null or of another type.
		mSession = (TeamanSession)IxbelioApplication.getInstance_2().getParam("currentSession");
		if (mSession != null && mSession instanceof CT118Session)
		{
			ct118  = (CT118Session)mSession;
		}
		MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can time this page.
		MobclickAgent.onPause(this);
    } 
    
    
    public class CancelOnClick implements View.OnClickListener
	{
		//当前预约记录
		public CT118OrderInfo info;
		
		public void setContent(CT118OrderInfo str){
			info = str;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 取消预约
			case R.id.cancel_order_tv:
				// With no session the click does nothing; info is the order last passed to
				// setContent.
				if(ct118!=null){
					ct118.cancelOrder(TeaQueryOrderActivity.this, info.getOrderId(), new CancelTeamanDeviceOrderResult(){

						@Override
						public void onCancelTeamanDeviceOrderResult( TeamanOprResp resp) {
							// Only success shows a toast; the list is reloaded whether the cancel
							// succeeded or not.
							if(resp != null && resp.getState()==0){
								Toast.makeText(TeaQueryOrderActivity.this, getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
							}
							refresh();
							
						}
						
					});
				}
				break;
			default:
				break;
			}
			
		}
		
	}

	@Override
	public void onGetTeamanOrderInfo(TeamanOprResp resp,
			List<CT118OrderInfo> orderList) {
		// Dismissed first, so the dialog closes even for an empty or failed reply. resp is not
		// inspected; a null or empty list clears the table and shows the no-record toast.
		dissmissProgressDialog();
		if(orderList != null && orderList.size()>0)
		{
			results.clear();
			results.addAll(orderList);
		}
		else
		{
			results.clear();
			Toast.makeText(TeaQueryOrderActivity.this, getString(R.string.not_order_record), Toast.LENGTH_SHORT).show();
		}
		// Needed after every change to results so the ListView redraws from the refilled list.
		mTeaSetAdapter.notifyDataSetChanged();
	
	}
	
	/**
	 * Sends a new query and shows a new progress dialog; the answer arrives in
	 * onGetTeamanOrderInfo.
	 */
	public void refresh()
	{
		if(ct118 != null){
			ct118.qryOrderInfo(TeaQueryOrderActivity.this,this);
		}
		showProgressDialog();
	}
	
	/** 显示等待框 */
	private void showProgressDialog() {
		// Each call builds a new dialog and stores it in progressDialog, replacing the previous
		// reference.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		
		/* 不可以通过触摸外面范围取消 */ 
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/** 隐藏等待框 */
	private void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			// Nulling lets later calls and onDestroy skip the dialog that is already closed.
			progressDialog = null;
		}
	}

}
