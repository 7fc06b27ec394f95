/*
 * Drives one tea machine from a single screen. It reads the chapu id and name, the mode
 * (fromPageID), and the teamWarter and teamTime values from the launching intent. It fetches chapu
 * details from the server and attaches a listener to the device session kept in the application's
 * parameter store. Each running-state update is copied into fields such as workState, nowTeamNum,
 * yyqcTime and warmState, and refreshPage redraws buttons, labels, temperature and an mm:ss
 * countdown from those fields. Button taps send commands through the MT123Session. Most command
 * callbacks only set flags such as starting, warming or stopChapuState, and the next state update
 * settles the UI. Editing a chapu round-trips through ChaPuCompileActivity with request code 88,
 * which returns a chapu id to start.
 */
package com.ixbelio.android.ui.maketea.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuCompileActivity;
import com.ixbelio.android.ui.chapu.bean.ChaPuParameter;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChaPuDetailsResponse;
import com.ixbelio.android.ui.teaman.widget.ProgressView;
import com.zenrodor.ixbelio.android.ui.widget.WaterWaveView;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.EndWashTeaResult;
import com.ixbelio.teamansdk.StartWashTeaResult;
import com.ixbelio.teamansdk.StopTeamanDeviceWorkingResult;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118MakeTeaParam;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.ct118.CT118WarmTeaParam;
import com.ixbelio.teamansdk.mt123.CancelChapuDelegate;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.mt123.SetWarmStateDelegate;
import com.ixbelio.teamansdk.mt123.StartByChapuDelegate;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements RequestListener so that SyncRequestManager delivers the rest/chapu/detail results to
 * handleRequestResponse and handleExceptionResponse.
 */
