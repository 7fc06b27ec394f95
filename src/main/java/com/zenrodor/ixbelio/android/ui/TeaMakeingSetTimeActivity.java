/*
 * Schedules a brewing job for a chosen time. Tapping the time field opens SelectTimePopupWindow,
 * and its MyClick listener writes the chosen hour and minute into the field as "HH:mm". Confirming
 * parses that text into mDate and calls startWorking on the shared session, using the same
 * AppUtils values and range checks as the immediate brewing screen. An accepted order returns
 * result 3 and finishes; a rejected one shows a toast with the device's state info.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118MakeTeaParam;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118WarmTeaParam;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.BorderTextView;
import com.zenrodor.ixbelio.android.ui.widget.SelectTimePopupWindow;

import java.util.Date;

/**
 * 预约沏茶
 */
public final class TeaMakeingSetTimeActivity extends
		IxbelioBaseActivity implements View.OnClickListener {
	private TeamanSession session;
	private TextView mTitleTV;// 头部
	private BorderTextView mTimeTv;// 时间
	private Button mSureButton;// 确定按钮
	private SelectTimePopupWindow menuWindow;
	private Date mDate;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_tv:
			MyClick itemsOnClick = new MyClick();
			menuWindow = new SelectTimePopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(
					TeaMakeingSetTimeActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.sure_button:
			// The date is parsed from the field's text at confirm time, so the time shown on
			// screen is the one sent to the device.
			mDate = AppUtils.ConverToDate(mTimeTv.getText().toString());
			startMakingTea();
			break;
		default:
			break;
		}

	}

	/**
	 * 为弹出窗口实现监听类
	 */
	public class MyClick implements View.OnClickListener {

		/**
		 * The popup fills these in before its buttons are clicked. Each must have at least two
		 * characters, because onClick keeps only the first two of each. For example, content
		 * starting "08" and min starting "30" give "08:30".
		 */
		public String content;
		public String min;

		public void setContent(String content) {
			this.content = content;
		}

		public void setMin(String min) {
			this.min = min;

		}

		@Override
		public void onClick(View v) {
			// Dismissed before the switch, so every button in the popup closes it; only btn_ok
			// updates the time.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 确定按钮
			case R.id.btn_ok:
				mTimeTv.setText(content.substring(0, 2) + ":" + min.substring(0, 2));
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The session comes from the "currentSession" parameter, and startMakingTea casts it to
	 * CT118Session and calls it directly, so one must already be stored.
	 */
	@Override
	protected void initComplete() {
		super.initComplete();
		session = (TeamanSession) IxbelioApplication.getInstance_2().getParam(
				"currentSession");
	}

	/**
	 * Same limits as the immediate screen: soak 0–1200, temperature 60–100, keep-warm null or 0–4.
	 * The order counts as accepted only when the state is 0 and either the order id is not -1 or
	 * mDate is set.
	 */
	private void startMakingTea() {
		if (AppUtils.soak< 0 || AppUtils.soak > 1200) {
			Toast.makeText(getApplicationContext(), getString(R.string.soak_time_not_in), Toast.LENGTH_SHORT).show();
		} else if (AppUtils.temp < 60 || AppUtils.temp > 100) {
			Toast.makeText(getApplicationContext(), getString(R.string.temp_time_not_in), Toast.LENGTH_SHORT).show();
		} else if (AppUtils.warmDuration != null && (AppUtils.warmDuration < 0 || AppUtils.warmDuration > 4)) {
			Toast.makeText(getApplicationContext(), getString(R.string.warm_time_not_in), Toast.LENGTH_SHORT).show();
		} else {
			CT118MakeTeaParam makeTeaParam = new CT118MakeTeaParam();
			makeTeaParam.setSoak(AppUtils.soak);
			makeTeaParam.setTempToMakeTea(AppUtils.temp.byteValue());

			CT118WarmTeaParam warmTeaParam = null;
			if (AppUtils.warmDuration != null) {
				warmTeaParam = new CT118WarmTeaParam();
				warmTeaParam.setDurationType(AppUtils.warmDuration
						.byteValue());
			}
			CT118Session ct118 = (CT118Session) session;
			ct118.startWorking(this, makeTeaParam, warmTeaParam, mDate,
					new TeamanDeviceStartWorkingResult() {
						
						@Override
						public void onStartWorkingResult(
								TeamanOprResp teamanOprResp,
								Integer makeTeaOrderId) {
							if(teamanOprResp != null && teamanOprResp.getState().intValue() == 0 &&(makeTeaOrderId.intValue() != -1 || mDate != null)){
								Toast.makeText(getApplicationContext(),
										getString(R.string.order_make_tea_success),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								setResult(3, intent);
								finish();
							}else{
								String info = "";
								if(teamanOprResp != null){
									info = teamanOprResp.getStateInfo();
								}
								Log.i("chenhaitao", "initComplete 8");
								Toast.makeText(
										getApplicationContext(),
										"启动预约沏茶失败"+"["+info+"]",
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_making_set_time;
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTimeTv = (BorderTextView) findViewById(R.id.time_tv);
		mSureButton = (Button) findViewById(R.id.sure_button);
		mTimeTv.setOnClickListener(this);
		mSureButton.setOnClickListener(this);
		setTitleBarStyle(0, R.string.tea_making, 0);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * 设置标题栏的样式
	 */
	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

		mTitleTV.setText(titleResId);

	}
}
