/*
 * Runs one tea-brewing job on a CT118 device and shows its progress until the device stops.
 * initComplete takes the shared session from the application parameters. Unless the comeSource
 * extra is set, it checks the AppUtils soak, temperature and keep-warm values and calls
 * startWorking; otherwise it only re-attaches the session listener. The listener receives
 * running-state reports, turns the remaining seconds into mm:ss, moves the SlidingTextView through
 * its stages at the 55- and 15-second thresholds, and finishes with FINISH when work stops or the
 * device reports an error. A receiver registered in onResume and removed in onPause drops the
 * session when neither mobile data nor wifi is connected.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.ConnectTeamanDeviceResult;
import com.ixbelio.teamansdk.StopTeamanDeviceWorkingResult;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118MakeTeaParam;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.ct118.CT118WarmTeaParam;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.zenrodor.ixbelio.android.ui.fragment.TeaMakeHouseFragment;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SlidingTextView;
import com.zenrodor.ixbelio.android.ui.widget.WaterWaveView;

import java.util.Date;

public final class TeaMakeingBeginActivity extends
		IxbelioBaseActivity implements View.OnClickListener {
	private TeamanSession session;
	private SlidingTextView view;// 进度条
	private TextView mTitleTV;// 头部
	private MessageReceiver smsBroadCastReceiver;
	private TeaMakeHouseFragment.ConnectionChangeReceiver myReceiver;

	private String cups;
	private String water;
	private String time;
	private TextView mTemperatureTv;// 沏茶温度
	private TextView mSurplusTime;// 剩余时间
	private String mSelectTeaType;
	private Date mDate;
	private String mTimeStr;
	/**
	 * Result code sent back when brewing ends, the device reports an error or the network is lost;
	 * leaving by the back button or back key sends 2 instead.
	 */
	public static int FINISH = 3;

	private int minute;
	private int second;

	private CT118RunningStatePDU runningStatePdu = null;
	private boolean isStart = false;
	/**
	 * Read from the comeSource extra; when true, brewing is already running, so initComplete only
	 * re-attaches the listener and does not send a new start.
	 */
	private boolean comeSource = false;

	private WaterWaveView waterView;// 水波纹动画
	private View mStop;// 停止
	private TextView mBackTv;
	/**
	 * Makes sure the completion toast appears only once, since several stop reports can arrive;
	 * onResume clears it again.
	 */
	private boolean isSendTeaingOver = false;

	/**
	 * Set after an immediate start is accepted. While it is true, reports with workingState 0 only
	 * reset the stage view, because the device has not begun yet. The first report with a non-zero
	 * state closes the progress dialog, shows the start toast and clears the flag.
	 */
	private boolean isStartWork = false;

	/**
	 * Shows toasts on the main thread for the codes the listener sends: 1 means the start was
	 * confirmed, 0 means the device is not connected, 3 means brewing is done.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 冲饮开始
				Toast.makeText(TeaMakeingBeginActivity.this,
						getString(R.string.start_make_tea_success),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {// 没有连接设备
				Toast.makeText(TeaMakeingBeginActivity.this,
						getString(R.string.not_connect_set), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 3) {// 沏茶完成
				if (isSendTeaingOver == false) {
					Toast.makeText(TeaMakeingBeginActivity.this,
							getString(R.string.complete_make_tea),
							Toast.LENGTH_SHORT).show();
					isSendTeaingOver = true;
				}
			}

		};
	};

	/**
	 * Each flag records that the stage view has already moved into a band, so repeated reports in
	 * the same band do not replay the animation. They are static, so every instance shares them.
	 * initData presets one from the state extra, and onPause clears all three.
	 */
	private static boolean flaginit = false;
	private static boolean flagheart = false;
	private static boolean flagWarm = false;
	private CT118SessionListener listener = new CT118SessionListener() {

		@Override
		public void recvRunningState(TeamanSession session, int state,
				String stateInfo, CT118RunningStatePDU runningState) {
			// A state of 0 means the device answered a valid command. Any other value is treated
			// as a lost connection: the session is closed and the screen ends.
			if (state == 0) {// 设备回应有效命令

				if (isStartWork) {
					if (runningState.getWorkingState() == 0) {// 0-停止工作
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								view.init(SlidingTextView.POSTION_ONE);
							}
						});
						return;
					} else {
						dissmissProgressDialog();
						isStartWork = false;
						handler.sendEmptyMessage(1);
					}
				}
				String curTemp = String.valueOf(runningState.getCurrentTemp());// 当前温度
				Short waitToComplete = runningState.getWaitToComplete();// 待处理完毕时间，单位为秒
				int workState = runningState.getWorkingState();// 0-停止工作
				Log.i("chenhaitao", runningState.getCurrentTemp() + "workingState "
						+ workState + " " + runningState.getHeatingState());
				if (workState == 0) {
					dissmissProgressDialog();
					handler.sendEmptyMessage(3);
					Intent intent = new Intent();
					setResult(FINISH, intent);
					finish();

				} else {
					// Example: waitToComplete 125 gives minute 2 and second 5, which the padding
					// below turns into "02:05".
					minute = waitToComplete / 60;
					second = waitToComplete % 60;

					final String m = minute < 10 ? ("0" + minute) : ("" + minute);
					final String s = second < 10 ? (":0" + second)
							: (":" + second);
					mTimeStr = m + s;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mSurplusTime.setText(mTimeStr);
						}
					});

					// Bands by remaining seconds: above 55 moves to stage two, 16 to 55 moves to
					// stage three, 1 to 15 moves to stage four. Each move runs once per flag. For
					// example, reports of 60 and then 40 move one to two and then two to three.
					if (waitToComplete > 55 && !flaginit) {
						flaginit = true;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i("chenhaitao", "init");
								view.move(SlidingTextView.POSTION_ONE,
										SlidingTextView.POSTION_TWO);
							}
						});
					} else if (waitToComplete > 15 && waitToComplete <= 55
							&& !flagheart) {

						flagheart = true;

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i("chenhaitao", "doheartOpen");
								view.move(SlidingTextView.POSTION_TWO,
										SlidingTextView.POSTION_THREE);
							}
						});

					} else if (waitToComplete > 0 && waitToComplete <= 15
							&& !flagWarm) {
						flagWarm = true;

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i("chenhaitao", "doWarmOpen");
								view.move(SlidingTextView.POSTION_THREE,
										SlidingTextView.POSTION_FOUR);
							}
						});

					}
				}

			} else {
				// Clears "currentSession" in the shared parameters as well as closing the session,
				// so other screens do not pick up the dead session.
				Log.i("chenhaitao", getString(R.string.not_connect_set));
				handler.sendEmptyMessage(0);
				if (TeaMakeingBeginActivity.this.session != null) {
					TeaMakeingBeginActivity.this.session.closeSession();
				}
				IxbelioApplication.getInstance_2().setParam("currentSession",
						null);
				Intent intent = new Intent();
				setResult(FINISH, intent);
				finish();
			}

		}

	};

	/**
	 * Stop only asks the device to stop; the screen closes later, when a report shows workingState
	 * 0. Back returns result 2 with isStart and leaves the device working.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stop:
			stopMakingTea();

			break;
		case R.id.back_tv:
			comeSource = false;
			Intent intent = new Intent();
			intent.putExtra("isStart", isStart);
			setResult(2, intent);
			finish();

			break;
		default:
			break;
		}

	}

	private ProgressDialog progressDialog;

	/**
	 * Builds a new dialog on each call and stores it in the field, which is the one
	 * dissmissProgressDialog closes.
	 */
	private void showProgressDialog(String strInfo) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(strInfo);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Posted to the UI thread because the session listener calls it. Setting the field to null
	 * makes later calls do nothing.
	 */
	private void dissmissProgressDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.hide();
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	/**
	 * The "stopping" dialog appears only when the device accepts the command (state 0). Finishing
	 * is left to the listener's workingState 0 branch.
	 */
	private void stopMakingTea() {
		CT118Session ct118 = (CT118Session) session;
		if (ct118 != null) {
			ct118.stopWorking(this, true, false,
					new StopTeamanDeviceWorkingResult() {

						@Override
						public void onStopTeamanDeviceWorkingResult(
								TeamanOprResp teamanOprResp) {
							if (teamanOprResp != null
									&& teamanOprResp.getState().intValue() == 0) {
								showProgressDialog(getString(R.string.stop_work_making_tea));
							}
						}
					});
		}

	}

	/**
	 * Alternates between two actions through isStart. The first call checks soak 0–1200,
	 * temperature 60–100 and keep-warm either null (no keep-warm) or 0–4, then starts brewing; the
	 * next call sends stop.
	 */
	private void startMakingTea() {
		if (!isStart) {
			Log.i("chenhaitao", "initComplete 6");
			isStart = true;
			if (AppUtils.soak < 0 || AppUtils.soak > 1200) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.soak_time_not_in),
						Toast.LENGTH_SHORT).show();
			} else if (AppUtils.temp < 60 || AppUtils.temp > 100) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.temp_time_not_in),
						Toast.LENGTH_SHORT).show();
			} else if (AppUtils.warmDuration != null && (AppUtils.warmDuration < 0 || AppUtils.warmDuration > 4)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.warm_time_not_in),
						Toast.LENGTH_SHORT).show();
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
				// The callback chooses the case. Order id -1 with no mDate is an immediate start:
				// show a dialog, set isStartWork and attach the listener. Any other order id, or a
				// set mDate, is a scheduled job, so it opens TeaQueryOrderActivity. A rejected or
				// missing response shows the device's state info.
				ct118.startWorking(this, makeTeaParam, warmTeaParam, mDate,
						new TeamanDeviceStartWorkingResult() {

							@Override
							public void onStartWorkingResult(
									TeamanOprResp teamanOprResp,
									Integer makeTeaOrderId) {
								if (teamanOprResp != null
										&& teamanOprResp.getState().intValue() == 0
										&& makeTeaOrderId.intValue() == -1
										&& mDate == null) {
									showProgressDialog(getString(R.string.start_work_making_tea));
									isStartWork = true;
									setSetListener();
								}
								else if (teamanOprResp != null
										&& teamanOprResp.getState().intValue() == 0
										&& (makeTeaOrderId.intValue() != -1 || mDate != null)) {
									Intent intent = new Intent(TeaMakeingBeginActivity.this,TeaQueryOrderActivity.class);
									startActivity(intent);
									finish();
								}else {
									String info = "";
									if (teamanOprResp != null) {
										info = teamanOprResp.getStateInfo();
									}
									Log.i("chenhaitao", "initComplete 8");
									Toast.makeText(
											getApplicationContext(),
											"启动沏茶失败" + "[" + info + "]",
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		} else {
			// Second call: sends stop and ignores the response.
			isStart = false;
			CT118Session ct118 = (CT118Session) session;
			if (ct118 != null) {
				ct118.stopWorking(this, true, false,
						new StopTeamanDeviceWorkingResult() {

							@Override
							public void onStopTeamanDeviceWorkingResult(
									TeamanOprResp teamanOprResp) {

							}
						});
			}
		}
	}

	/**
	 * Same result as the back button: code 2 carrying isStart.
	 */
	@Override
	public void onBackPressed() {
		comeSource = false;
		Intent intent = new Intent();
		intent.putExtra("isStart", isStart);
		setResult(2, intent);
		finish();

	}

	/**
	 * The session must already be stored under "currentSession" by an earlier screen.
	 * startMakingTea casts it to CT118Session and calls it without a null check.
	 */
	@Override
	protected void initComplete() {
		super.initComplete();
		session = (TeamanSession) IxbelioApplication.getInstance_2().getParam(
				"currentSession");
		Log.i("chenhaitao", session + "initComplete 1" +isStart);
		if (!comeSource) {
			Log.i("chenhaitao", "initComplete 2");
			Log.i("chenhaitao", "MakeingBegin initComplete session " + session);
			startMakingTea();
		} else {
			setSetListener();
		}
	}

	/**
	 * Only a CT118Session gets the listener; for any other session type, no progress reports are
	 * handled.
	 */
	private void setSetListener() {
		if (session instanceof CT118Session) {
			((CT118Session) session).setTeamanSessionListener(listener);
		}
	}

	/**
	 * Uses converter type 1. On success it starts brewing; on failure it shows a toast and goback
	 * drops the session.
	 */
	private void connect() {
		TeamanPDUConverter tpc = PDUConverterFactory
				.getPDUConverter(1);
		session.connect(TeaMakeingBeginActivity.this, tpc,
				new ConnectTeamanDeviceResult() {
					@Override
					public void onConnectedTeamanDeviceResult(int state,
							String stateInfo, TeamanSession connectedSession) {
						if (state != 0) {
							Toast.makeText(TeaMakeingBeginActivity.this,
									getString(R.string.connect_failed),
									Toast.LENGTH_SHORT).show();
							goback();
						} else {

							startMakingTea();
						}

					}
				});
	}

	/**
	 * Closes the session and clears the shared reference before finishing, so no other screen
	 * reuses it.
	 */
	public void goback() {
		if (session != null) {
			session.closeSession();
		}
		IxbelioApplication.getInstance_2().setParam("currentSession", null);
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_making_begin;
	}

	/**
	 * The temperature label is left blank when AppUtils.temp is 0. The wave view is switched to a
	 * software layer before its animation starts.
	 */
	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mBackTv = (TextView) findViewById(R.id.back_tv);
		setTitleBarStyle(0, R.string.tea_making, 0);
		view = (SlidingTextView) findViewById(R.id.sliding_textview);
		view.init(SlidingTextView.POSTION_ONE);

		mTemperatureTv = (TextView) findViewById(R.id.temperature_tv);
		mSurplusTime = (TextView) findViewById(R.id.surplus_time);
		mStop = findViewById(R.id.stop);
		if (!AppUtils.temp.equals(0)) {
			mTemperatureTv.setText(AppUtils.temp + " ℃");
		}

		waterView = (WaterWaveView) findViewById(R.id.water);
		waterView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		waterView.startWave();

	}

	/**
	 * Uses view, so it needs initViews to have run first. A non-empty time extra becomes mDate,
	 * which marks the job as scheduled. The short state extra is read as remaining seconds: it
	 * picks the starting stage with the same thresholds as the listener and sets the matching
	 * flag, so the listener does not replay that move.
	 */
	@Override
	protected void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			cups = getIntent().getExtras().getString("cups");
			water = getIntent().getExtras().getString("water");
			mSelectTeaType = getIntent().getExtras().getString("mSelectTeaType");
			time = getIntent().getExtras().getString("time");
			if (time != null && !time.equals("")) {
				mDate = new Date();
				mDate = AppUtils.ConverToDate(time);
			} else {
				mDate = null;
			}
			comeSource = getIntent().getExtras().getBoolean("comeSource");
			short state = getIntent().getExtras().getShort("state");
			if (state > 55) {
				flaginit = true;
				view.init(SlidingTextView.POSTION_TWO);
			} else if (state > 15 && state <= 55) {
				flagheart = true;
				view.init(SlidingTextView.POSTION_THREE);
			} else if (state > 0 && state <= 15) {
				flagWarm = true;
				view.init(SlidingTextView.POSTION_FOUR);
			}
		}

	}

	/**
	 * Registers the receiver again on each resume, because onPause unregisters it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isSendTeaingOver = false;
		registBroadCast();
	}

	/**
	 * Clearing the flags here means that after a resume, the next report replays the move for its
	 * current band.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (smsBroadCastReceiver != null) {
			unregisterReceiver(smsBroadCastReceiver);
		}
		flaginit = false;
		flagheart = false;
		flagWarm = false;
	}

	// 注册广播接收者
	private void registBroadCast() {
		smsBroadCastReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.ixbelio.update");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(smsBroadCastReceiver, intentFilter);

	}

	/**
	 * The app's own update action is ignored. For any other action, the screen closes the session,
	 * clears the shared reference and finishes with FINISH, but only when both mobile and wifi are
	 * missing or disconnected.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals("android.ixbelio.update")) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((mobNetInfo == null || !mobNetInfo.isConnected())
						&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
					if (session != null) {
						session.closeSession();
					}
					IxbelioApplication.getInstance_2().setParam(
							"currentSession", null);
					Intent finishIntent = new Intent();
					TeaMakeingBeginActivity.this.setResult(FINISH, finishIntent);
					finish();
					Toast.makeText(
							com.zenrodor.ixbelio.android.ui.TeaMakeingBeginActivity.this,
							getString(R.string.user_disconnect),
							Toast.LENGTH_SHORT).show();

				}
			}

		}
	}

	@Override
	protected void setListener() {
		mStop.setOnClickListener(this);
		mBackTv.setOnClickListener(this);

	}

	/**
	 * 设置标题栏的样式
	 */
	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

		mTitleTV.setText(titleResId);

	}
}
