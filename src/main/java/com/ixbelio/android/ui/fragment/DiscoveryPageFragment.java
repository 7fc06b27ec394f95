/*
 * Builds the Discovery tab: a title bar with a scan button, a set of entry rows that each open
 * another screen, and an unread-message badge. Tapping the tea-recipe row fetches the recipe
 * categories through SyncRequestManager, stores them with the bundle that carries them, and reuses
 * both on later taps; onclickFlag blocks a second fetch while one is pending. The recipe and
 * tea-brewing rows need a logged-in user and send everyone else to the relogin screen. initViews
 * sets isready, and only after that can onNewMessageRefresh update the badge.
 */
package com.ixbelio.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.activity.MsgIndexPageActivity;
import com.ixbelio.android.ui.activity.ScanQRCodePageActivity;
import com.ixbelio.android.ui.activity.TeamanGroupIndexPageActivity;
import com.ixbelio.android.ui.activity.TongChengCenterActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.chapu.bean.ChaPuType;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChaPuTypeResponse;
import com.ixbelio.android.ui.chat.util.NewMessageCount;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaFindNewMachinePageActivity;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.BadgeView;
import com.ixbelio.teaman.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现tab页面
 * 
 */
public class DiscoveryPageFragment extends BaseFragment implements View.OnClickListener {

    /** title栏 **/
    private View mTitleBar;
    /** 中间标题 **/
    private TextView mTitleTV;
    /** 返回 **/
    private TextView mLeftBack;
    /** 右边标题图标 **/
    private ImageView mRightImg;
    /**
     * Wraps the scan icon in the title bar; tapping it opens the QR scanner.
     */
    private RelativeLayout title_img_layout;
    /**
     * Holds the serialized recipe categories from the last successful fetch and is reused when the
     * recipe row is tapped again.
     */
    private Bundle bundle;

    private RelativeLayout message_layout,chapu_layout,qicha_layout,charen_layout,tongcheng_layout;
    private ImageView message_num_img;
    
    /**
     * Created lazily by refreshRedPoint and then reused for every later count update.
     */
    private BadgeView message_badgeView;
    
    /**
     * Stays false until initViews has found message_num_img, so badge refreshes requested before
     * that are ignored.
     */
    private boolean isready;
  
    /**
     * Empty until the first category response; a non-empty list means the bundle is ready and no
     * further fetch is needed.
     */
    private List<ChaPuType> chaPuTypeList = new ArrayList<ChaPuType>();// 茶谱多个tab标签
    
    /**
     * True from the moment a category request is sent; only the failure handler clears it, which
     * lets the user retry after an error.
     */
    private boolean onclickFlag = false;


    /**
     * Sends a single sync request tagged with the categories endpoint and no parameters, passing
     * this fragment so the result comes back to handleRequestResponse or handleExceptionResponse.
     * Setting onclickFlag first keeps repeated taps from sending duplicates.
     */
    private void getChapuTypeList() {
        onclickFlag = true;
        ChaPuRequest request = new ChaPuRequest();
        request.setBaseRes(ChaPuTypeResponse.class);
        request.setReqtag("rest/chapu/getsorts");

        List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
        SyncReqBean reqParams = new SyncReqBean();
        reqParams.setReqTag("rest/chapu/getsorts");
        reqParams.setReqparm(null);
        syncParams.add(reqParams);

        request.setSyncParams(syncParams);
        SyncRequestManager.getInstance().send(this, request);

    }
    
