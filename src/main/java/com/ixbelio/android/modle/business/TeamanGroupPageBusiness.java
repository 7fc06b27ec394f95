/*
 * Builds group requests and sends them through the shared SyncRequestManager, passing itself as
 * the receiver: listing all groups, searching, group detail, member list, join and exit. Each
 * request carries a request tag, and the two overridden handlers match replies by response class
 * and that tag to pick the listener. Each operation has at most one registered listener, and a
 * reply whose listener is null is dropped. The all-groups list and the search list each keep their
 * own page counter, which changes only when a successful reply is handled.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.GroupDetailMessage;
import com.ixbelio.android.modle.bean.GroupMemberslistMessage;
import com.ixbelio.android.modle.bean.GroupslistMessage;
import com.ixbelio.android.modle.request.AllGroupReq;
import com.ixbelio.android.modle.request.ExitGroupReq;
import com.ixbelio.android.modle.request.GroupDetailReq;
import com.ixbelio.android.modle.request.GroupMemberReq;
import com.ixbelio.android.modle.request.JoinGroupReq;
import com.ixbelio.android.modle.request.SearchGroupReq;
import com.ixbelio.android.modle.response.AllGroupRes;
import com.ixbelio.android.modle.response.ExitGroupRes;
import com.ixbelio.android.modle.response.GroupDetailRes;
import com.ixbelio.android.modle.response.GroupMemberRes;
import com.ixbelio.android.modle.response.JoinGroupRes;
import com.ixbelio.android.modle.response.SearchGroupRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TeamanGroupPageBusiness extends BaseBusiness{
	private final static String TAG = "TeamanGroupPageBusiness";
	/**
	 * Pull-down tags mark first-page requests and pull-up tags mark next-page requests; the
	 * response handler compares against them to decide whether to reset or advance the page
	 * counter.
	 */
	private final static String REQ_getAllGroups_Pulldown_TAG = "Pulldown_getAllGroups";
	private final static String REQ_getAllGroups_Pullup_TAG = "Pullup_getAllGroups";
	private final static String REQ_searchGroups_Pulldown_TAG = "Pulldown_searchGroups";
	private final static String REQ_searchGroups_Pullup_TAG = "Pullup_searchGroups";
	private final static String REQ_getGroupDetail_TAG = "getGroupDetail";
	private final static String REQ_getGroupMemberList_TAG = "getGroupMemberList";
	private final static String REQ_joinGroup_TAG = "joinGroup";
	private final static String REQ_exitGroup_TAG = "exitGroup";
	
	
	/**
	 * Next page a pull-up all-groups request will ask for. A first-page success sets it to 2 and
	 * each pull-up success adds 1, so pull-down, pull-up, pull-up requests pages 1, 2, 3. Failures
	 * leave it unchanged, so a retry asks for the same page.
	 */
	private int mAllGroupsListPage = 1;
	/**
	 * Same paging rule as the all-groups counter, but for search; the keyword is not stored, so a
	 * pull-up with a different keyword continues from the previous search's page.
	 */
	private int mSearchGroupsListPage = 1;
	
	/**
	 * In every listener interface, the action string is whatever the response's getAction
	 * returned, passed through unchanged.
	 */
	public interface OnAllGroupsListCallBack {
		void onGetAllGroupsListSucceed(String action, List<GroupslistMessage> msg);
		void onGetAllGroupsListFailed(String action, String msg);
	}
	
	public interface OnSearchGroupslistCallBack {
		void onSearchGroupslistSucceed(String action, List<GroupslistMessage> msg);
		void onSearchGroupslistFailed(String action, String msg);
	}
	
	public interface OnGetGroupDetailCallBack {
		void onGetGroupDetailSucceed(String action, GroupDetailMessage msg);
		void onGetGroupDetailFailed(String action, String msg);
	}
	
	public interface OnGetGroupMemberListCallBack {
		void onGetGroupMemberListSucceed(String action, List<GroupMemberslistMessage> msg);
		void onGetGroupMemberListFailed(String action, String msg);
	}
	
	public interface OnJoinGroupCallBack {
		void onJoinGroupSucceed(String action);
		void onJoinGroupFailed(String action, String msg);
	}
	
	public interface OnExitGroupCallBack {
		void onExitGroupSucceed(String action);
		void onExitGroupFailed(String action, String msg);
	}
	
	/**
	 * One slot per operation: a setter replaces the previous listener, and while a slot is null,
	 * results of that operation are discarded.
	 */
	private OnAllGroupsListCallBack mOnAllGroupsListCallBack;
	private OnSearchGroupslistCallBack mOnSearchGroupslistCallBack;
	private OnGetGroupDetailCallBack mOnGetGroupDetailCallBack;
	private OnGetGroupMemberListCallBack mOnGetGroupMemberListCallBack;
	private OnJoinGroupCallBack mOnJoinGroupCallBack;
	private OnExitGroupCallBack mOnExitGroupCallBack;
	
	private static TeamanGroupPageBusiness mInstance = null;

	/**
	 * Created on first call and reused afterwards, so page counters and listeners are shared by
	 * every caller.
	 */
	public static TeamanGroupPageBusiness getInstance() {

		if (mInstance == null) {
			mInstance = new TeamanGroupPageBusiness();
		}
		return mInstance;
	}
		/**
	 * 退出群组
	 * @param groupId
	 */
	public void exitGroup(int userId, int groupId) {
		// The reply arrives as an ExitGroupRes tagged exitGroup and goes only to the exit
		// listener; its success callback carries no payload.
		ExitGroupReq req = new ExitGroupReq();
		req.setReqtag(REQ_exitGroup_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		// The inner bean tag is separate from the outer request tag set above; the handlers in
		// this class only look at the outer one.
		param.setReqTag("rest_group_exit");
		
		// Hashtable throws NullPointerException for a null value, so every value put here must be
		// non-null.
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
        reqParm.put("userId", userId);
        reqParm.put("groupId", groupId);

        param.setReqparm(reqParm);
        params.add(param);

        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 获取全部群组的列表
	 */
	public void getAllGroupsList(boolean isNewPage) {
		// True sends a fixed page-1 request; false requests the page held in mAllGroupsListPage.
		if(isNewPage){
			getNewAllGroupsList();
		}else{
			getNextPageAllGroupsList();
		}
	}
	/**
	 * 获取群组成员列表
	 * @param groupId
	 */
	public void getGroupMemberlist(int groupId) {
		GroupMemberReq req = new GroupMemberReq();
		req.setReqtag(REQ_getGroupMemberList_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_members");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
        reqParm.put("id", groupId);
        // Unlike the list requests, which use page from 1 and size 10, this sends 0 for both.
        reqParm.put("num", 0);
        reqParm.put("page", 0);

        param.setReqparm(reqParm);
        params.add(param);

        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}

	/**
	 * 通过群组ID或环信号获取群组详情
	 * @param groupId
	 * @param easemobNum
	 */
	public void getGroupsDetail(int groupId, String easemobNum) {
		GroupDetailReq req = new GroupDetailReq();
		req.setReqtag(REQ_getGroupDetail_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_groupdetail");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
		// Each key is added only when given: -1 leaves out the id and null leaves out easemobNum,
		// and skipping null also avoids Hashtable's null rejection. If both are absent, an empty
		// map is sent.
		if(groupId!=-1)
        reqParm.put("id", groupId);
		if(easemobNum!=null)
        reqParm.put("easemobNum", easemobNum);

        param.setReqparm(reqParm);
        params.add(param);

        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}

	@Override
	public void handleExceptionResponse(BaseRes dataRes, String msg) {
		// Failures are routed by tag alone; an unknown tag does nothing, and no page counter
		// changes here.
		String reqtag = dataRes.getReqtag();
		String action = dataRes.getAction();
		// Pull-down and pull-up failures reach the same listener method, so the listener cannot
		// tell them apart by this call.
		if(reqtag.equals(REQ_getAllGroups_Pulldown_TAG)) {
			if(mOnAllGroupsListCallBack != null) {
				mOnAllGroupsListCallBack.onGetAllGroupsListFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_getAllGroups_Pullup_TAG)) {
			if(mOnAllGroupsListCallBack != null) {
				mOnAllGroupsListCallBack.onGetAllGroupsListFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_searchGroups_Pullup_TAG)) {
			if(mOnSearchGroupslistCallBack != null) {
				mOnSearchGroupslistCallBack.onSearchGroupslistFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_searchGroups_Pulldown_TAG)) {
			if(mOnSearchGroupslistCallBack != null) {
				mOnSearchGroupslistCallBack.onSearchGroupslistFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_getGroupDetail_TAG)) {
			if(mOnGetGroupDetailCallBack != null) {
				mOnGetGroupDetailCallBack.onGetGroupDetailFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_getGroupMemberList_TAG)) {
			if(mOnGetGroupMemberListCallBack != null) {
				mOnGetGroupMemberListCallBack.onGetGroupMemberListFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_joinGroup_TAG)) {
			if(mOnJoinGroupCallBack != null) {
				mOnJoinGroupCallBack.onJoinGroupFailed(action, msg);
			}
		}else if(reqtag.equals(REQ_exitGroup_TAG)) {
			if(mOnExitGroupCallBack != null) {
				mOnExitGroupCallBack.onExitGroupFailed(action, msg);
			}
		}
		
	}

	@Override
	public void handleRequestResponse(BaseRes response) {
		// Dispatch is first by response class, then by tag; a response of a known class with an
		// unexpected tag is logged and otherwise ignored.
		if(response instanceof AllGroupRes) {
			AllGroupRes res = (AllGroupRes) response;
			String reqtag = res.getReqtag();
			String action = response.getAction();
			// The rows are read before the tag check, so getMsg() must be non-null for every
			// AllGroupRes that arrives.
			List<GroupslistMessage> list = res.getMsg().getRows();
			
			Log.e(TAG, "Reqtag=" + reqtag);
			
			if(reqtag.equals(REQ_getAllGroups_Pulldown_TAG)) {
				// Page 1 has just arrived, so the next pull-up must ask for page 2.
				mAllGroupsListPage = 2;
				if(mOnAllGroupsListCallBack != null) {
					mOnAllGroupsListCallBack.onGetAllGroupsListSucceed(action, list);
				}
			}else if(reqtag.equals(REQ_getAllGroups_Pullup_TAG)) {
				// Advancing only after a successful reply means a second pull-up sent before the
				// first reply requests the same page.
				mAllGroupsListPage++;
				if(mOnAllGroupsListCallBack != null) {
					mOnAllGroupsListCallBack.onGetAllGroupsListSucceed(action, list);
				}
			}
			
		}else if(response instanceof SearchGroupRes) {
			SearchGroupRes res = (SearchGroupRes) response;
			String reqtag = res.getReqtag();
			String action = response.getAction();
			List<GroupslistMessage> list = res.getMsg().getRows();
			
			Log.e(TAG, "Reqtag=" + reqtag);
			
			if(reqtag.equals(REQ_searchGroups_Pulldown_TAG)) {
				// Reset to 2 for the same reason as the all-groups list.
				mSearchGroupsListPage = 2;
				if(mOnSearchGroupslistCallBack != null) {
					mOnSearchGroupslistCallBack.onSearchGroupslistSucceed(action, list);
				}
			}else if(reqtag.equals(REQ_searchGroups_Pullup_TAG)) {
				mSearchGroupsListPage++;
				if(mOnSearchGroupslistCallBack != null) {
					mOnSearchGroupslistCallBack.onSearchGroupslistSucceed(action, list);
				}
			}
			
		}else if(response instanceof GroupDetailRes) {
			GroupDetailRes res = (GroupDetailRes) response;
			String reqtag = res.getReqtag();
			String action = response.getAction();
			GroupDetailMessage detail = res.getMsg();
			
			Log.e(TAG, "Reqtag=" + reqtag);
			
			// The listener is told first; the group is then saved as a chat contact whether or not
			// a listener is set.
			if(reqtag.equals(REQ_getGroupDetail_TAG)) {
				if(mOnGetGroupDetailCallBack != null) {
					mOnGetGroupDetailCallBack.onGetGroupDetailSucceed(action, detail);
				}
				// The contact is keyed by the group's easemobNum, with the group name as nick and
				// an avatar path converted by PicPathUtil.
				EaseUser user=new EaseUser(detail.getEasemobNum());
				user.setNick(detail.getName());
				user.setAvatar(PicPathUtil.convertPicPath(MyApplication.getInstance().getBaseContext(), detail.getAvatar(), 9));
				EaseHelper.getInstance().saveContact(user);
			}
		}else if(response instanceof GroupMemberRes) {
			GroupMemberRes res = (GroupMemberRes) response;
			String reqtag = res.getReqtag();
			String action = response.getAction();
			List<GroupMemberslistMessage> list = res.getMsg().getRows();
			
			Log.e(TAG, "Reqtag=" + reqtag);
			
			if(reqtag.equals(REQ_getGroupMemberList_TAG)) {
				if(mOnGetGroupMemberListCallBack != null) {
					mOnGetGroupMemberListCallBack.onGetGroupMemberListSucceed(action, list);
				}
			}
		}else if(response instanceof JoinGroupRes) {
			JoinGroupRes res = (JoinGroupRes) response;
			String reqtag = res.getReqtag();
			String action = response.getAction();
			
			Log.e(TAG, "Reqtag=" + reqtag);
			
			// Join and exit replies carry no data for the listener, only the action.
			if(reqtag.equals(REQ_joinGroup_TAG)) {
				if(mOnJoinGroupCallBack != null) {
					mOnJoinGroupCallBack.onJoinGroupSucceed(action);
				}
			}
			
		}else if(response instanceof ExitGroupRes) {
			ExitGroupRes res = (ExitGroupRes) response;
			String reqtag = res.getReqtag();
			String action = response.getAction();
			
			Log.e(TAG, "Reqtag=" + reqtag);
			
			if(reqtag.equals(REQ_exitGroup_TAG)) {
				if(mOnExitGroupCallBack != null) {
					mOnExitGroupCallBack.onExitGroupSucceed(action);
				}
			}
			
		}
		
		
	}
	
	/**
	 * 获取全部群组列表(新页面,page=1)
	 */
	private void getNewAllGroupsList() {
		AllGroupReq req = new AllGroupReq();
		req.setReqtag(REQ_getAllGroups_Pulldown_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_allgroups");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
        // Always page 1 with 10 rows; the counter is reset only when the reply is handled, not
        // when this is sent.
        reqParm.put("page", 1);
        reqParm.put("num", 10);

        param.setReqparm(reqParm);
        params.add(param);

        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 搜索群组列表(新页面,page=1)
	 */
	private void getNewSearchGroupsList(String key) {
		// A null key makes the keyword put throw NullPointerException before anything is sent.
		SearchGroupReq req = new SearchGroupReq();
		req.setReqtag(REQ_searchGroups_Pulldown_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_search");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
		reqParm.put("keyword", key);
		reqParm.put("page", 1);
		reqParm.put("num", 10);
        
        param.setReqparm(reqParm);
        params.add(param);
        
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 获取全部群组列表（下一页）
	 */
	private void getNextPageAllGroupsList() {
		AllGroupReq req = new AllGroupReq();
		req.setReqtag(REQ_getAllGroups_Pullup_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_allgroups");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
        // Reads the counter at send time, so its value depends on which earlier replies have
        // already been handled.
        reqParm.put("page", mAllGroupsListPage);
        reqParm.put("num", 10);

        param.setReqparm(reqParm);
        params.add(param);

        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 搜索群组列表（下一页）
	 */
	private void getNextPageSearchGroupsList(String key) {
		SearchGroupReq req = new SearchGroupReq();
		req.setReqtag(REQ_searchGroups_Pullup_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_search");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
		reqParm.put("keyword", key);
        // The counter is shared across keywords; searching anew with a different key must go
        // through the first-page path to restart at page 1.
        reqParm.put("page", mSearchGroupsListPage);
        reqParm.put("num", 10);
        
        param.setReqparm(reqParm);
        params.add(param);
        
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 申请加入群聊
	 * @param groupId
	 */
	public void joinGroup(int userId, int groupId) {
		// Same shape as exitGroup; success and failure go to the join listener.
		JoinGroupReq req = new JoinGroupReq();
		req.setReqtag(REQ_joinGroup_TAG);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag("rest_group_join");
		
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
        reqParm.put("userId", userId);
        reqParm.put("groupId", groupId);

        param.setReqparm(reqParm);
        params.add(param);

        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 搜索群组列表
	 * @param isNewPage
	 * @param key
	 */
	public void searchGroups(boolean isNewPage, String key){
		// True starts the search at page 1; false fetches the next page for the given key using
		// mSearchGroupsListPage.
		if(isNewPage){
			getNewSearchGroupsList(key);
		}else{
			getNextPageSearchGroupsList(key);
		}
	}
	
	
	/**
	 * Passing null detaches the listener; later all-groups replies are then discarded.
	 */
	public void setOnAllGroupsListCallBack(OnAllGroupsListCallBack cb) {
		this.mOnAllGroupsListCallBack = cb;
	}
	
	public void setOnSearchGroupslistCallBack(OnSearchGroupslistCallBack cb) {
		this.mOnSearchGroupslistCallBack = cb;
	}
	
	public void setOnGetGroupDetailCallBack(OnGetGroupDetailCallBack cb) {
		this.mOnGetGroupDetailCallBack = cb;
	}
	
	public void setOnGetGroupMemberListCallBack(OnGetGroupMemberListCallBack cb) {
		this.mOnGetGroupMemberListCallBack = cb;
	}
	
	public void setOnJoinGroupCallBack(OnJoinGroupCallBack cb) {
		this.mOnJoinGroupCallBack = cb;
	}
	
	public void setOnExitGroupCallBack(OnExitGroupCallBack cb) {
		this.mOnExitGroupCallBack = cb;
	}
}
