/*
 * Shows a tea device's waiting screen before brewing, letting the user start brewing, book a brew,
 * toggle warming or open settings. It takes the shared session from the application params,
 * registers a running-state listener on it and connects it. Each state packet then redraws the
 * booking countdown, the warm button and the shortage image. A warm toggle sets the pending field
 * warming, which later packets clear once the device reports the requested state. A failed packet
 * closes and forgets the session, then the handler shows a toast and finishes the page.
 */
package com.ixbelio.android.ui.maketea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.mt123.SetWarmStateDelegate;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;

/**
 * 沏茶等待页
 */
public class TeanWaitingPageActivity extends IxbelioBaseActivity {
    /**
     * Its background is swapped by the state listener between the normal waiting image and the
     * tea-short and water-short images.
     */
    private ImageView teaWaitingImg;
    private Button ljqcBtn;
    private Button bwBtn;
    private Button yyqcBtn;
    //返回
    private TextView mLeftCancel;
    //标题
    private TextView mTitleTV;
    //添加MT123SDK
    private TeamanSession session;
    //温度
    private TextView mTemperatureTv;
    //设置
    private TextView mRightFinish;
    /**
     * The recipe and page ids come from the intent. reservLeftTime holds the last reported booking
     * seconds for the booking page. warming is 2 while turning warming on, 3 while turning it off,
     * and 0 when nothing is pending.
     */
    int fromChapuID,fromPageID,reservLeftTime,warming,yyqcTime;
    String fromChapuName;
    /**
     * Mirrors the device's last report: true means warming is active, so the next press cancels
     * it.
     */
    Boolean warmState=false;
    @Override
    protected int getLayoutId() {
        return R.layout.tea_waiting_page;
    }

    protected void init(){

    }
    @Override
    protected void initComplete() {
        super.initComplete();
        // The session may be null here; setSetListener then does nothing, because instanceof is
        // false for null.
        session = (TeamanSession) IxbelioApplication.getInstance_2().getParam("currentSession");
        setSetListener();
    }
    /**
     * When the intent or its extras are missing, the ids stay 0 and the name stays null.
     */
    protected void initData(){
        if(getIntent() != null && getIntent().getExtras() != null){
            fromPageID = getIntent().getExtras().getInt("fromPageID");
            fromChapuID = getIntent().getExtras().getInt("fromChapuID");
            fromChapuName = getIntent().getExtras().getString("fromChapuName");
            Log.e("TeanWaitingPageActivity", "fromPageID:" + fromPageID + "fromPageID:" + fromChapuID + "fromChapuName:" + fromChapuName);
        }
    }
    @Override
    protected void initViews() {
        teaWaitingImg = (ImageView)findViewById(R.id.tea_waiting_img);
        ljqcBtn = (Button)findViewById(R.id.twp_ljqc_btn);
        bwBtn = (Button)findViewById(R.id.twp_bw_btn);
        yyqcBtn = (Button)findViewById(R.id.twp_yyqc_btn);
        mLeftCancel = (TextView) findViewById(R.id.title_back2);
        mTitleTV = (TextView) findViewById(R.id.title_tv2);
        mRightFinish = (TextView) findViewById(R.id.title_right2);
        mRightFinish.setText("设置");
        // onResume sets this again, so a device name changed while this page was hidden is shown
        // on return.
        mTitleTV.setText(APPConstants.deviceName);
    }

    @Override
    public void setTitleBarStyle(String barStyle) {

    }