public class TeanStartPageActivity extends IxbelioBaseActivity implements
		RequestListener {
	private static final String TAG = "TeanStartPageActivity";
	TextView startTitleBack;
	TextView startTitleCon;
	TextView startTitleRight;
	private TextView  mTemperatureTv;
	private TextView mSurplusTime;
	private TextView tspLeftTV;
	private Button jscpBtn;
	private Button xcBtn;
	private Button bwBtn;
	private Button ksqcBtn;
	//状态 0待机，非0工作中
	int workState;
	//2 正在开启保温 3 正在取消保温 0 空闲
	int warming;
	/**
	 * Set to 2 when a start, quick-brew or wash command is accepted. While it is 2 in standby,
	 * refreshPage keeps the start and wash buttons disabled with the text 启动中. refreshPage sets it
	 * to -1 once the device reports working.
	 */
	int starting;
	/**
	 * When 2, a successful cancelChapu keeps the page open, because the cancel is part of
	 * switching chapu or starting a parameter brew. Any other value makes a successful cancel
	 * leave the page through backPage. It is reset to 0 after each successful cancel.
	 */
	int stopChapuState;
	//茶谱是否醒茶，1显示洗茶提示
	int awake;
	/**
	 * Mirrors the device: true whenever the reported warming duration type is non-zero. setIsWarm
	 * reads it to decide whether to turn warming off or on.
	 */
	private Boolean warmState=false;
	
	private WaterWaveView waterView;//创建水波
	int chapuID;
	String chapuName;
	int totalTime;//总时间
	/**
	 * Treated as seconds by refreshPage: it is split with /60 and %60 for the countdown and
	 * compared with totalTime.
	 */
	int yyqcTime;//剩余时间
	/**
	 * Infusion index reported by the device. Both -1 and 999 are handled throughout as "no chapu
	 * in progress", and refreshPage labels index 0 as 醒茶.
	 */
	int nowTeamNum;//当前第几泡
	int nowWendu;//当前水温
	int makeTemp;//冲泡温度
	int clicknum;
	/**
	 * Set by the first state update when the device is busy with another chapu or brew; it
	 * triggers the type 2 confirmation dialog.
	 */
	Boolean isTeaming = false;
	/**
	 * Ensures that the chapu-conflict check in recvRunningState runs at most once. Returning from
	 * the editor also sets it, which skips that check.
	 */
	Boolean isStartNewchapu = false;
	/**
	 * Chapu chosen to start next. It takes priority in startByChapu and in the edit target. It is
	 * filled from fromChapuID or from the editor result, and it is cleared after a successful
	 * startByChapu.
	 */
	int teamChapuID;
	private ProgressDialog progressDialog;
	private Bundle bundle;
	private TeamanSession session;
	private PopupWindow ParameterPopupWindow;//参数调节弹出框
	private LinearLayout jgtipll;
	private TextView jgtiptv;
	private LinearLayout xichatipll;
	private TextView xichatiptv;
	private ChaPuDetailsResponse.Message chapuDetailMsg,chaPuDetailsResponseMessage;
	/**
	 * Holds the temperature and duration shown in the parameter popup. The popup's finish button
	 * writes the chosen values back, so the next popup opens with the last choice.
	 */
	private ChaPuParameter Parameter = new ChaPuParameter(90,180);
	private String mTimeStr;
	private int minute,second;
	int fromPageID;
	/**
	 * Cleared after a successful startByChapu, and when the user declines the switch dialog, so
	 * that later starts fall back to the device's chapu.
	 */
	int fromChapuID;//待使用的茶谱ID
	String fromChapuName;//来自茶谱名称
	int animatFlag;
	/**
	 * Non-zero only while an edit tap's detail request is pending; handleRequestResponse uses it
	 * to choose between opening the editor and updating the wash tip.
	 */
	int bjcpid = 0;
	/**
	 * Values for the parameter-based brew, taken from the intent. If either is below 1,
	 * kuaisupaocha asks for them through the popup first.
	 */
	int teamWarter,teamTime;
	/**
	 * Blocks repeated edit taps; it is set back to true only when a detail response arrives for a
	 * pending edit.
	 */
	boolean bjclick = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.tea_start_page;
	}
	
	@Override
	protected void initData() {
		// getChaPuDetails ignores ids of 0 or less, so a page opened without a chapu sends no
		// request.
		getChaPuDetails(fromChapuID);
	}

	@Override
	protected void init() {
		
		// Kept as a field because handleRequestResponse adds the chapu details and index to this
		// same bundle before passing it to the editor, so the editor also receives the original
		// extras.
		bundle = getIntent().getExtras();
		fromPageID = bundle.getInt("fromPageID");
		teamWarter = bundle.getInt("teamWarter");
		teamTime = bundle.getInt("teamTime");
		
		fromChapuID = bundle.getInt("fromChapuID");
		fromChapuName = bundle.getString("fromChapuName");
		Log.e("------uuuuuuuuuu---0--","fromChapuID："+fromChapuID+"---fromPageID:"+fromPageID+"---fromChapuName:"+fromChapuName);
		
		startTitleBack = (TextView) findViewById(R.id.start_title_back);
		startTitleCon = (TextView) findViewById(R.id.start_titleCon);
		startTitleRight = (TextView) findViewById(R.id.start_titleRight);
		mTemperatureTv = (TextView) findViewById(R.id.temperature_tv);
		mSurplusTime = (TextView) findViewById(R.id.surplus_time);
		tspLeftTV = (TextView) findViewById(R.id.tsp_left_tv);
        jscpBtn = (Button) findViewById(R.id.tsp_jscp_btn);
        xcBtn = (Button) findViewById(R.id.tsp_xicha_btn);
        bwBtn = (Button) findViewById(R.id.tsp_bw_btn);
        ksqcBtn = (Button) findViewById(R.id.tsp_ljqc_btn);
        // Shows the last known temperature only when it is not 0; otherwise the layout's default
        // text remains.
        if(!APPConstants.temp.equals(0)){
        	mTemperatureTv.setText(APPConstants.temp + " ℃");
        }
        
        jgtiptv = (TextView)findViewById(R.id.jg_tiptv);
        xichatiptv = (TextView)findViewById(R.id.xicha_tiptv);
        jgtipll = (LinearLayout) findViewById(R.id.jg_tipll);
        xichatipll = (LinearLayout) findViewById(R.id.xicha_tipll);
        
        // Defaults to 1 until the detail response supplies the real value, so the wash tip shows
        // by default in standby.
        awake =1;
        // Same rule as in handleRequestResponse: the tip is hidden while the device is working or
        // while a chapu is past infusion 0 (index above 0 and not 999).
        if(workState !=0){
      		xichatipll.setVisibility(View.INVISIBLE);
      	}else if(nowTeamNum>0 && nowTeamNum !=999){
      		xichatipll.setVisibility(View.INVISIBLE);
      	}else{
      		if(awake ==1){
      			xichatipll.setVisibility(View.VISIBLE);
      		}else{
      			xichatipll.setVisibility(View.INVISIBLE);
      		}
      		isTeaming = false;
      		// fromPageID 1 is the parameter mode that uses kuaisupaocha. Editing and ending a
      		// chapu are disabled, the wash tip is hidden, and the temperature label shows
      		// teamWarter.
      		if(fromPageID ==1 ){
      			startTitleRight.setVisibility(View.GONE);
          		jscpBtn.setBackgroundResource(R.drawable.jspc_backbg_hs);
          		jscpBtn.setEnabled(false);
          		xichatipll.setVisibility(View.INVISIBLE);
          		if(teamWarter>0){
          			mTemperatureTv.setText(teamWarter + "°C");
          		}
      		}else{
      			startTitleRight.setVisibility(View.VISIBLE);
      		}
      	}
	}

	@Override
	protected void initViews() {
		waterView = (WaterWaveView) findViewById(R.id.water);
        waterView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        waterView.startWave();//水纹脉动的开始
		setTitleBarStyle(getResources().getString(R.string.tea_making));
	}

	@Override
	protected void initComplete() {
		super.initComplete();
		
		// The session is read from the application's parameter store. setSetListener attaches the
		// listener and connects only for an MT123Session, and later commands cast the session to
		// that type.
		session = (TeamanSession) IxbelioApplication.getInstance_2().getParam(
				"currentSession");
		setSetListener();
	}

	@Override
	protected void setListener() {
		startTitleBack.setOnClickListener(this);
		startTitleRight.setOnClickListener(this);
		jscpBtn.setOnClickListener(this);
		xcBtn.setOnClickListener(this);
		bwBtn.setOnClickListener(this);
		ksqcBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_title_back:
			backPage();
			break;
		case R.id.start_titleRight://编辑茶谱						
			if(bjclick){
				bjclick = false;
				// Edit target order: teamChapuID first. Otherwise, in standby with no chapu in
				// progress, fromChapuID is used before chapuID; in every other case chapuID is
				// used before fromChapuID. Example: standby with nowTeamNum 3, chapuID 12 and
				// fromChapuID 7 gives 12.
				if(teamChapuID >0){
					bjcpid = teamChapuID;
				}else{
					Boolean ok = false;
					if(workState ==0){//待机状态
						if(nowTeamNum ==-1 || nowTeamNum ==999){
							ok = true;
						}
					}
					if(ok){
						if(fromChapuID > 0){
							bjcpid = fromChapuID;
						}else{
							bjcpid = chapuID;
						}
					}else{
						if(chapuID > 0){
							bjcpid = chapuID;
		                }else{
		                    bjcpid = fromChapuID;
		                }
					}
				}
				// The editor is opened later by handleRequestResponse, once the details arrive.
				if(bjcpid>0){
	                getChaPuDetails(bjcpid);
                }
			}	   		
			break;
		case R.id.tsp_jscp_btn://结束茶谱
			stopChapu();
			break;
		case R.id.tsp_ljqc_btn:
			startTeamClick();//手动出茶（冲泡）
			break;
		case R.id.tsp_bw_btn:
			setIsWarm();//切换保温
			break;
		case R.id.tsp_xicha_btn:
			startWashTea();//洗茶
			break;
		default:
			break;
		}
	}

	@Override
	public void setTitleBarStyle(String titleName) {
		// Ignores titleName and always shows the connected device's name.
		startTitleCon.setText(APPConstants.deviceName);
	}

	/**
	 * Message 1 shows a success toast. Message 0 is posted when the session is lost; it shows the
	 * not-connected toast and closes the page.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(TeanStartPageActivity.this,
						getString(R.string.start_make_tea_success),
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == 0) {
				Toast.makeText(TeanStartPageActivity.this,
						getString(R.string.not_connect_set),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		};
	};
	// 连接状态接口
	private CT118SessionListener listener = new CT118SessionListener() {

		// A stateCode of 0 means statePDU holds a valid snapshot; any other code is treated as a
		// lost connection.
		@Override
		public void recvRunningState(TeamanSession session, int stateCode,
				String stateInfo, CT118RunningStatePDU statePDU) {
			
			Log.i(TAG,"-----------刷新设备实时状态--------------");
			
			if (stateCode == 0) {
				chapuID = statePDU.getChapuId();
				chapuName = statePDU.getChapuName();
				workState = statePDU.getWorkingState();
				nowTeamNum = statePDU.getIndexOfChapu(); 
				
				yyqcTime = statePDU.getWaitToComplete();
				totalTime = statePDU.getTotalInteval();
				nowWendu = statePDU.getCurrentTemp();

				if(statePDU.getWarmingDurationType()==0){
					warmState= false;
				}else{
					warmState = true;
				}
				// warming tracks a pending toggle. With 3 (cancel requested), the button stays
				// disabled and shows the cancel icon until the device reports warming off. With 2
				// (enable requested), it waits for warming on. Example: the user cancels while
				// warm is on, so warming becomes 3; updates still reporting warm keep the icon,
				// and the first update reporting it off re-enables the button and resets warming
				// to 0.
				if(warming == 3){//取消保温
					if(warmState){
						bwBtn.setBackgroundResource(R.drawable.quxiaobaowen);
					}else{
						warming=0;
						bwBtn.setEnabled(true);
						bwBtn.setBackgroundResource(R.drawable.baowen);
					}							
				}else if(warming == 2){//保温
					if(warmState){
						warming=0;
						bwBtn.setEnabled(true);
						bwBtn.setBackgroundResource(R.drawable.quxiaobaowen);
					}else{
						bwBtn.setBackgroundResource(R.drawable.baowen);
					}
				}else{
					bwBtn.setEnabled(true);
					if(warmState){
						bwBtn.setBackgroundResource(R.drawable.quxiaobaowen);
					}else{
						bwBtn.setBackgroundResource(R.drawable.baowen);
					}
				}
				
				makeTemp = statePDU.getMakeTemp();
				byte shortOfteawater = statePDU.getShortOfTea();
				byte shortOfwater = statePDU.getShortOfWater();
				
				// The water check runs after the tea-box check, so when both are flagged the water
				// message is the one shown.
				Boolean ok = true;
				if(shortOfteawater ==(byte)1){
					ok = false;
					jgtipll.setVisibility(View.VISIBLE);
	        		jgtiptv.setText("茶盒未正确放置！");
				}
				if(shortOfwater ==(byte)1){
					ok = false;
					jgtipll.setVisibility(View.VISIBLE);
	        		jgtiptv.setText("当前沏茶器缺水！");//缺水
				}
				if(ok){
					jgtipll.setVisibility(View.INVISIBLE);
				}
				
				// Runs only on the first valid update. It compares the chapu passed in with what
				// the device is doing. Example: fromChapuID 7, standby, nowTeamNum 2 and chapuID 5
				// asks before switching; with chapuID 7 there is no dialog and teamChapuID becomes
				// 7. A working device with no chapu also asks.
				if(!isStartNewchapu){
					isStartNewchapu = true;
					Log.e("------uuuuuuuuuu---1--","fromChapuID："+fromChapuID+"--chapuID:"+chapuID+"---nowTeamNum:"+nowTeamNum);
					if(fromChapuID > 0){
						String msg = "";
						if(workState ==0){//待机状态
							if(nowTeamNum >0 && nowTeamNum !=999){
								if(chapuID>0 && fromChapuID != chapuID){
									isTeaming = true;
									msg ="您的《"+chapuName+"》茶谱尚未结束，确定使用新茶谱沏茶？";
								}
							}
						}else{
		                    if(chapuID>0){
		                    	if(fromChapuID != chapuID){
		                    		isTeaming = true;
									msg ="您的《"+chapuName+"》茶谱尚未结束，确定使用新茶谱沏茶？";
		                    	}
		                    }else{
		                    	isTeaming = true;
								msg ="您的设备正在沏茶中，确定立即使用新茶谱沏茶？";
		                    }
		                }
						if(isTeaming){
							showProgressDialog(msg,2);
						}else{
							teamChapuID = fromChapuID;
						}
					}
				}
				// Once the device is past the first infusion, the wash tip is hidden whatever
				// awake says.
				if(nowTeamNum >0 && nowTeamNum != 999){
					xichatipll.setVisibility(View.INVISIBLE);
				}
				refreshPage();
			} else {
				Log.i(TAG, getString(R.string.not_connect_set));
				// Closes the session, clears the shared session and running state, and lets the
				// handler finish the page. Because the application parameter is cleared, a new
				// page cannot reuse this session.
				if (TeanStartPageActivity.this.session != null) {
					((MT123Session) TeanStartPageActivity.this.session).closeSession(TeanStartPageActivity.this);
					TeanStartPageActivity.this.session = null;
					Log.e(TAG, "closeSession this");
				}
				IxbelioApplication.getInstance_2().setParam("currentSession", null);
				APPConstants.sRunningState = null;
				handler.sendEmptyMessage(0);
			}

		}

	};

	private void startTeamClick(){
		// refreshPage sets the text 停止 while the device works, so this button toggles between
		// start and stop. workState 2 is washing, so it ends the wash instead of the brew.
		if ("停止".equals(ksqcBtn.getText()) ) {//停止
			if (workState ==2) {//洗茶中
				stopWashTea();
			} else {
				stopMakeTea();
			}
		} else {
			// Starting always goes through the type 1 confirmation, which calls kuaisupaocha or
			// startByChapu depending on fromPageID.
			showProgressDialog("请确认茶壶中已没有茶汤！", 1);
		}
	}

	/*
	 * 刷新页面显示
	 */
	private void refreshPage() {
		// In parameter mode the label is 准备 in standby, and the device's chapu name or 沏茶中 while
		// working. In chapu mode the device's name is preferred while a chapu is in progress;
		// otherwise the name passed in is used.
		if(fromPageID ==1){
			if(workState ==0){
				tspLeftTV.setText("准备");
			}else {
				if(chapuName != null && chapuName.length()>0){
					tspLeftTV.setText(chapuName);
				}else{
					tspLeftTV.setText("沏茶中");
				}
		    }
		}else{
			if(nowTeamNum != -1 && nowTeamNum !=999){
				
				if(chapuName != null && chapuName.length()>0){
					tspLeftTV.setText(chapuName);
				}else{
					tspLeftTV.setText(fromChapuName);
				}		
			}else if(fromChapuName != null && fromChapuName.length()>0){
				tspLeftTV.setText(fromChapuName);
			}else{
				tspLeftTV.setText(chapuName);
			}
		}
		
		if (workState !=0) {//工作中
			if(animatFlag==2){
				animatFlag=1;
			}
			starting = -1;
	       	jscpBtn.setBackgroundResource(R.drawable.jspc_backbg_hs);
			jscpBtn.setEnabled(false);
			
				ksqcBtn.setEnabled(true);
				xcBtn.setBackgroundResource(R.drawable.xicha_hs);
				xcBtn.setEnabled(false);
				ksqcBtn.setTextSize(14);
				ksqcBtn.setText("停止");
				
			if(fromPageID ==1 && teamWarter>0){
				 xichatipll.setVisibility(View.INVISIBLE);
				 mTemperatureTv.setText(teamWarter + "°C");
			}else if(totalTime -yyqcTime >2){   //出汤温度
				if (nowTeamNum == 0) {//醒茶
					mTemperatureTv.setText("醒茶");
				}else{
					if (makeTemp > 0) {                  
						mTemperatureTv.setText(makeTemp + "°C");
					} else {
						mTemperatureTv.setText("--°C");
					}
				}
			}
        } else {
        	if(animatFlag ==1){
        		animatFlag=2;
        	}
        	if(fromPageID ==1 && teamWarter>0){
				 mTemperatureTv.setText(teamWarter + "°C");
			}else{
				mTemperatureTv.setText("--°C");
			}
        	
			// Standby with starting 2 means a command was accepted but the device has not reported
			// working yet.
			if (starting == 2) {//启动中
				jscpBtn.setBackgroundResource(R.drawable.jspc_backbg_hs);
				jscpBtn.setEnabled(false);
				
				ksqcBtn.setEnabled(false);
				xcBtn.setBackgroundResource(R.drawable.xicha_hs);
				xcBtn.setEnabled(false);//洗茶
					 ksqcBtn.setText("启动中");
			}else{
					xcBtn.setBackgroundResource(R.drawable.xicha);
					xcBtn.setEnabled(true);
					ksqcBtn.setEnabled(true);
						// Only when the countdown has reached 0 in standby are ending the chapu
						// and the relabelled start button enabled. The next infusion number is
						// index + 1, so index 2 shows 开始第3泡, and -1 or 999 shows 开始第1泡.
						if(yyqcTime<=0){
							mSurplusTime.setText("00:00");
							if(fromPageID !=1){
								jscpBtn.setBackgroundResource(R.drawable.jspc_backbg);
								jscpBtn.setEnabled(true);
							}
							// This is where the stop-progress dialog from stopMakeTea or
							// stopWashTea is closed.
							dissmissProgressDialog();//冲泡完了停止加载转轮
							if(fromPageID ==1){
								ksqcBtn.setText("沏茶");
								ksqcBtn.setTextSize(14);
							}else{
								ksqcBtn.setTextSize(12);
		                        if (nowTeamNum != 999 && nowTeamNum != -1) {
			                    	ksqcBtn.setText("开始第" + (nowTeamNum + 1) + "泡");
		                        } else {
		                        	ksqcBtn.setText("开始第1泡");
		                        }
							}
						}
			 }
		}
		
		// Example: 125 seconds gives minute 2 and second 5, which formats as 02:05.
		minute = yyqcTime / 60;
        second = yyqcTime % 60;
        mTimeStr = (minute < 10 ? "0" + minute : "" + minute) + (second < 10 ? ":0" + second : ":" + second);
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Reads the mTimeStr field when the runnable executes, so the most recent
            	// formatted value is shown.
            	mSurplusTime.setText(mTimeStr);
            }
        });
	}
	
	/**
	 * 获取茶谱详情
	 */
	private void getChaPuDetails(int ChapuID) {
		// Ids of 0 or less send nothing. userId is added only when a login exists with a positive
		// id.
		if(ChapuID>0){
			ChaPuRequest request = new ChaPuRequest();
			request.setBaseRes(ChaPuDetailsResponse.class);
			request.setReqtag("rest/chapu/detail");

			List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
			SyncReqBean syncReqBean1 = new SyncReqBean();
			syncReqBean1.setReqTag("rest/chapu/detail");
			Hashtable<String, Object> param1 = new Hashtable<String, Object>();
			param1.put("chapuId", ChapuID);
			int userId = 0;
			if (UserCache.getInstance().getUserLoginInfo() != null) {
				userId = UserCache.getInstance().getUserLoginInfo().getUserId();
			}
			if (userId > 0) {
				param1.put("userId", userId);
			}
			syncReqBean1.setReqparm(param1);
			syncParams.add(syncReqBean1);
			request.setSyncParams(syncParams);
			// The answer comes back through handleRequestResponse or handleExceptionResponse on
			// this activity.
			SyncRequestManager.getInstance().send(TeanStartPageActivity.this,request);

		}
	}
	
	@Override
	public void handleRequestResponse(BaseRes response) {
		if (response.getReqtag().equals("rest/chapu/detail")) {
			//获取茶谱详情
			chapuDetailMsg = ((ChaPuDetailsResponse) response).getMsg();
			// A pending edit: the tap guard is released and the details are passed on. The current
			// index goes to the editor with request code 88, or -1 when no chapu is in progress
			// (including 999).
			if(bjcpid>0){
				bjclick = true;
				bjcpid = 0;
				//跳转
				Intent intent = new Intent();
				bundle.putSerializable("chaPuDetailsResponseMessage", chapuDetailMsg);
				if(nowTeamNum!=-1 && nowTeamNum !=999){
					bundle.putInt("index", nowTeamNum);
				}else{
					bundle.putInt("index", -1);
				}
		        intent.setClass(TeanStartPageActivity.this, ChaPuCompileActivity.class);
		        intent.putExtras(bundle);
				startActivityForResult(intent,88);
				
			}else{
				// Otherwise this is the initial load or a reload after choosing a chapu, so the
				// wash tip is recomputed from the server's awake value.
				awake = chapuDetailMsg.getAwake();	
				fromChapuName = chapuDetailMsg.getChapuName();
				if(workState !=0){
		      		xichatipll.setVisibility(View.INVISIBLE);
		      	}else if(nowTeamNum>0 && nowTeamNum !=999){
		      		xichatipll.setVisibility(View.INVISIBLE);
		      	}else{
		      		if(awake ==1){
		      			xichatipll.setVisibility(View.VISIBLE);
		      		}else{
		      			xichatipll.setVisibility(View.INVISIBLE);
		      		}
		      		
		      	}
			}
		}
	}
	
	@Override
	public void handleExceptionResponse(BaseRes response, String errorCode) {
		// A failed detail request changes nothing on screen.
		if (response.getReqtag().equals("rest/chapu/detail")) {
		}
	}
	
	private void setSetListener() {
		TeamanPDUConverter converter = null;
		// Only an MT123Session gets the listener and a connection, using PDU converter type 1.
		if (session instanceof MT123Session) {
			((MT123Session) session).setTeamanSessionListener(listener);
			converter = PDUConverterFactory
					.getPDUConverter(1);
			session.connect(TeanStartPageActivity.this, converter,
					null);
		}

	}
	
	/**
	 * A single-argument spinner used while stopping. It stays up until dissmissProgressDialog runs
	 * from backPage or from refreshPage at the end of a standby countdown.
	 */
	private void showProgressDialog(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	private void dissmissProgressDialog() {
		// Safe to call repeatedly, because the field is cleared after dismissal.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void backPage() {
		dissmissProgressDialog();//取消等待Dialog
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's tea-activity list; onDestroy removes it again.
		MyApplication.getInstance().addTeaActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeTeaActivity(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// 监听如何按下的键“后退”的关键
		boolean b = false;
		// Back is handled entirely by backPage, and this path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPage();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * With warming on, 0 is sent and warming set to 3; with warming off, 1 is sent and warming set
	 * to 2. On success the button is disabled until recvRunningState sees the new state. On
	 * failure warming is reset and the device's message, or a default, is shown.
	 */
	private void setIsWarm() {
		int isWarm;
		if(warmState){
			warming=3;
			isWarm = 0;
		}else{
			warming=2;
			isWarm = 1;
		}
		if (session != null) {
			MT123Session mt123Session = (MT123Session) session;
	          if (mt123Session != null) {
	        	  mt123Session.setWarmState(this,isWarm, new SetWarmStateDelegate() {
	  				
	  				@Override
	  				public void onSetWarmState(int state, String info) {
	  					if (state == 0) {
	  						//等待设备状态刷新前禁用按钮
	  						bwBtn.setEnabled(false);
	  					} else {
	  						warming =0;
	  						String errorInfo = "操作失败!";
							if (info.length() > 0) {
								errorInfo = info;
							}
							Toast.makeText(TeanStartPageActivity.this,errorInfo, Toast.LENGTH_SHORT).show();
	  					}
	  				}
	  			});
	          }
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor returns the chapu to start as tempChapuId. isStartNewchapu is set so the
		// conflict check cannot fire, and the reload runs with bjcpid 0, so it only refreshes
		// awake and the name.
		if(requestCode == 88 && data !=null){
			Bundle homebundle = data.getExtras();//得到传过来的信息 
			teamChapuID = homebundle.getInt("tempChapuId");
			isStartNewchapu = true;
			getChaPuDetails(teamChapuID);
		}
	}
	
	//开始出汤
	private void startByChapu(){
		// Starts only in standby when at least one chapu id is known.
		if(workState ==0){//待机状态
			if(chapuID>0 || fromChapuID>0 || teamChapuID>0){
				int chapuid,indexOfChapu;
				// Fresh start: the id comes from teamChapuID, then fromChapuID, then chapuID, at
				// index 1. Mid-chapu: the next infusion runs, with the id from teamChapuID, then
				// chapuID, then fromChapuID. Example: chapuID 5 at nowTeamNum 2 starts chapu 5 at
				// index 3.
				if(nowTeamNum ==999 || nowTeamNum ==-1){
					if(teamChapuID>0){
						chapuid = teamChapuID;
					}else{
						if(fromChapuID>0){
						   chapuid = fromChapuID;
						}else{
						   chapuid = chapuID;
					    }
					}
					indexOfChapu = 1;
				}else{
					if(chapuID>0){
		                // The local increment is overwritten by the next state update.
		                nowTeamNum++;//开始下一泡
		            }
					indexOfChapu = nowTeamNum;
					if(teamChapuID>0){
						chapuid = teamChapuID;
                    }else{
            	        if(chapuID>0){
		                    chapuid = chapuID;
		                }else{
		                    chapuid = fromChapuID;
		                }
                    }
				}
				if (session != null && chapuid > -1 && indexOfChapu> -2 ) {
					MT123Session mt123Session = (MT123Session) session;
			          if (mt123Session != null) {
			        	  mt123Session.startByChapu(this, chapuid, indexOfChapu,
		        				new StartByChapuDelegate() {
									@Override
									public void onStartByChapu(int rState,
											String info) {
										if (rState == 0) {
											// Clearing both ids makes later starts follow the
											// chapu the device now reports.
											starting =2;
											//启动中
											teamChapuID = 0;
											fromChapuID = 0;
										} else {
											String errorInfo = "操作失败!";
											if (info.length() > 0) {
												errorInfo = info;
											}
											Toast.makeText(
													TeanStartPageActivity.this,
													errorInfo,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
			          }
			    }
			}else{
				Toast.makeText(this, getString(R.string.change_chapu_again), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.working_please_wait), Toast.LENGTH_SHORT).show();
		}
	}
	
		
	/**
	 * Type 1 confirms a start (parameter or chapu brew). Type 2 asks whether to replace what the
	 * device is doing with the chapu passed in.
	 */
	private void showProgressDialog(String str,final int type) {
		Log.e("------uuuuuuuuuu---2--",str);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("温馨提示");  
        builder.setMessage(str);
        if(type ==1){
        	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  					
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						if(fromPageID ==1){
							kuaisupaocha();
						}else{
							startByChapu();
						}					
					}  
				});  
        	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
        		@Override  
        		public void onClick(DialogInterface dialog, int which) {  
        		}   
        	}); 
        }else if(type ==2){
        	builder.setPositiveButton("确定使用", new DialogInterface.OnClickListener() {  					
				@Override  
				public void onClick(DialogInterface dialog, int which) { 
					// Stops a running brew or wash first. If a chapu is past infusion 0, it is
					// cancelled with stopChapuState 2 so the page stays open. The passed chapu
					// then becomes the one to start, and its details are reloaded.
					if ("停止".equals(ksqcBtn.getText())) {
						if (workState ==2) {//洗茶中
							stopWashTea();
						} else {
							stopMakeTea();
						}
					}
					if(nowTeamNum >0 && nowTeamNum !=999){
						stopChapuState = 2;
						stopChapu();//先停止当前茶谱
					}
					teamChapuID = fromChapuID;
					getChaPuDetails(teamChapuID);
				}  
			});  
        	builder.setNegativeButton("暂时不了", new DialogInterface.OnClickListener() {  
        		@Override  
        		public void onClick(DialogInterface dialog, int which) {  
        			// Declining forgets the passed chapu, so later starts use the device's own
        			// chapu.
        			fromChapuID = 0;
        			fromChapuName = "";
        		}   
        	}); 
        }
		builder.show();
	}
	
	/**
	 * Screen width in pixels; the parameter popup uses 90% of it.
	 */
	private float getWidth(){
		//通过以下几句代码可得到相应手机的分辨率,因为自定义组件的高度,不可能写死
		DisplayMetrics dm = getResources().getDisplayMetrics();//获取当前窗口的参数
		getWindowManager().getDefaultDisplay().getMetrics(dm);//得到当前窗口类的参数
		// 获取屏幕像素宽度值
		int width = dm.widthPixels;
		return width;
	}
	/**
	 * 取消弹出窗口
	 */
	private void closeParameterPopupWindow() {
		// Restores the window alpha that showFastModeMakeTeaSetDialog dimmed to 0.7.
		if (ParameterPopupWindow != null && ParameterPopupWindow.isShowing()) {
			ParameterPopupWindow.dismiss();
			ParameterPopupWindow = null;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}
	/*
	 * 快速设置参数
	 */
	private void kuaisupaocha() {		
		// If either value is missing, the popup asks for them; its finish button stores them and
		// calls this method again.
		if(teamWarter<1 || teamTime<1){
			//获取设置参数
			showFastModeMakeTeaSetDialog();
		}else{
			MT123Session mt123Session = (MT123Session) session;
			if (mt123Session != null) {
				CT118MakeTeaParam param = new CT118MakeTeaParam();
				// byteValue keeps only the low 8 bits of teamWarter.
				param.setTempToMakeTea((new Integer(teamWarter)).byteValue());
				param.setSoak(teamTime);
				CT118WarmTeaParam warmParam = new CT118WarmTeaParam();
				warmParam.setDurationType(APPConstants.warmDuration.byteValue());
				mt123Session.startWorking(this,param,warmParam, null,
						new TeamanDeviceStartWorkingResult() {

							@Override
							public void onStartWorkingResult(
									TeamanOprResp oprResp,
									Integer errorCode) {
								if (oprResp != null
										&& oprResp.getState() == 0) {
									// After a parameter brew is accepted, any known chapu is
									// cancelled with stopChapuState 2 so the page stays open.
									starting =2;
									if(fromChapuID >0 || teamChapuID >0 || chapuID>0){
										stopChapuState = 2;
										stopChapu();
									}
								} else {
									// oprResp may be null here; the default text is used whenever
									// no state info is available.
									String errorInfo = "";
									if (oprResp != null) {
										errorInfo = oprResp.getStateInfo();
									}
									if (errorInfo.length() <= 0) {
										errorInfo = "操作失败!";
									}
									Toast.makeText(
											TeanStartPageActivity.this,
											errorInfo,
											Toast.LENGTH_SHORT).show();
								}
							}
				});
			}
			
		}
	}
	/**
	 * 自定义参数值界面
	 */
	private void showFastModeMakeTeaSetDialog() {
		// 取得LayoutInflater(布局填充器)
		LayoutInflater myInflater = LayoutInflater
				.from(TeanStartPageActivity.this);
		View view = myInflater.inflate(
				R.layout.popwindow_chapu_parameter_set, null);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Focusable popup at 90% of the screen width. The window is dimmed behind it until
		// closeParameterPopupWindow restores it.
		ParameterPopupWindow = new PopupWindow(view,(int) (getWidth()*0.90), WindowManager.LayoutParams.WRAP_CONTENT, true);
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		ParameterPopupWindow.setTouchable(true);
		final ProgressView temperatureProgressView = (ProgressView) view
				.findViewById(R.id.temperatureProgressView);
		final ProgressView timeProgressView = (ProgressView) view
				.findViewById(R.id.timeProgressView);

		// Each ProgressView gets its unit suffix and two bounds, then is loaded with the last
		// values kept in Parameter.
		temperatureProgressView.setExtText("°").set(100, 60).invalidate();
		temperatureProgressView.setProgress(Parameter
						.getTemp());
		timeProgressView.setExtText("s").set(430, 0).invalidate();
		timeProgressView.setProgress(Parameter
						.getDura());

		// 关闭按钮事件
		ImageView closeImageView = (ImageView) view
				.findViewById(R.id.chapuParameterCloseImage);
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeParameterPopupWindow();
			}
		});

		((TextView) view.findViewById(R.id.chapuParameterTitleText))
				.setText("设置参数");
		((TextView) view.findViewById(R.id.chapuParameterSetFinish))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						//启动
						Parameter
						.setTemp(temperatureProgressView
								.getProgress());
						Parameter.setDura(timeProgressView
								.getProgress());
						closeParameterPopupWindow();
						
						// Both values now come from the popup, so kuaisupaocha starts the brew
						// unless either is below 1, in which case the popup opens again.
						teamWarter = Parameter.getTemp();
						teamTime = Parameter.getDura();
						kuaisupaocha();//手动沏茶
					}
				});
		ImageView addImageView = (ImageView) view.findViewById(R.id.addImageView);
		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The plus and minus icons adjust only the time view, one step per tap.
				timeProgressView.addProgress(1);
			}
		});
		ImageView descImageView = (ImageView) view.findViewById(R.id.descImageView);
		descImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				timeProgressView.descProgress(1);
			}
		});

		ParameterPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	private void stopMakeTea() {
		if (session != null) {
			MT123Session mt123Session = (MT123Session) session;
	          if (mt123Session != null) {
	        	  mt123Session.stopWorking(this, true, false,new StopTeamanDeviceWorkingResult() {      				
	  				@Override
	  				public void onStopTeamanDeviceWorkingResult(TeamanOprResp oprResp) {
	  					if (oprResp.getState() == 0) {
	  						// On success a progress dialog stays up until refreshPage sees standby
	  						// with the countdown at 0.
	  						showProgressDialog("正在停止沏茶...");
	  					} else {
	  						String errorInfo = "操作失败!";
							if (oprResp.getStateInfo().length() > 0) {
								errorInfo = oprResp.getStateInfo();
							}
							Toast.makeText(TeanStartPageActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
	  					}
	  				}
	  			});
	          }
	    }
	}

	private void stopChapu() {
		MT123Session mt123Session = (MT123Session) session;
          if (mt123Session != null) {
        	  mt123Session.cancelChapu(this, new CancelChapuDelegate() {
  				
  				@Override
  				public void onCancelChapu(int state, String info) {
  					if (state == 0) {
  						// A successful cancel leaves the page unless it was part of a switch or a
  						// parameter brew (stopChapuState 2).
  						if(stopChapuState !=2){
  							backPage();
  						}
  						stopChapuState = 0;
  					}else{
  						String errorInfo = "操作失败!";
						if (info.length() > 0) {
							errorInfo = info;
						}
						Toast.makeText(TeanStartPageActivity.this,errorInfo, Toast.LENGTH_SHORT).show();
  					}
  				}
  			});
          }
     
	}

	//洗茶
	private void startWashTea() {
		if (session != null) {
			// Washing starts only in standby. On acceptance, starting becomes 2 so the buttons
			// lock until the device reports working.
			if (workState ==0) {
				MT123Session mt123Session = (MT123Session) session;
		          if (mt123Session != null) {
		        	  mt123Session.startWashTea(this,
		        				new StartWashTeaResult() {

									@Override
									public void onStartWashTea(int rState, String info) {
										if (rState == 0) {
											starting =2;//正在启动中
										}
									}
								});
		          }
		    }else{
		    	Toast.makeText(this, "正在工作中请稍后!", Toast.LENGTH_SHORT).show();
		    }
		}
	}
	private void stopWashTea() {
		if (session != null) {
			MT123Session mt123Session = (MT123Session) session;
	          if (mt123Session != null) {
	        	  mt123Session.endWashTea(this,new EndWashTeaResult() {							
							@Override
							public void onEndWashTea(int rState, String info) {
								if (rState == 0) {
									// Shown until refreshPage sees standby with the countdown at
									// 0, the same as when stopping a brew.
									showProgressDialog("正在停止洗茶...");
								} else {
									String errorInfo = "操作失败!";
									if (info.length() > 0) {
										errorInfo = info;
									}
									Toast.makeText(TeanStartPageActivity.this,errorInfo, Toast.LENGTH_SHORT).show();
								}
							}
	      			});
	          }
	    }
	}
	
}
