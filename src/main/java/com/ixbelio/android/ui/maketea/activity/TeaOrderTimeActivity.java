/*
 * Lets the user create, reschedule or cancel a timed reservation of a chapu on the device, through
 * the MT123Session stored in the application params under "currentSession". Intent extras supply
 * the chapu id, its name and the reservation's remaining seconds. qryOrder then replaces the id
 * and name with those of the first order whose valid flag is 0, and records that order's number.
 * The time picker yields an hour/minute offset that is turned into an absolute Date. The confirm
 * button modifies the existing reservation when remaining seconds are positive and creates one
 * otherwise. A successful create or modify closes the screen, and a failure shows a toast.
 */
package com.ixbelio.android.ui.maketea.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.maketea.listener.OnTimeClick;
import com.ixbelio.android.ui.maketea.widget.SelectTimePopupWindow;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.CancelTeamanDeviceOrderResult;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.QryTeamanOrderInfoResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.ct118.CT118OrderInfo;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.mt123.ModiReserveByChapuDelegate;
import com.ixbelio.teamansdk.mt123.ReserveByChapuDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class TeaOrderTimeActivity extends IxbelioBaseActivity {

	private static final java.lang.String TAG = "TeaOrderTimeActivity";
	private TextView mLeftBack;
	private TextView mTitleTV;
	private TextView mSureButton;
	private RelativeLayout ordertime_layout;
	private RelativeLayout odertime_bottom_layout;
	private TextView ordertime_tv;
	private TextView orderchapu_tv;
	private SelectTimePopupWindow menuWindow;
	private int Hour;
	private int Min;
	/**
	 * Stays null until the picker is confirmed, and while it is null the confirm button does
	 * nothing.
	 */
	private Date mNewDate = null;
	private int chapuId;
	private String chapuName;
	/**
	 * Remaining reservation time in seconds. It chooses between modify and create, and decides
	 * whether the cancel row is shown.
	 */
	private int reservLeftTime;
	/**
	 * Set only by qryOrder and 0 until that query finds an order. Both cancel and modify send it.
	 */
	private int reservNo;
	private MT123Session session;

	/**
	 * Adds the offset to the current clock rather than setting a time of day, e.g. hour 1 and min
	 * 30 gives now + 5,400,000 ms.
	 */
	public static Date ConverToDate(int hour, int min) {
		long now = System.currentTimeMillis();
		long time = now + (hour * 60 * 60 * 1000 + min * 60 * 1000);
		Date date = new Date(time);
		return date;
	}
	/**
	 * On success it zeroes the remaining time and hides the cancel row, so the next confirm
	 * creates a new reservation instead of modifying.
	 */
	private void cancelOrderTime() {
		if (session != null) {
			session.cancelOrder(this, reservNo,
					new CancelTeamanDeviceOrderResult() {
						public void onCancelTeamanDeviceOrderResult(
								TeamanOprResp resp) {
							if (resp.getState() == 0) {
								reservLeftTime = 0;
								ordertime_tv.setText(convert(reservLeftTime));
								odertime_bottom_layout.setVisibility(View.GONE);
							} else {
								ToastHelper.toastShort(
										TeaOrderTimeActivity.this, "取消预约失败");
							}
						}
					});
		}
	}

	/**
	 * Shows whole hours and minutes and drops leftover seconds, e.g. 3725 gives 62 minutes, so 1
	 * hour and 2 minutes.
	 */
	public static String convert(int sencond) {
		int leftSeconds = sencond % 60;
		int minutes = sencond / 60;
		int minute = minutes % 60;
		int hour = minutes / 60;
		return hour + "小时" + minute + "分钟后";
	}

	/**
	 * Missing int extras read as 0 and a missing name as "", so with no extras the screen starts
	 * as if nothing were reserved.
	 */
	private void getDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			chapuId = bundle.getInt("chapuId");
			chapuName = bundle.getString("chapuName", "");
			reservLeftTime = bundle.getInt("reservLeftTime");
			Log.e(TAG, "chapuId:" + chapuId);
			Log.e(TAG, "chapuName:" + chapuName);
			Log.e(TAG, "reservLeftTime:" + reservLeftTime);
		}
	}

	/**
	 * Relies on reservLeftTime already being read from the extras.
	 */
	private void initUI() {
		ordertime_tv.setText(convert(reservLeftTime));
		orderchapu_tv.setText(chapuName);
		if (reservLeftTime > 0) {
			odertime_bottom_layout.setVisibility(View.VISIBLE);
		} else {
			odertime_bottom_layout.setVisibility(View.GONE);
		}
	}

	private void modifyOrderTime() {
		if (session != null) {
			session.modiReserveByChapu(this, reservNo, chapuId, mNewDate,
					new ModiReserveByChapuDelegate() {
						public void onModiReserveByChapu(int state, String text) {
							if (state == 0) {
								TeaOrderTimeActivity.this.finish();
							} else {
								ToastHelper.toastShort(
										TeaOrderTimeActivity.this, "修改预约时间失败");
							}
						}
					});
		}
	}

	/**
	 * The returned reservation number is not kept because the screen finishes on success.
	 */
	private void orderTime() {
		if (session != null) {
			session.reserveByChapu(this, chapuId, mNewDate,
					new ReserveByChapuDelegate() {
						public void onReserveByChapu(int state, String text,
								int reservno) {
							if (state == 0) {
								TeaOrderTimeActivity.this.finish();
							} else {
								ToastHelper.toastShort(
										TeaOrderTimeActivity.this, "预约茶谱失败");
							}
						}
					});
		}
	}

	private void qryOrder() {
		if (session != null) {
			session.qryOrderInfo(this, new QryTeamanOrderInfoResult() {
				public void onGetTeamanOrderInfo(TeamanOprResp resp,
						List<CT118OrderInfo> mList) {
					// Nothing changes when the state is nonzero or the list is empty, so reservNo
					// keeps its previous value.
					if (resp.getState() == 0 && mList != null
							&& mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							CT118OrderInfo orderInfo = mList.get(i);
							Log.e(TAG, "chapuId:" + orderInfo.getChapuId());
							Log.e(TAG, "Valid:" + orderInfo.getValid());
							// Stops at the first order with valid 0, overriding the chapu id and
							// name that came in the extras.
							if (orderInfo.getValid() == 0) {
								reservNo = orderInfo.getOrderId();
								chapuName = orderInfo.getChapuName();
								chapuId = orderInfo.getChapuId();
								Log.e(TAG, "reservNo:" + reservNo);
								orderchapu_tv.setText(chapuName);
								break;
							}
						}
					}
				}
			});
		}
	}

	private void showTimeWindow() {
		menuWindow = new SelectTimePopupWindow(this);
		menuWindow.setOnTimeClick(new OnTimeClick() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				try {
					// Parses the first two characters of each picker string. On any exception Hour
					// and Min keep their previous values, initially 0.
					Hour = Integer.valueOf(getHour().substring(0, 2));
					Min = Integer.valueOf(getMin().substring(0, 2));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mNewDate = ConverToDate(Hour, Min);
				// Labels the chosen offset directly instead of calling convert, because no seconds
				// value exists yet.
				ordertime_tv.setText(Hour + "小时" + Min + "分钟后");
			}
		});
		menuWindow.showAtLocation((View) findViewById(R.id.odertime),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teaordertime;
	}

	@Override
	protected void init() {
		getDataFromBundle();
	}

	@Override
	protected void initComplete() {
		super.initComplete();
		// If the param is absent the session is null, and every order call then silently does
		// nothing.
		session = (MT123Session) IxbelioApplication.getInstance_2().getParam(
				"currentSession");
		qryOrder();
	}

	@Override
	protected void initData() {
		initUI();
	}

	@Override
	protected void initViews() {
		mLeftBack = (TextView) findViewById(R.id.title_back2);
		mTitleTV = (TextView) findViewById(R.id.title_tv2);
		mSureButton = (TextView) findViewById(R.id.title_right2);
		ordertime_layout = (RelativeLayout) findViewById(R.id.ordertime_layout);
		ordertime_tv = (TextView) findViewById(R.id.ordertime_tv);
		orderchapu_tv = (TextView) findViewById(R.id.orderchapu_tv);
		odertime_bottom_layout = (RelativeLayout) findViewById(R.id.odertime_bottom_layout);
		setTitleBarStyle(getResources().getString(R.string.tea_order_set));
		mSureButton.setText("完成");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back2:
			finish();
			break;
		case R.id.ordertime_layout:
			showTimeWindow();
			break;
		case R.id.odertime_bottom_layout:
			cancelOrderTime();
			break;
		case R.id.title_right2:
			// Create versus modify is decided by the remaining time from the extras, which only a
			// successful cancel resets.
			if (mNewDate != null) {
				if (reservLeftTime > 0) {
					modifyOrderTime();
				} else {
					orderTime();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removal in onDestroy so the application's list of tea screens does not keep
		// finished activities.
		MyApplication.getInstance().addTeaActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeTeaActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void setListener() {
		mLeftBack.setOnClickListener(this);
		mSureButton.setOnClickListener(this);
		ordertime_layout.setOnClickListener(this);
		odertime_bottom_layout.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

}
