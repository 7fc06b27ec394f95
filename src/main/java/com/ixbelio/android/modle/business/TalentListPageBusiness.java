/*
 * Loads a talent list ten entries at a time through SyncRequestManager and reports each result to
 * one registered callback. A pull-down asks for page 1, and a pull-up asks for the page held in
 * mTalentListPage. Replies come back to the two handler methods, which route them by the request
 * tag set before sending. A successful pull-down sets the counter to 2 and a successful pull-up
 * adds one, so the next pull-up asks for the following page. A failure leaves the counter as it
 * was and calls the failure method.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.android.modle.request.TalentlistReq;
import com.ixbelio.android.modle.response.TalentlistRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TalentListPageBusiness extends BaseBusiness{

	private OnPullToRefreshTalentlistCallBack mOnPullToRefreshTalentlistCallBack;
	/**
	 * Next page a pull-up will ask for. It starts at 1, so a pull-up before any pull-down asks for
	 * page 1, and it changes only in handleRequestResponse after a successful reply.
	 */
	private int mTalentListPage = 1;
	/**
	 * Lazily created shared instance, so every caller of getInstance shares the page counter and
	 * the callback.
	 */
	private static TalentListPageBusiness mInstance = null;
	/**
	 * The two tags must differ, because the handlers tell a refresh reply from a load-more reply
	 * only by comparing them with equals.
	 */
	private static final String REQ_TalentList_Pulldown_TAG = "Pulldown_TalentList";
	private static final String REQ_TalentList_Pullup_TAG = "Pullup_TalentList";
	private static final String TAG = "TalentListPageBusiness";
	public static TalentListPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TalentListPageBusiness();
		}
		return mInstance;
	}
	/**
	 * true starts the list over from page 1; false continues from the stored page.
	 */
	public void getTalentList(boolean isPullDown){
		
		if (isPullDown) {
			getNewTalentList();
		}else{
			getNextPageTalentList();
		}
		
		}
		
		private void getNextPageTalentList() {
			//获取下一页时，page有可能已被更新
			TalentlistReq r = new TalentlistReq();
			r.setReqtag(REQ_TalentList_Pullup_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
			SyncReqBean SyncReqBODY2 = new SyncReqBean();
			SyncReqBODY2.setReqTag("rest_homepage_talentlist");
			Hashtable<String, Object> parmHashtable2 = new Hashtable<>(); 
			// The counter is read when the request is built but only advanced when the reply
			// arrives, so two pull-ups sent before a reply both carry the same page.
			parmHashtable2.put("page", mTalentListPage);
			// Page size; each request asks for at most 10 rows.
			parmHashtable2.put("num",10);
			SyncReqBODY2.setReqparm(parmHashtable2);
			SyncParams.add(SyncReqBODY2);
			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TalentListPageBusiness.this, r);
		}
		private void getNewTalentList() {
			// 获取新列表时，page重置为1
			
			TalentlistReq r = new TalentlistReq();
			r.setReqtag(REQ_TalentList_Pulldown_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
			SyncReqBean SyncReqBODY2 = new SyncReqBean();
			SyncReqBODY2.setReqTag("rest_homepage_talentlist");
	                Hashtable<String, Object> parmHashtable2 = new Hashtable<>(); 
	                // Page 1 is sent directly. The counter itself is only reset to 2 once this
	                // request succeeds.
	                parmHashtable2.put("page", 1);
	                parmHashtable2.put("num",10);
	                SyncReqBODY2.setReqparm(parmHashtable2);
	                SyncParams.add(SyncReqBODY2);

			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TalentListPageBusiness.this, r);
			
		}

		@Override
		public void handleExceptionResponse(BaseRes res,String errorMsg) {
			// Only this class's two tags are acted on, and both call the same failure method. The
			// counter is untouched, so the next pull-up asks for the same page again.
			String reqtag = res.getReqtag();
			String action=res.getAction();
			if(reqtag.equals(REQ_TalentList_Pulldown_TAG)){
				if (mOnPullToRefreshTalentlistCallBack!=null) {
					mOnPullToRefreshTalentlistCallBack.onPullToRefreshTalentlistFailed(action,errorMsg);
				}
			}
			else if(reqtag.equals(REQ_TalentList_Pullup_TAG)){
				if (mOnPullToRefreshTalentlistCallBack!=null) {
					mOnPullToRefreshTalentlistCallBack.onPullToRefreshTalentlistFailed(action,errorMsg);
				}
			}
		}
		@Override
		public void handleRequestResponse(BaseRes res) {

			// Replies of any other type are ignored here.
			if (res instanceof TalentlistRes) {
				TalentlistRes r = (TalentlistRes) res;
				String reqtag = r.getReqtag();
				String action=r.getAction();
				List<TalentlistMessage> resList=r.getMsg().getRows();
				Log.e(TAG, "Reqtag="+reqtag);
				if (reqtag.equals(REQ_TalentList_Pulldown_TAG)) {
					// Page 1 has just been loaded, so the next pull-up must ask for page 2. For
					// example, a pull-down sets 2, a pull-up then requests 2, and its success sets
					// 3.
					mTalentListPage=2;
					if (mOnPullToRefreshTalentlistCallBack!=null) {
						mOnPullToRefreshTalentlistCallBack.onPullToRefreshTalentlistSucceed(action,resList);
					}
				}else if(reqtag.equals(REQ_TalentList_Pullup_TAG)){
					mTalentListPage++;
					if (mOnPullToRefreshTalentlistCallBack!=null) {
						mOnPullToRefreshTalentlistCallBack.onPullToRefreshTalentlistSucceed(action,resList);
					}
				}
			}
		}
		/**
		 * Refresh and load-more share this one succeed method, so the listener has to remember
		 * which one it asked for.
		 */
		public interface OnPullToRefreshTalentlistCallBack{
			public void onPullToRefreshTalentlistSucceed(String action,List<TalentlistMessage> messages);
			public void onPullToRefreshTalentlistFailed(String action,String errorMsg);
		}
		/**
		 * Replaces any earlier listener. Passing null is allowed, because each handler checks for
		 * null before calling.
		 */
		public void setOnPullToRefreshTalentlistCallBack(
				OnPullToRefreshTalentlistCallBack onPullToRefreshTalentlistCallBack) {
			mOnPullToRefreshTalentlistCallBack = onPullToRefreshTalentlistCallBack;
		}
}