    /** 判断wifi */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * The content argument is ignored; each call returns a fresh fragment.
     */
    public static DiscoveryPageFragment newInstance(String content) {
        return new DiscoveryPageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void handleExceptionResponse(BaseRes baseRes, String reason) {
        onclickFlag = false;
    }

    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        // Replaces the cached categories with the response rows, packs them into a new bundle
        // under "chaPuTypeList" and opens the recipe screen at once, so the first tap reaches that
        // screen as soon as the response arrives.
        chaPuTypeList.clear();
        ChaPuTypeResponse chaPuTypeResponse = (ChaPuTypeResponse) baseRes;

        chaPuTypeList = (List<ChaPuType>)chaPuTypeResponse.getMsg().getRows();
        bundle = new Bundle();
        // The row list is stored as Serializable, so the list type returned by getRows must
        // implement Serializable.
        bundle.putSerializable("chaPuTypeList", (Serializable) chaPuTypeList);
        startActivity(ChaPuMainActivity.class,bundle);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews(View view) {
        mTitleBar = view.findViewById(R.id.fragment_discovery_title_layout);
        mTitleTV = (TextView)view.findViewById(R.id.title_tv);
        mLeftBack = (TextView)view.findViewById(R.id.title_back);
        title_img_layout = (RelativeLayout) view.findViewById(R.id.title_img_layout);
        mRightImg = (ImageView)view.findViewById(R.id.title_img);
        mRightImg.setBackgroundResource(R.drawable.saoyisao_icn);
        mTitleTV.setText("发现");
        mLeftBack.setVisibility(View.GONE);
        message_layout = (RelativeLayout)view.findViewById(R.id.message_layout);
        message_num_img = (ImageView)view.findViewById(R.id.message_num_img);
        chapu_layout = (RelativeLayout)view.findViewById(R.id.chapu_layout);
        qicha_layout = (RelativeLayout)view.findViewById(R.id.qicha_layout);
        charen_layout = (RelativeLayout)view.findViewById(R.id.charen_layout);
        tongcheng_layout = (RelativeLayout)view.findViewById(R.id.tongcheng_layout);
        // Marks the views as found before the first badge refresh, so later onNewMessageRefresh
        // calls can go ahead.
        isready = true;
        refreshRedPoint();
    }

    /*
     * 监听
     */
    @Override
    protected void setListener() {
        // All six rows share this fragment as their listener; onClick tells them apart by view id.
        title_img_layout.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        chapu_layout.setOnClickListener(this);
        qicha_layout.setOnClickListener(this);
        charen_layout.setOnClickListener(this);
        tongcheng_layout.setOnClickListener(this);
    }

    /*
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login state is read once per tap; only the recipe and brewing rows act on it.
        LoginUserInfoMessage mLoginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
        switch (id) {
            case R.id.message_layout:// 消息中心
                startActivity(MsgIndexPageActivity.class);
                break;
            case R.id.chapu_layout:// 茶谱

                if (mLoginUserInfoMessage == null) {
                    startReloginActivity();
                    ToastHelper.toastShort(getActivity(), getResources().getString(R.string.please_login));

                } else {
                    // With categories already loaded, the stored bundle is reused; otherwise a
                    // fetch starts unless one is pending, and that fetch opens the screen itself
                    // when it succeeds.
                    if (chaPuTypeList.size() > 0){
                        startActivity(ChaPuMainActivity.class,bundle);
                    }else{
                      if (!onclickFlag){
                          getChapuTypeList();
                      }
                    }

                }
                break;
            case R.id.qicha_layout:// 启茶
                if (mLoginUserInfoMessage == null) {
                    startReloginActivity();
                    ToastHelper.toastShort(getActivity(), getResources().getString(R.string.please_login));
                } else {
                    // The firstEnter flag in the ConnectMachine preferences defaults to true, so a
                    // user with no stored value goes to the new-machine search screen with both
                    // first and fast mode set; otherwise the machine list opens in fast mode only.
                    boolean frist=  com.framework.a.a.MySharedPreferences
                            .getInstance(MyApplication.getInstance().getBaseContext(),
                                    "ConnectMachine")
                            .getBoolean("firstEnter", true);
                    if(frist){
                        Intent intent = new Intent(getActivity(), TeaFindNewMachinePageActivity.class);
                        intent.putExtra("isFirstMode", true);
                        intent.putExtra("isFastMode", true);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), TeaChooseMachineListPageActivity.class);
                        intent.putExtra("isFastMode", true);
                        startActivity(intent);
                    }

                }

                break;
            case R.id.charen_layout:// 查茶人
                startActivity(TeamanGroupIndexPageActivity.class);
                break;
            case R.id.tongcheng_layout:// 同城
                startActivity(TongChengCenterActivity.class);
                break;

            case R.id.title_img_layout:// 扫描二维码
                startActivity(ScanQRCodePageActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    /**
     * Called from outside to update the badge; before initViews it does nothing, because the badge
     * has no target view yet.
     */
    public void onNewMessageRefresh() {
        if (isready) {
            refreshRedPoint();
        }
    }
    
    private void refreshRedPoint() {
        // The badge is attached to message_num_img and centred only on first use, so later calls
        // just update the number.
        if (message_badgeView == null) {
        	message_badgeView = new BadgeView(getActivity());
        	message_badgeView.setTargetView(message_num_img);
        	message_badgeView.setBadgeGravity(Gravity.CENTER);
        }
        // 实时更新消息通知上的未读消息数
        message_badgeView.setBadgeCount(NewMessageCount.getInstance().getUnreadMsgCountTotal());
    }

}
