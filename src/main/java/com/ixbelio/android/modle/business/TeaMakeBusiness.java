/*
 * Sends two tagged requests through the application's Volley service: a query for tea models, and
 * an upload of a member's chosen tea setting. Each request starts from the base post parameters
 * from BaseBusiness. Replies come back to the two handler methods here. Only the query is
 * forwarded to the registered callback: success passes the list of TeaModelBean, and failure
 * passes the error text. Upload replies match neither handler branch and reach no callback.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.ui.teaman.model.QueryTeaModelReq;
import com.ixbelio.android.ui.teaman.model.QueryTeaModelRes;
import com.ixbelio.android.ui.teaman.model.TeaModelBean;
import com.ixbelio.android.ui.teaman.model.UploadUserSetReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeaMakeBusiness extends BaseBusiness{
	private OnQueryTeaModelCallBack mOnQueryTeaModelCallBack;
	/**
	 * Lazily created shared instance, so all callers share the one registered callback.
	 */
	private static TeaMakeBusiness mInstance = null;
	/**
	 * The handlers match replies against these tags with equals, so the two values must stay
	 * distinct.
	 */
	private static final String REQ_QueryTeaModel_TAG = "QueryTeaModel";
	private static final String REQ_UploadUserSet_TAG = "UploadUserSet";
	private static final String TAG = "TeaMakeBusiness";
	public static TeaMakeBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TeaMakeBusiness();
		}
		return mInstance;
	}
	/**
	 * Apart from the base post parameters, the query request carries no values of its own.
	 */
	public void QueryTeaModel() {
		Map<String, Object> basePostParams = getBasePostParams();
		HashMap<String, Object> map = new HashMap<String,Object>();
		QueryTeaModelReq qtmReq = new QueryTeaModelReq();
		qtmReq.setPostParams(basePostParams);
		qtmReq.setReqtag(REQ_QueryTeaModel_TAG);
		MyApplication.getInstance().getVolleyService().send(TeaMakeBusiness.this, qtmReq);
	}
	/**
	 * Both ids are set on the request before sending. Neither handler checks for the upload tag,
	 * so the caller gets no callback for this call.
	 */
	public void UploadUserSet(String memberId,String maketeaId) {
		Map<String, Object> basePostParams = getBasePostParams();
		HashMap<String, Object> map = new HashMap<String,Object>();
		UploadUserSetReq qtmReq = new UploadUserSetReq();
		qtmReq.setMaketeaID(maketeaId);
		qtmReq.setMemberID(memberId);//设置必要请求参数
		qtmReq.setPostParams(basePostParams);
		qtmReq.setReqtag(REQ_UploadUserSet_TAG);
		MyApplication.getInstance().getVolleyService().send(TeaMakeBusiness.this, qtmReq);
	}
	@Override
	public void handleExceptionResponse(BaseRes res, String errorMsg) {
		String reqtag = res.getReqtag();
		String action=res.getAction();
		// Only a failed query is reported; a failed upload is dropped here.
		if(reqtag.equals(REQ_QueryTeaModel_TAG)){
			if (mOnQueryTeaModelCallBack!=null) {
				mOnQueryTeaModelCallBack.onQueryTeaModelFailed(action,errorMsg);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		// The reply is checked first by type and then by tag, so both must match before the
		// listener is called.
		if (res instanceof QueryTeaModelRes) {
			QueryTeaModelRes qtmres = (QueryTeaModelRes) res;
			String reqtag = qtmres.getReqtag();
			String action=res.getAction();
			List<TeaModelBean> tmbs = qtmres.getMessage();
			Log.e(TAG, "Reqtag="+reqtag);
			if (reqtag.equals(REQ_QueryTeaModel_TAG)) {
				if (mOnQueryTeaModelCallBack!=null) {
					mOnQueryTeaModelCallBack.onQueryTeaModelSucceed(action,tmbs);
				}
				
			}
			
		}
	}
	public interface OnQueryTeaModelCallBack{
		public void onQueryTeaModelSucceed(String action,List<TeaModelBean> messages);
		public void onQueryTeaModelFailed(String action,String errorMsg);
	}
	/**
	 * Holds a single listener, and a new call replaces the previous one. The handlers skip the
	 * callback while it is null.
	 */
	public void setOnQueryTeaModelCallBack(
			OnQueryTeaModelCallBack onQueryTeaModelCallBack) {
		mOnQueryTeaModelCallBack = onQueryTeaModelCallBack;
	}
}