    @Override
    protected void setListener() {
        ljqcBtn.setOnClickListener(this);
        bwBtn.setOnClickListener(this);
        yyqcBtn.setOnClickListener(this);
        mRightFinish.setOnClickListener(this);
        mLeftCancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Hands on the recipe id, the page id and the name, with a null name sent as "". It
            // then finishes, so this page does not stay under the start page.
            case R.id.twp_ljqc_btn://立即沏茶
                //实例化intent
                Intent intentEso=new Intent(this,TeanStartPageActivity.class);
                //存入茶谱Id
                intentEso.putExtra("fromChapuID", fromChapuID);
                //存入启动页Id
                intentEso.putExtra("fromPageID", fromPageID);
                //存入茶谱名字
                intentEso.putExtra("fromChapuName",fromChapuName!=null&&fromChapuName.length()>0?fromChapuName:"");
                Log.e("TeanWaitingPageActivity", "fromPageID:" + fromPageID + "fromPageID:" + fromChapuID + "fromChapuName:" + fromChapuName);
                //启动活动
                startActivity(intentEso);
                finish();

                break;
            case R.id.twp_bw_btn://保温
                setIsWarm();
                break;
            // reservLeftTime is still 0 if no state packet has arrived yet.
            case R.id.twp_yyqc_btn://预约沏茶
               Intent tS=new Intent(TeanWaitingPageActivity.this,TeaOrderTimeActivity.class);
                tS.putExtra("chapuId",fromChapuID);
                tS.putExtra("chapuName",fromChapuName!=null&&fromChapuName.length()>0?fromChapuName:"");
                tS.putExtra("reservLeftTime",reservLeftTime);
                startActivity(tS);
                break;
            case R.id.title_back2://返回
                finish();
                break;
            // Everything passed comes from the global APPConstants device and color values, not
            // from this page's intent.
            case R.id.title_right2://设置
                Intent myIntent = new Intent(this,TeaModifyInfoPageActivity.class);
                myIntent.putExtra("privateFlag", APPConstants.privateFlag); //茶水屋属性
                myIntent.putExtra("colorId", APPConstants.colorId); //颜色ID
                myIntent.putExtra("colorName", APPConstants.colorName); // 颜色名称
                myIntent.putExtra("colorValue", APPConstants.colorValue);// 颜色值
                myIntent.putExtra("colorImgUrlS", APPConstants.colorImgUrlS);// 图标小图URL
                myIntent.putExtra("colorImgUrlL", APPConstants.colorImgUrlL); //图片大图URL
                myIntent.putExtra("deviceId", APPConstants.deviceId);
                myIntent.putExtra("deviceName", APPConstants.deviceName);
                myIntent.putExtra("deviceType", APPConstants.deviceType);
                startActivity(myIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 增加activity到list
        MyApplication.getInstance().addTeaActivity(this);
    }

    @Override
    protected void onDestroy() {
        // 从list中消除
        MyApplication.getInstance().removeTeaActivity(this);
        super.onDestroy();
    }
    @Override
    protected void onResume() {

        super.onResume();

        //添加MT123SDK监听
        if(session!=null){
            // Re-registers the listener and calls connect again on every resume while a session
            // exists.
            setSetListener();
        }

        if(mTitleTV!=null){
            Log.e("TeanWaitingPageActivity","onResume"+APPConstants.deviceName);
            mTitleTV.setText(APPConstants.deviceName);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    /**
     * 设置保温动作
     */
    private void setIsWarm(){
        // When warming is on, it sends 0 and marks warming 3 (turning off); otherwise it sends 1
        // and marks warming 2. A reply code of 0 disables the button until a later state packet
        // confirms the change. Any other code clears warming and shows the reply message, or a
        // fallback text if the message is empty.
        int iswarm;
        if(warmState){//关闭保温
            warming=3;
            iswarm=0;
        }else{//启动保温
            warming=2;
            iswarm=1;
        }
        if(session!=null){
            MT123Session MT123Session = (MT123Session)session;
            if(MT123Session!=null){
                MT123Session.setWarmState(this, iswarm, new SetWarmStateDelegate() {
                    @Override
                    public void onSetWarmState(int code, String message) {
                        if(code==0){
                            // The state listener re-enables the button once warmState matches the
                            // pending request.
                            bwBtn.setEnabled(false);
                        }else{
                            warming=0;
                            Toast.makeText(TeanWaitingPageActivity.this,message.length()>0?message:"操作失败!",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }




    }
    /**
     * 添加MT123SDK监听
     */
    private void setSetListener(){
        // The listener is set before connect, so packets that follow the connection reach it.
        // Converter type 1 is the MT123 one.
        if(session instanceof MT123Session){
            ((MT123Session)session).setTeamanSessionListener(listener);
            //设置创建MT123的转换器工厂
            TeamanPDUConverter converter = PDUConverterFactory.getPDUConverter(1); //MT123
            session.connect(this, converter,null);
        }
    }
    /**
     * 运行状态数据回调方法
     */
    private CT118SessionListener listener = new CT118SessionListener() {
        @Override
        public void recvRunningState(TeamanSession session, int code,
                                     String message, CT118RunningStatePDU pdu) {
            // Code 0 is a valid packet; any other code is treated as a lost connection.
            if(code==0){
                // Duration type 0 means warming can be added; any other value means it can be
                // cancelled.
                if(pdu.getWarmingDurationType()==0){//可添加保温
                    warmState=false;
                }else{//可取消保温
                    warmState=true;
                }
                //预约时间
                yyqcTime=pdu.getReservLeftTime();
                // Zero or negative shows the booking label. Otherwise seconds are split and
                // zero-padded: 3725 gives hours 1, minutes 125/60=2 and seconds 5, so "01:02:05".
                // 185 has no hours, so it gives "03:05".
                if(yyqcTime<=0){
                    yyqcBtn.setText("预约沏茶");
                }else{
                    int hours=0,minutes=0,second=0;
                    hours=yyqcTime/3600;
                    minutes=yyqcTime%3600/60;
                    second=yyqcTime-hours*3600-minutes*60;
                    String yyText="";
                    if(hours>0){//时：分：秒
                        yyText=(hours<10?("0"+hours):hours)+":"+(minutes<10?("0"+minutes):minutes)+":"+(second<10?("0"+second):second);
                    }else{//分：秒
                        yyText=(minutes<10?("0"+minutes):minutes)+":"+(second<10?("0"+second):second);
                    }
                    yyqcBtn.setText(yyText);
                }
                //保温状态
                if(warming==3){//关闭保温
                    if(warmState){
                        bwBtn.setBackgroundResource(R.drawable.quxiaobaowen);
                    }else{
                        warming=0;
                        bwBtn.setEnabled(true);
                        bwBtn.setBackgroundResource(R.drawable.baowen);
                    }
                }else if(warming==2){//启动保温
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
                //查询异常状态信息
                byte isQuecha=pdu.getShortOfTea();
                byte isQueshui=pdu.getShortOfWater();
                //颜色
                String mColor="";
                // A color string of 4 characters or fewer, or null, counts as "FFFFFF", which
                // selects the _bs image variants.
                if(APPConstants.colorValue!=null&&APPConstants.colorValue.length()>4){
                    mColor=APPConstants.colorValue;
                }else{
                    mColor="FFFFFF";
                }
                Boolean isAll=true;
                if(isQuecha==1){//缺茶
                    isAll=false;
                    teaWaitingImg.setBackgroundResource((mColor.equals("FFFFFF") ? R.drawable.quecha_bs : R.drawable.quecha_bg));
                }
                if(isQueshui==1){//缺水
                    isAll=false;
                    teaWaitingImg.setBackgroundResource((mColor.equals("FFFFFF") ? R.drawable.queshui_bs : R.drawable.queshui_bg));
                }
                if(isAll){//正常
                    teaWaitingImg.setBackgroundResource(mColor.equals("FFFFFF") ? R.drawable.waitimg_bs : R.drawable.waitimg);
                }
                // This holds the same value as yyqcTime and is kept for the booking page's intent.
                reservLeftTime=pdu.getReservLeftTime();


            }else{
                // Closes the session and clears both the field and the shared "currentSession"
                // param, so other pages see no connection. It also resets the global running
                // state.
                if (TeanWaitingPageActivity.this.session!= null) {

                    ((MT123Session) TeanWaitingPageActivity.this.session).closeSession(TeanWaitingPageActivity.this);
                    TeanWaitingPageActivity.this.session = null;
                    Log.e("TeanWaitingPageActivity","closeSession this");
                }
                //移除
                IxbelioApplication.getInstance_2().setParam("currentSession", null);
                APPConstants.sRunningState = null;
                // Message 0 makes the handler show the not-connected toast and finish this page.
                handler.sendEmptyMessage(0);

            }
        }
    };
    /**
     * 消息处理：沏茶成功提示、未连接设备提示
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // This file only ever sends 0. Messages 1 and 3 are handled, with 3 doing nothing.
            if(msg.what==1){
                Toast.makeText(TeanWaitingPageActivity.this,getString(R.string.start_make_tea_success),Toast.LENGTH_SHORT).show();
            }else if(msg.what==0){
                Toast.makeText(TeanWaitingPageActivity.this, getString(R.string.not_connect_set), Toast.LENGTH_SHORT).show();
                finish();
            }else if(msg.what==3){}
        }
    };

    /**
     * 重写back事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and returns false, so the key is not reported as consumed. Every
        // other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
