/*
 * Pages three lists for one user through SyncRequestManager: dynamics, topics and labels. Each
 * list has its own page counter, its own pull-down/pull-up tag pair and its own callback. Each
 * public get method either asks for page 1 (pull-down) or for that list's stored page (pull-up),
 * sending teamanId as userId. Replies are dispatched first by response type, then by tag. A
 * success advances that list's counter, to 2 after a pull-down or by one after a pull-up. A
 * failure calls that list's failure method and leaves the counter alone. The counters are not
 * keyed by user, so only a pull-down starts a different user's list at page 1. Topic and label
 * requests also carry a snapshot value when one is given.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.request.AllattentionsReq;
import com.ixbelio.android.modle.request.Allattentions_LabelReq;
import com.ixbelio.android.modle.request.Allattentions_TopicReq;
import com.ixbelio.android.modle.response.AllattentionsRes;
import com.ixbelio.android.modle.response.Allattentions_LabelRes;
import com.ixbelio.android.modle.response.Allattentions_TopicRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TeamanAllattentionsPageBusiness extends BaseBusiness{

	private OnPullToRefreshDynamicListCallBack mOnPullToRefreshDynamicListCallBack;
	private OnPullToRefreshTopicListCallBack mOnPullToRefreshTopicListCallBack;
	private OnPullToRefreshLabelListCallBack mOnPullToRefreshLabelListCallBack;
	/**
	 * One counter per list. They move independently, so paging topics never shifts the dynamic or
	 * label pages.
	 */
	private int mAllattentionsDynamicListPage = 1;
	private int mAllattentionsTopicListPage = 1;
	private int mAllattentionsLabelListPage = 1;
	/**
	 * Lazily created shared instance, so all screens using getInstance share the three counters
	 * and the three callbacks.
	 */
	private static TeamanAllattentionsPageBusiness mInstance = null;
	/**
	 * Six distinct tags, one per list and direction. Both handlers rely on equals against them to
	 * pick the list and to tell refresh from load-more.
	 */
	private static final String REQ_allattentionsDynamicList_Pulldown_TAG = "Pulldown_allattentionsDynamicList";
	private static final String REQ_allattentionsDynamicList_Pullup_TAG = "Pullup_allattentionsDynamicList";
	private static final String REQ_allattentionsTopicList_Pulldown_TAG = "Pulldown_allattentionsTopicList";
	private static final String REQ_allattentionsTopicList_Pullup_TAG = "Pullup_allattentionsTopicList";
	private static final String REQ_allattentionsLabelList_Pulldown_TAG = "Pulldown_allattentionsLabelList";
	private static final String REQ_allattentionsLabelList_Pullup_TAG = "Pullup_allattentionsLabelList";
	private static final String TAG = "TeamanAllattentionsPageBusiness";
	public static TeamanAllattentionsPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TeamanAllattentionsPageBusiness();
		}
		return mInstance;
	}
	/**
	 * Dynamic list takes no snapshot. teamanId is sent as the userId parameter.
	 */
	public void getAllattentionsList(boolean isPullDown,int teamanId){
		
		if (isPullDown) {
			getNewAllattentionsList(teamanId);
		}else{
			getNextPageAllattentionsList(teamanId);
		}
		
		}
	/**
	 * The snapshot is passed through unchanged and is included in the request only when it is not
	 * blank.
	 */
	public void getTopicList(boolean isPullDown,int teamanId,String snapshot){
		
		if (isPullDown) {
			getNewTopicList(teamanId,snapshot);
		}else{
			getNextPageTopicList(teamanId,snapshot);
		}
		
		}
	/**
	 * Same pull-down/pull-up choice as the topic list, but aimed at the label list's counter and
	 * tags.
	 */
	public void getLabelList(boolean isPullDown,int teamanId,String snapshot){
		
		if (isPullDown) {
			getNewLabelList(teamanId,snapshot);
		}else{
			getNextPageLabelList(teamanId,snapshot);
		}
		
		}
		private void getNextPageAllattentionsList(int teamanId) {
			//获取下一页时，page有可能已被更新
			AllattentionsReq r = new AllattentionsReq();
			r.setReqtag(REQ_allattentionsDynamicList_Pullup_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
			SyncReqBean SyncReqBODY2 = new SyncReqBean();
			SyncReqBODY2.setReqTag("rest_homepage_allattentions");
			Hashtable<String, Object> parmHashtable2 = new Hashtable<>(); 
			parmHashtable2.put("userId", teamanId);
			// The dynamic counter is read at send time and advanced only on a successful reply, so
			// two pull-ups sent before a reply carry the same page.
			parmHashtable2.put("page", mAllattentionsDynamicListPage);
			parmHashtable2.put("num",10);
			SyncReqBODY2.setReqparm(parmHashtable2);
			SyncParams.add(SyncReqBODY2);
			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TeamanAllattentionsPageBusiness.this, r);
		}
		private void getNewAllattentionsList(int teamanId) {
			// 获取新列表时，page重置为1
			AllattentionsReq r = new AllattentionsReq();
			r.setReqtag(REQ_allattentionsDynamicList_Pulldown_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
			SyncReqBean SyncReqBODY2 = new SyncReqBean();
			SyncReqBODY2.setReqTag("rest_homepage_allattentions");
	        Hashtable<String, Object> parmHashtable2 = new Hashtable<>(); 
	        parmHashtable2.put("userId", teamanId);
	        // A fixed page 1. The counter is set to 2 only after this request succeeds.
	        parmHashtable2.put("page", 1);
	        parmHashtable2.put("num",10);
	        SyncReqBODY2.setReqparm(parmHashtable2);
	        SyncParams.add(SyncReqBODY2);
			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TeamanAllattentionsPageBusiness.this, r);
		}
		private void getNextPageTopicList(int teamanId,String snapshot) {
			//获取下一页时，page有可能已被更新
			Allattentions_TopicReq r = new Allattentions_TopicReq();
			r.setReqtag(REQ_allattentionsTopicList_Pullup_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
							SyncReqBean SyncReqBODY = new SyncReqBean();
							SyncReqBODY.setReqTag("rest_article_usertopic");
							Hashtable<String, Object> parmHashtable = new Hashtable<>(); 
							parmHashtable.put("userId", teamanId);
							// The snapshot is left out when it is null, empty, or exactly two
							// double-quote characters. The null test comes first so that equals is
							// never called on null.
							if (snapshot==null||snapshot.equals("")||snapshot.equals("\"\"")) {
								
							}else{
								parmHashtable.put("snapshot", snapshot);
							}
							
							// The topic counter, read at send time. The page size of 10 matches
							// the other lists.
							parmHashtable.put("page", mAllattentionsTopicListPage);
							parmHashtable.put("num",10);
							SyncReqBODY.setReqparm(parmHashtable);
									
							SyncParams.add(SyncReqBODY);
			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TeamanAllattentionsPageBusiness.this, r);
		}
		private void getNewTopicList(int teamanId,String snapshot) {
			// 获取新列表时，page重置为1
			
			Allattentions_TopicReq r = new Allattentions_TopicReq();
			r.setReqtag(REQ_allattentionsTopicList_Pulldown_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
			SyncReqBean SyncReqBODY1 = new SyncReqBean();
			SyncReqBODY1.setReqTag("rest_article_usertopic");
	                Hashtable<String, Object> parmHashtable1 = new Hashtable<>(); 
	                parmHashtable1.put("userId", teamanId);
	                
	                // Same snapshot rule as the pull-up: a null, empty or "\"\"" value sends no
	                // snapshot key at all.
	                if (snapshot==null||snapshot.equals("")||snapshot.equals("\"\"")) {
					}else{
		                parmHashtable1.put("snapshot", snapshot);
					}
	                
	                // A fixed page 1 for the topic list. The topic counter is reset only when the
	                // reply succeeds.
	                parmHashtable1.put("page", 1);
	                parmHashtable1.put("num",10);
	                SyncReqBODY1.setReqparm(parmHashtable1);
	                SyncParams.add(SyncReqBODY1);

			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TeamanAllattentionsPageBusiness.this, r);
		}
		private void getNextPageLabelList(int teamanId,String snapshot) {
			//获取下一页时，page有可能已被更新
			Allattentions_LabelReq r = new Allattentions_LabelReq();
			r.setReqtag(REQ_allattentionsLabelList_Pullup_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
							SyncReqBean SyncReqBODY = new SyncReqBean();
							SyncReqBODY.setReqTag("rest_article_usertag");
							Hashtable<String, Object> parmHashtable = new Hashtable<>(); 
							parmHashtable.put("userId", teamanId);
							// Same snapshot filtering as the topic requests, applied to the label
							// request.
							if (snapshot==null||snapshot.equals("")||snapshot.equals("\"\"")) {
								
							}else{
								parmHashtable.put("snapshot", snapshot);
							}
							// The label counter, read at send time and advanced only by a
							// successful reply.
							parmHashtable.put("page", mAllattentionsLabelListPage);
							parmHashtable.put("num",10);
							SyncReqBODY.setReqparm(parmHashtable);
									
							SyncParams.add(SyncReqBODY);
			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TeamanAllattentionsPageBusiness.this, r);
		}
		private void getNewLabelList(int teamanId,String snapshot) {
			// 获取新列表时，page重置为1
			
			Allattentions_LabelReq r = new Allattentions_LabelReq();
			r.setReqtag(REQ_allattentionsLabelList_Pulldown_TAG);
	        
			/*
			 * 用此方式拼接同步请求体中的json串  SYNC请求的parm参数中可以有多个请求方法，每个方法的 name/parm 参数 放入List中
			 * */
			List<SyncReqBean> SyncParams = new ArrayList<SyncReqBean>();
			SyncReqBean SyncReqBODY1 = new SyncReqBean();
			SyncReqBODY1.setReqTag("rest_article_usertag");
					Hashtable<String, Object> parmHashtable1 = new Hashtable<>(); 
					parmHashtable1.put("userId", teamanId);
					
					// The label refresh drops a blank snapshot in the same way, so the server only
					// ever sees non-blank values.
					if (snapshot==null||snapshot.equals("")||snapshot.equals("\"\"")) {
						
					}else{
						parmHashtable1.put("snapshot", snapshot);
					}
					
	                // A fixed page 1 for the label list, whatever the label counter currently
	                // holds.
	                parmHashtable1.put("page", 1);
	                parmHashtable1.put("num",10);
	                SyncReqBODY1.setReqparm(parmHashtable1);
					SyncParams.add(SyncReqBODY1);

			r.setSyncParams(SyncParams);
			SyncRequestManager.getInstance().send(TeamanAllattentionsPageBusiness.this, r);
		}

		@Override
		public void handleExceptionResponse(BaseRes res,String errorMsg) {
			String reqtag = res.getReqtag();
			String action=res.getAction();
			// Each tag pair maps to its own list's failure method. No counter changes, so the next
			// pull-up for that list asks for the same page again. An unknown tag is ignored.
			if(reqtag.equals(REQ_allattentionsDynamicList_Pulldown_TAG)){
				if (mOnPullToRefreshDynamicListCallBack!=null) {
					mOnPullToRefreshDynamicListCallBack.onPullToRefreshDynamicListFailed(action,errorMsg);
				}
			}
			else if(reqtag.equals(REQ_allattentionsDynamicList_Pullup_TAG)){
				if (mOnPullToRefreshDynamicListCallBack!=null) {
					mOnPullToRefreshDynamicListCallBack.onPullToRefreshDynamicListFailed(action,errorMsg);
				}
			}
			else if(reqtag.equals(REQ_allattentionsTopicList_Pulldown_TAG)){
				if (mOnPullToRefreshTopicListCallBack!=null) {
					mOnPullToRefreshTopicListCallBack.onPullToRefreshTopicListFailed(action,errorMsg);
				}
			}
			else if(reqtag.equals(REQ_allattentionsTopicList_Pullup_TAG)){
				if (mOnPullToRefreshTopicListCallBack!=null) {
					mOnPullToRefreshTopicListCallBack.onPullToRefreshTopicListFailed(action,errorMsg);
				}
			}
			else if(reqtag.equals(REQ_allattentionsLabelList_Pulldown_TAG)){
				if (mOnPullToRefreshLabelListCallBack!=null) {
					mOnPullToRefreshLabelListCallBack.onPullToRefreshLabelListFailed(action,errorMsg);
				}
			}
			else if(reqtag.equals(REQ_allattentionsLabelList_Pullup_TAG)){
				if (mOnPullToRefreshLabelListCallBack!=null) {
					mOnPullToRefreshLabelListCallBack.onPullToRefreshLabelListFailed(action,errorMsg);
				}
			}
		}
		@Override
		public void handleRequestResponse(BaseRes res) {

			// A reply is acted on only when both its class and its tag belong to the same list. A
			// reply whose tag matches neither tag of its type changes nothing.
			if (res instanceof AllattentionsRes) {
				AllattentionsRes r = (AllattentionsRes) res;
				String reqtag = r.getReqtag();
				String action=r.getAction();
				List<AllattentionsMessage> resList=r.getMsg().getRows();
				if (reqtag.equals(REQ_allattentionsDynamicList_Pulldown_TAG)) {
					// After page 1 loads, the next dynamic pull-up must ask for page 2. For
					// example, after a refresh a pull-up sends 2, and its success makes it 3.
					mAllattentionsDynamicListPage=2;
					if (mOnPullToRefreshDynamicListCallBack!=null) {
						mOnPullToRefreshDynamicListCallBack.onPullToRefreshDynamicListSucceed(action,resList);
					}
				}else if(reqtag.equals(REQ_allattentionsDynamicList_Pullup_TAG)){
					mAllattentionsDynamicListPage++;
					if (mOnPullToRefreshDynamicListCallBack!=null) {
						mOnPullToRefreshDynamicListCallBack.onPullToRefreshDynamicListSucceed(action,resList);
					}
				}
			}else if (res instanceof Allattentions_TopicRes) {
				Allattentions_TopicRes r = (Allattentions_TopicRes) res;
				String reqtag = r.getReqtag();
				String action=r.getAction();
				List<TopiclistMessage> resList=r.getMsg().getRows();
				if (reqtag.equals(REQ_allattentionsTopicList_Pulldown_TAG)) {
					// Same rule for topics: a successful refresh sets the next topic page to 2.
					mAllattentionsTopicListPage=2;
					if (mOnPullToRefreshTopicListCallBack!=null) {
						mOnPullToRefreshTopicListCallBack.onPullToRefreshTopicListSucceed(action,resList);
					}
				}else if(reqtag.equals(REQ_allattentionsTopicList_Pullup_TAG)){
					mAllattentionsTopicListPage++;
					if (mOnPullToRefreshTopicListCallBack!=null) {
						mOnPullToRefreshTopicListCallBack.onPullToRefreshTopicListSucceed(action,resList);
					}
				}
			}else if (res instanceof Allattentions_LabelRes) {
				Allattentions_LabelRes r = (Allattentions_LabelRes) res;
				String reqtag = r.getReqtag();
				String action=r.getAction();
				List<TaglistMessage> resList=r.getMsg().getRows();
				if (reqtag.equals(REQ_allattentionsLabelList_Pulldown_TAG)) {
					// Same rule for labels: a successful refresh sets the next label page to 2.
					mAllattentionsLabelListPage=2;
					if (mOnPullToRefreshLabelListCallBack!=null) {
						mOnPullToRefreshLabelListCallBack.onPullToRefreshLabelListSucceed(action,resList);
					}
				}else if(reqtag.equals(REQ_allattentionsLabelList_Pullup_TAG)){
					// Advances only the label counter, so a label load-more never skips pages in
					// the other lists.
					mAllattentionsLabelListPage++;
					if (mOnPullToRefreshLabelListCallBack!=null) {
						mOnPullToRefreshLabelListCallBack.onPullToRefreshLabelListSucceed(action,resList);
					}
				}
			}
		}
		
		/**
		 * Each setter replaces one list's listener. Passing null is allowed, because the handlers
		 * check for null before calling.
		 */
		public void setOnPullToRefreshDynamicListCallBack(
				OnPullToRefreshDynamicListCallBack onPullToRefreshDynamicListCallBack) {
			mOnPullToRefreshDynamicListCallBack = onPullToRefreshDynamicListCallBack;
		}
		/**
		 * One succeed method serves both refresh and load-more, so the listener must know which
		 * one it asked for to decide between replacing and appending rows.
		 */
		public interface OnPullToRefreshDynamicListCallBack{
			public void onPullToRefreshDynamicListSucceed(String action,List<AllattentionsMessage> messages);
			public void onPullToRefreshDynamicListFailed(String action,String errorMsg);
		}
		public void setOnPullToRefreshTopicListCallBack(
				OnPullToRefreshTopicListCallBack onPullToRefreshTopicListCallBack) {
			mOnPullToRefreshTopicListCallBack = onPullToRefreshTopicListCallBack;
		}
		public interface OnPullToRefreshTopicListCallBack{
			public void onPullToRefreshTopicListSucceed(String action,List<TopiclistMessage> messages);
			public void onPullToRefreshTopicListFailed(String action,String errorMsg);
		}
		public void setOnPullToRefreshLabelListCallBack(
				OnPullToRefreshLabelListCallBack onPullToRefreshLabelListCallBack) {
			mOnPullToRefreshLabelListCallBack = onPullToRefreshLabelListCallBack;
		}
		public interface OnPullToRefreshLabelListCallBack{
			public void onPullToRefreshLabelListSucceed(String action,List<TaglistMessage> messages);
			public void onPullToRefreshLabelListFailed(String action,String errorMsg);
		}
}
