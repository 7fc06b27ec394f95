/*
 * Asks the server whether a newer app version exists by sending the current version string and OS
 * type. The parsed ChkverMessage, or the error text on failure, is handed to the single registered
 * listener. The reply is matched back to the request by its reqtag.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ChkverMessage;
import com.ixbelio.android.modle.request.UpdateReq;
import com.ixbelio.android.modle.response.UpdateRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UpdateBusiness extends BaseBusiness {

    private static final String TAG = "UpdateBusiness";

    /**
     * 单例对象
     */
    private static UpdateBusiness mInstance;

    /**
     * 检查更新
     */
    private static final String REQ_updateVersion_TAG = "updateVersion";

    /**
     * 检查更新回调对象
     */
    private OnUpdateVersionCallBack mOnUpdateVersionCallBack;

    /**
     * 获取实例化对象
     */
    public static UpdateBusiness getInstance() {
        // Created lazily without locking; all callers share one instance and therefore one
        // listener.
        if(mInstance == null) {
            mInstance = new UpdateBusiness();
        }
        return mInstance;
    }

    /**
     * 设置更新回调对象
     */
    public void setOnUpdateVersionCallBack(OnUpdateVersionCallBack callBack){
        mOnUpdateVersionCallBack = callBack;
    }

    /**
     * 更新回调
     */
    public interface OnUpdateVersionCallBack {
        void onUpdateVersionFailed(String action, String errMsg);
        void onUpdateVersionSucceed(String action, ChkverMessage messages);
    }

    /**
     * 检查新版本
     * curver 当前版本号
     * osType os类型
     */
    public void updateVersion(String curver, int ostype){

        // curVer and osType are sent as given; the version string is neither parsed nor checked
        // here.
        UpdateReq req = new UpdateReq();
        req.setReqtag(REQ_updateVersion_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_option_chkver");
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("curVer", curver);
        p.put("osType", ostype);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    @Override
    public void handleRequestResponse(BaseRes res) {
        if(res instanceof UpdateRes) {
            UpdateRes t_res = (UpdateRes) res;

            String status = t_res.getReqtag();
            String action = t_res.getAction();
            ChkverMessage chkverMessages = t_res.getMsg();

            Log.e(TAG,"Reqtag=" + status);
            // A reply with any other tag is ignored, and the message is passed on unchanged.
            if(status.equals(REQ_updateVersion_TAG)){
                if(mOnUpdateVersionCallBack != null){
                    mOnUpdateVersionCallBack.onUpdateVersionSucceed(action, chkverMessages);
                }
            }

        }
    }

    @Override
    public void handleExceptionResponse(BaseRes res, String errMsg) {
        String status = res.getReqtag();
        String action = res.getAction();
        // With no listener set, the failure is dropped silently.
        if (status.equals(REQ_updateVersion_TAG)) {
            if (mOnUpdateVersionCallBack != null)
                mOnUpdateVersionCallBack.onUpdateVersionFailed(action, errMsg);
        }
    }
}
