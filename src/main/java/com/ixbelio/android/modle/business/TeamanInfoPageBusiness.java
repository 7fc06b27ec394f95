/*
 * Fetches a user's profile through SyncRequestManager and submits profile edits as a multipart
 * post, reporting results to two listener fields on one shared instance. A profile query carries
 * one of two tags: the plain tag hands the decoded message to the query listener, while the update
 * tag notifies no listener and instead saves the user's id, nickname and avatar path as a chat
 * contact through EaseHelper. Edits go through HttpMultipartPost with this object as
 * UploadResultListener, so their outcome arrives in onPostResult, which checks the status code
 * from CodeConstant before parsing.
 */
package com.ixbelio.android.modle.business;

import android.content.Context;
import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.UserInfoMessage;
import com.ixbelio.android.modle.request.ModiuserinfoReq;
import com.ixbelio.android.modle.request.QryuserinfoReq;
import com.ixbelio.android.modle.response.ModiuserinfoRes;
import com.ixbelio.android.modle.response.QryuserinfoRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.teaman.R;
import com.easemob.easeui.domain.EaseUser;
import com.ixbelio.android.modle.SyncModle.GsonParser;
import com.ixbelio.android.modle.SyncModle.CodeConstant;
import com.framework.upload.HttpMultipartPost;
import com.framework.upload.UploadResultListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息页业务类
 */
public class TeamanInfoPageBusiness extends BaseBusiness implements UploadResultListener {
	/**查询个人信息回调*/
	private OnQryuserinfoCallBack mOnQryuserinfoCallBack;
	/**修改个人信息回调*/
	private OnModiuserinfoCallBack mOnModiuserinfoCallBack;
	
	private static final String TAG = "TeamanInfoPageBusiness";
	
	private static final String REQ_qryuserinfo_TAG = "qryuserinfo";
	/**
	 * Marks a query whose result refreshes the stored chat contact instead of going to a listener.
	 */
	private static final String REQ_qryuserinfo_update_TAG = "qryuserinfo_update";
	private static final String REQ_modiuserinfo_TAG = "modiuserinfo";
	
	private static TeamanInfoPageBusiness mInstance = null;
	
	/**是否更新环信联系人*/
	private boolean isupdata;
	
