/*
 * Shows a row of share targets and posts the text, link and image link it receives through intent
 * extras to the platform the user taps, using ShareSDK. initData reads the extras, setListener
 * routes the five buttons to onClick, and onClick calls one share method per platform. Each share
 * method starts ShareSDK, builds that platform's ShareParams and attaches a listener. The
 * listener's error and completion callbacks post message 0 or 1 to mHandler, which closes the
 * dialog, with a failure toast for 0. Cancellation shows a toast directly and leaves the dialog
 * open.
 */
package com.zenrodor.ixbelio.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestListener;
import com.zenrodor.ixbelio.bean.AreaListReq;

import java.util.HashMap;

/**
 * 分享对话框
 */
public  class ShareDialogActivity extends IxbelioBaseActivity implements
		RequestListener{
	public static int EDIT_ADDRESS = 0;// 编辑或修改地址
	public static int PUBLISHED_ACTIVITY = 1;// 提交活动
	public static int APPLY_TEA_HOUSE = 2;
	private TextView mPengyouquan, mQq, mWeibo, mWeixin, mCancel;
	private View mMenuView;
	/**
	 * Read from the "source" extra in initData, 0 when the extra is absent.
	 */
	private int mSource = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		mPengyouquan =  (TextView) findViewById(R.id.teainfo_pengyouquan);
		mQq =  (TextView) findViewById(R.id.qq);
		mWeibo =  (TextView) findViewById(R.id.weibo);
		mWeixin =  (TextView) findViewById(R.id.weixin);
		mCancel =  (TextView) findViewById(R.id.cancel);
	}

	/**
	 * Sends the request with this activity as listener, so the reply arrives at
	 * handleRequestResponse, whose body is empty here.
	 */
	private void requestAreaList(String areaid) {
		AreaListReq req = new AreaListReq();
		req.setAreaid(areaid);
		getService().stringRequestData(this, req);
	}
	
	/**
	 * These three are filled from intent extras in initData and are null when the matching extra
	 * is absent.
	 */
	private String content;
	private String url;
	private String imageUrl;

	/**
	* 文字与链接合计超过140字符时截短文字
	*/
	/**点击微博分享图文*/
	public void weiboShare(String content,String url) {
		ShareSDK.initSDK(this);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Length of text plus link, with a null part counting as 0, so the 140-character limit can
		// be checked.
		int size = 0;
		if(content != null){
			size = content.length();
		}
		if(url != null){
			size = size + url.length();
		}
		if(size > 140 && content != null){
			int len = 140;
			if(url != null){
				len = 140 -url.length();
			}
			// Five characters beyond the link length are held back, and the three-space separator
			// below fits within them; e.g. content 150 and url 30 give size 180, len 110, content
			// cut to 105, final text 105+3+30=138. A link of 146 or more characters makes len-5
			// negative, and Math.max turns that into an empty content instead of a substring
			// exception.
			content = content.substring(0, Math.max(0, len -5)) ;
		}
		sp.text = content +"   "+url;
		final Platform pf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		pf.SSOSetting(true);
		/** 设置分享事件回调 **/
		pf.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				Log.i("zhouming","arg1 "+arg1+" arg2 "+arg2.toString());
				// UI work is posted to mHandler rather than done in the callback, so finish and
				// the toast run on the handler's thread.
				mHandler.sendEmptyMessage(0);
				
			}
			
			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Toast.makeText(ShareDialogActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
			}
		}); 
		pf.share(sp);
		// Unlike the other three targets, Weibo closes the dialog as soon as the share starts;
		// later handler messages still arrive.
		finish();
	}
	
	/**点击qq分享图文*/
	public void qqShare(String content,String url) {
		ShareSDK.initSDK(this);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.text = content;
		sp.setUrl(url);
		Platform pf = ShareSDK.getPlatform(this, QQ.NAME);
		pf.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(0);;
			}
			
			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Toast.makeText(ShareDialogActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
			}
		}); 
		pf.share(sp);
	}
	
	/**点击微信分享图文*/
	public void weixinShare(String content,String url) {
		ShareSDK.initSDK(this);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.text = content;
		sp.setUrl(url);
		Platform pf = ShareSDK.getPlatform(this, Wechat.NAME);
		pf.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(1);
				
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Toast.makeText(ShareDialogActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
			}
		}); 
		pf.share(sp);
	}
	
	/**点击朋友圈分享图文*/
	public void pengyouquanShare(String content,String url,String imageUrl) {
		ShareSDK.initSDK(this);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.text = content;
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform pf = ShareSDK.getPlatform(this, WechatMoments.NAME);
		pf.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Toast.makeText(ShareDialogActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
			}
		}); 
		pf.share(sp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void tip(View view) {// 空方法
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_dialog;
	}

	@Override
	protected void initData() {
		mSource = getIntent().getIntExtra("source", 0);
		
		content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
		imageUrl = getIntent().getStringExtra("imageUrl");
		
	}

	@Override
	protected void setListener() {
		// All five views share one listener; onClick tells them apart by view id.
		mPengyouquan.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mWeibo.setOnClickListener(this);
		mWeixin.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.teainfo_pengyouquan:
			// Only Moments also receives the image link; the other targets send text and link.
			pengyouquanShare(content,url,imageUrl);
			break;
		case R.id.qq:
			qqShare(content,url);
			break;
		case R.id.weibo:
			weiboShare(content,url);
			break;
		case R.id.weixin:
			weixinShare(content,url);
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
	
	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
		
	}
	
	@Override
	public void handleExceptionResponse(String errMsg) {
		super.handleExceptionResponse(errMsg);
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		
	}
	
	/**
	 * Created during construction on the activity's thread, so messages are handled there: 1
	 * closes quietly, 0 shows a long failure toast then closes, and any other value is ignored.
	 */
	public Handler mHandler=new Handler (){
		@Override
		public void handleMessage(Message m){
			
			if(m.what==1){//分享成功	
				finish();
			}else if(m.what==0){//分享失败
				Toast.makeText(ShareDialogActivity.this, getString(R.string.share_fail), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
}