	/**实现单例模式*/
	public static TeamanInfoPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TeamanInfoPageBusiness();
		}

		return mInstance;
	}
	
	/**
	 * 实现处理网络错误的方法
	 * @param res
	 * @param errorMsg
	 */
	@Override
	public void handleExceptionResponse(BaseRes res, String errorMsg) {
		String reqTag = res.getReqtag();
		String action = res.getAction();

		// Only the plain query tag reaches a listener; a failed update-tagged query produces no
		// callback.
		if (reqTag.equals(REQ_qryuserinfo_TAG)) {
			if(mOnQryuserinfoCallBack != null) {
				mOnQryuserinfoCallBack.onQryuserinfoFailed(action, errorMsg);
			}
		}
	}

	/**
	 * 处理本次请求返回的response
	 * @param res
	 */
	@Override
	public void handleRequestResponse(BaseRes res) {
		// Only query replies are handled here; edit results come back through onPostResult.
		if (res instanceof QryuserinfoRes) {
			QryuserinfoRes qryRes = (QryuserinfoRes) res;

			String reqTag = qryRes.getReqtag();
			String action = qryRes.getAction();
			UserInfoMessage msg = qryRes.getMsg();

			Log.e(TAG, "Reqtag=" + reqTag);

			if (reqTag.equals(REQ_qryuserinfo_TAG)) {
				if (mOnQryuserinfoCallBack != null) {
					mOnQryuserinfoCallBack.onQryuserinfoSucceed(action, msg);
				}
			} else if (reqTag.equals(REQ_qryuserinfo_update_TAG)) {
				// The numeric user id becomes the contact key by string concatenation, and the
				// avatar path is converted by PicPathUtil with the application's base context
				// before the contact is saved.
				EaseUser easeUser = new EaseUser(qryRes.getMsg().getUserId() +"");
				easeUser.setNick(qryRes.getMsg().getNickname());
				easeUser.setAvatar(PicPathUtil.convertPicPath(MyApplication.getInstance().getBaseContext(),qryRes.getMsg().getAvatar(), 2));
				EaseHelper.getInstance().saveContact(easeUser);
			}
		}
	}
	
	/**
	 * 获取个人信息命令
	 */
	public void qryUserinfo(int userId,boolean isupdata) {
		this.isupdata = isupdata;
		QryuserinfoReq req = new QryuserinfoReq();

		//设置tag标识为个人信息
		req.setReqtag(isupdata ? REQ_qryuserinfo_update_TAG : REQ_qryuserinfo_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();

		SyncReqBean syncReqBean = new SyncReqBean();
		syncReqBean.setReqTag("rest_user_qryuserinfo");

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("userId", userId);
		syncReqBean.setReqparm(params);

		syncParams.add(syncReqBean);

		req.setSyncParams(syncParams);

		SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 修改个人信息
	 * @param context
	 * @param id
	 * @param nickname
	 * @param avatar
	 * @param sex
	 * @param birthday
	 * @param introduction
	 * @param backImg
	 */
	public void modiUserinfo(Context context, String id, String nickname, String avatar, String sex, String birthday, String introduction,String backImg) {
		// Starts from the base post parameters and adds only the fields that were supplied; a null
		// argument leaves that field out of the post.
		Map<String, Object> postParams = getBasePostParams();

		postParams.put("id", id);
		if(nickname != null){
			postParams.put("nickname", nickname);
		}
		if(avatar != null){
			postParams.put("avatar", avatar);
		}
		// A sex of "0" is treated like null and not sent; "1" would be posted.
		if(sex != null && !sex.equals("0")){
			postParams.put("sex", sex);
		}
		if(birthday != null){
			postParams.put("birthday", birthday);
		}
		if(introduction != null){
			postParams.put("introduction", introduction);
		}
		if(backImg != null){
			postParams.put("backImg", backImg);
		}

		ModiuserinfoReq req = new ModiuserinfoReq();
		req.setPostParams(postParams);
		req.setReqtag(REQ_modiuserinfo_TAG);

		// This object is passed as listener, so the server reply returns in onPostResult with this
		// request and its tag.
		HttpMultipartPost post = new HttpMultipartPost(context, context.getResources().getString(R.string.userinfo_commenting), null, req , this);
		post.execute();
	}
	
	/**
	 * 处理上传请求返回的内容
	 */
	@Override
	public void onPostResult(BaseReq req, String result) {
		BaseRes res = null;
		
		/**错误码*/
		int status = CodeConstant.RetrunStatus(result);
		
		// Replies with any other tag are ignored; status 0 takes the success path and anything
		// else is read as an error body.
		if(req.getReqtag().equals(REQ_modiuserinfo_TAG)) {
			//修改个人信息请求
			if (status == 0) {
				try {
					// Parses into the request's response class and casts it to ModiuserinfoRes to
					// read its action; a parse or cast failure is reported through the failure
					// method with the exception message.
					res = GsonParser.fromJson(result, req.getResClass());
					if(mOnModiuserinfoCallBack != null) {
						String action = ((ModiuserinfoRes) res).getAction();
						
						mOnModiuserinfoCallBack.onModiuserinfoSucceed(action);
					}
				} catch (Exception e) {
					if(mOnModiuserinfoCallBack != null) {
						mOnModiuserinfoCallBack.onModiuserinfoFailed(null, e.getLocalizedMessage());
					}
				}
			} else {
				try {
	    			// An error body is expected to hold a desc string; if it is not JSON, or desc
	    			// is missing or not a string, the exception message is reported instead. Both
	    			// failure paths pass null as action.
	    			JSONObject jObject = new JSONObject(result);

	    			String desc = (String) jObject.get("desc");
	    			if(mOnModiuserinfoCallBack != null) {
						mOnModiuserinfoCallBack.onModiuserinfoFailed(null, desc);
					}
				} catch (Exception e) {
					if(mOnModiuserinfoCallBack != null) {
						mOnModiuserinfoCallBack.onModiuserinfoFailed(null, e.getLocalizedMessage());
					}
				}
			}
		}
	}
	
	public void setOnQryuserinfoCallBack(OnQryuserinfoCallBack mOnQryuserinfoCallBack) {
		this.mOnQryuserinfoCallBack = mOnQryuserinfoCallBack;
	}

	public interface OnQryuserinfoCallBack {
		public void onQryuserinfoSucceed(String action, UserInfoMessage userInfoMessage);
		public void onQryuserinfoFailed(String action, String errorMsg);
	}
	
	/**
	 * One listener slot; a later call replaces the earlier listener.
	 */
	public void setOnModiuserinfoCallBack(OnModiuserinfoCallBack mOnModiuserinfoCallBack) {
		this.mOnModiuserinfoCallBack = mOnModiuserinfoCallBack;
	}

	public interface OnModiuserinfoCallBack {
		public void onModiuserinfoSucceed(String action);
		public void onModiuserinfoFailed(String action, String errorMsg);
	}
}
