/*
 * Wraps the user account requests (SMS code, registration, profile completion, password reset and
 * change, phone and third-party login, GPS report) and turns their replies into calls on one
 * listener interface per operation. Most methods build a request carrying a local tag plus one
 * SyncReqBean that names the server endpoint and holds a Hashtable of parameters, then pass it to
 * SyncRequestManager with this object as the receiver. Replies come back through
 * handleRequestResponse or handleExceptionResponse, which pick the registered listener by local
 * tag. Profile completion goes through HttpMultipartPost instead, and its outcome is handled in
 * onPostResult.
 */
package com.ixbelio.android.modle.business;

import android.content.Context;
import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.GetSmsReq;
import com.ixbelio.android.modle.request.ModifyPwdReq;
import com.ixbelio.android.modle.request.ReportgpsReq;
import com.ixbelio.android.modle.request.UserForgetPwdReq;
import com.ixbelio.android.modle.request.UserLoginReq;
import com.ixbelio.android.modle.request.UserLoginThridReq;
import com.ixbelio.android.modle.request.UserPerfectRegReq;
import com.ixbelio.android.modle.request.UserRegReq;
import com.ixbelio.android.modle.response.ModiuserinfoRes;
import com.ixbelio.android.modle.response.UserForgetPwdRes;
import com.ixbelio.android.modle.response.UserLoginRes;
import com.ixbelio.android.modle.response.UserPerfectRegRes;
import com.ixbelio.android.modle.response.UserRegRes;
import com.ixbelio.teaman.R;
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
 * Shared through getInstance, so a listener set by one caller is the one every other caller's
 * replies reach; setting a listener for an operation replaces the previous one.
 */
public class UserBusiness extends BaseBusiness implements UploadResultListener{
    /**
     * Created on the first getInstance call and never cleared here.
     */
    private static UserBusiness mInstance = null;
    /**
     * Local routing keys: each request stores one with setReqtag, the reply returns it through
     * getReqtag, and the handlers compare it with equals to choose a listener. They must stay
     * distinct within this class, or two operations would fall into the same branch.
     */
    private static final String REQ_getSms_TAG = "getsms";
    private static final String REQ_userReg_TAG = "userreg";
    private static final String REQ_userProReg_TAG = "userproreg";
    private static final String REQ_userForgetPwd_TAG = "userForgetpwd";
    private static final String REQ_userLogin_TAG = "userLogin";
    private static final String REQ_userLoginThrid_TAG = "userLoginThrid";
    private static final String REQ_userModifyPwd_TAG = "userModifyPwd";
    private static final String REQ_reportGps_TAG = "userReportGps";

    /**
     * One listener slot per operation; while a slot is null, replies for that operation lead to no
     * call.
     */
    private OnGetSmsCallBack mOnGetSmsCallBack;
    private OnUserRegCallBack mOnUserRegCallBack;
    private OnUserPerRegCallBack mOnUserPerRegCallBack;
    private OnUserForgetPwdCallBack mOnUserForgetPwdCallBack;
    private OnUserLoginCallBack mOnUserLoginCallBack;
    private OnUserLoginThridCallBack mOnUserLoginThridCallBack;
    private OnUserModifyPwdCallBack mOnUserModifyPwdCallBack;

    /**
     * Success reports only the action string; failure adds the error text.
     */
    public interface OnGetSmsCallBack {
        public void onGetSmsSucceed(String action);

        public void onGetSmsFailed(String action, String desc);
    }

    /**
     * On success the new account's user id and token are taken from the registration reply's
     * message and passed as plain values.
     */
    public interface OnUserRegCallBack {
        public void onUserRegSucceed(String action, int userid, String token);

        public void onUserRegFailed(String action, String desc);
    }

    public interface OnUserPerRegCallBack {
        public void onUserPerRegSucceed(String action);

        public void onUserPerRegFailed(String action, String desc);
    }

    public interface OnUserForgetPwdCallBack {
        public void onUserForgetePwdSucceed(String action);

        public void onUserForgetePwdFailed(String action, String desc);
    }

    /**
     * Success hands over the whole login reply, so the caller can read any of its fields.
     */
    public interface OnUserLoginCallBack {
        public void onUserLoginSucceed(String action, UserLoginRes res);

        public void onUserLoginFailed(String action, String desc);
    }
    
    /**
     * Third-party login reuses the login reply type, so its handler branch casts the reply to
     * UserLoginRes.
     */
    public interface OnUserLoginThridCallBack {
        public void onUserLoginThridSucceed(String action, UserLoginRes res);

        public void onUserLoginThridFailed(String action, String desc);
    }

    public interface OnUserModifyPwdCallBack {
        public void onUserModifyPwdSucceed(String action);

        public void onUserModifyPwdFailed(String action, String desc);
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static UserBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new UserBusiness();
        }
        return mInstance;
    }

    /**
     * 获取短信验证码
     *
     *
     * @param phone
     * @param intent
     */
    public void getSmsCode(String phone,int intent) {
        // The tag on the request routes the reply back to this class, while the bean's tag names
        // the server endpoint; the two are separate strings.
        GetSmsReq req = new GetSmsReq();
        req.setReqtag(REQ_getSms_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_user_smscode");

        // Hashtable rejects null values, so a null phone makes put throw NullPointerException
        // before anything is sent; intent is boxed to an Integer.
        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        paramsh.put("phone", phone);
        paramsh.put("intent", intent);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 快速注册
     *
     *
     * @param phone
     * @param pwd
     * @param code
     */
    public void regUser(String phone, String pwd, String code) {
        UserRegReq req = new UserRegReq();
        req.setReqtag(REQ_userReg_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_user_register");

        // Each of phone, pwd and code must be non-null, because Hashtable.put throws
        // NullPointerException on a null value.
        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        paramsh.put("phone", phone);
        paramsh.put("pwd", pwd);
        paramsh.put("code", code);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 完善用户信息
     *
     *
     * @param context
     * @param userId
     * @param token
     * @param id
     * @param nickname
     * @param avatar
     * @param sex
     * @param birthday
     * @param introduction
     * @param backImg
     */
    public void regPerfectUser(Context context,String userId, String token, String id, String nickname, String avatar,
            String sex, String birthday, String introduction,String backImg) {
        // This request is a multipart POST, so its fields go into the map from getBasePostParams
        // instead of a SyncReqBean.
        Map<String, Object> params = getBasePostParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("id", id);
        // Each optional field is added only when non-null, so a null argument leaves that field
        // out of the post.
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        if (birthday != null) {
            params.put("birthday", birthday);
        }
        if (introduction != null) {
            params.put("introduction", introduction);
        }
        
        if(backImg != null){
            params.put("backImg", backImg);
        }
        
        UserPerfectRegReq req = new UserPerfectRegReq();
        req.setPostParams(params);
        // This tag is what onPostResult checks to recognise the reply.
        req.setReqtag(REQ_userProReg_TAG);

        System.out.println("##########" + avatar + "#######"+sex);
        // The context supplies the progress text from resources, and this object is passed as the
        // UploadResultListener, so the outcome is delivered to onPostResult.
        HttpMultipartPost httpMultipartPost = new HttpMultipartPost(context,
                context.getResources().getString(R.string.userinfo_commenting), null, req, this);

        httpMultipartPost.execute();
    }

    /**
     * 忘记密码
     *
     *
     * @param phone
     * @param pwd
     * @param code
     */
    public void pwdReset(String phone, String pwd, String code) {
        // Built like registration but aimed at the reset endpoint; on success only the action is
        // passed on, and no reply fields are read.
        UserForgetPwdReq req = new UserForgetPwdReq();
        req.setReqtag(REQ_userForgetPwd_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_user_resetpwd");

        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        paramsh.put("phone", phone);
        paramsh.put("code", code);
        paramsh.put("pwd", pwd);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);

    }

    /**
     * 修改密码
     *
     *
     * @param userId
     * @param pwd
     * @param pwdNew
     */
    public void pwdModify(int userId, String pwd, String pwdNew) {
        ModifyPwdReq req = new ModifyPwdReq();
        req.setReqtag(REQ_userModifyPwd_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_user_modipwd");
        // userId is an int here and goes in boxed, whereas reportGps takes the id as a String and
        // parses it.
        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        paramsh.put("userId", userId);
        paramsh.put("pwd", pwd);
        paramsh.put("pwdNew", pwdNew);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 用户登录
     *
     *
     * @param phone
     * @param pwd
     */
    public void login(String phone, String pwd) {
        // On success the whole UserLoginRes reply is passed to the login listener.
        UserLoginReq req = new UserLoginReq();
        req.setReqtag(REQ_userLogin_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_user_login");

        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        paramsh.put("phone", phone);
        paramsh.put("pwd", pwd);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }
    
    /**
     * 第三方登录
     *
     *
     * @param clientId
     * @param clientType
     * @param avatar
     * @param nickname
     */
    public void loginThrid(String clientId, int clientType, String avatar,String nickname) {
        UserLoginThridReq req = new UserLoginThridReq();
        req.setReqtag(REQ_userLoginThrid_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_user_thirdparty_register");

        // All four values must be non-null for the Hashtable; clientType is boxed to an Integer.
        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        paramsh.put("clientId", clientId);
        paramsh.put("clientType", clientType);
        paramsh.put("avatar", avatar);
        paramsh.put("nickname", nickname);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }


    /**
     * 上报地址信息
     *
     *
     * @param userId
     */
    public void reportGps(String userId) {
        ReportgpsReq req = new ReportgpsReq();
        req.setReqtag(REQ_reportGps_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_activity_reportgps");

        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id, so in that
        // case nothing is built or sent.
        paramsh.put("userId", Integer.parseInt(userId));
        // Each location field is read from UserCache's GPS object; if getUserGps() returns null or
        // any field value is null, the method throws before the request is sent.
        paramsh.put("longitude", UserCache.getInstance().getUserGps().getLongitude());
        paramsh.put("latitude", UserCache.getInstance().getUserGps().getLatitude());
        paramsh.put("province", UserCache.getInstance().getUserGps().getProvince());
        paramsh.put("city", UserCache.getInstance().getUserGps().getCity());
        paramsh.put("district", UserCache.getInstance().getUserGps().getDistrict());
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }

    @Override
    public void handleRequestResponse(BaseRes res) {
        // Compares the reply's tag with each constant in turn and calls equals on it, so the tag
        // must be non-null; a tag with no branch leads to no listener call, so a new operation
        // needs a branch here and in handleExceptionResponse.
        String tag = res.getReqtag();
        String action = res.getAction();
        Log.println(Log.DEBUG, "###xl dubg###", "++" + tag);
        if (tag.equals(REQ_getSms_TAG)) {
            if (mOnGetSmsCallBack != null) {
                mOnGetSmsCallBack.onGetSmsSucceed(action);
            }
        } else if (tag.equals(REQ_userReg_TAG)) {
            if (mOnUserRegCallBack != null) {
                // The cast assumes the registration request produced a UserRegRes, otherwise
                // ClassCastException is thrown; getMsg() must also return a non-null message for
                // the id and token to be read.
                UserRegRes regres = (UserRegRes) res;
                mOnUserRegCallBack.onUserRegSucceed(action,regres.getMsg().getUserId(),regres.getMsg().getToken());

            }
        } else if (tag.equals(REQ_userProReg_TAG)) {
            if (mOnUserPerRegCallBack != null) {
                UserPerfectRegRes regres = (UserPerfectRegRes) res;
                mOnUserPerRegCallBack.onUserPerRegSucceed(action);
            }
        } else if (tag.equals(REQ_userForgetPwd_TAG)) {
            if (mOnUserForgetPwdCallBack != null) {
                UserForgetPwdRes resforget = (UserForgetPwdRes) res;
                mOnUserForgetPwdCallBack.onUserForgetePwdSucceed(action);
            }
        } else if (tag.equals(REQ_userLogin_TAG)) {
            if (mOnUserLoginCallBack != null) {
                // Same cast pattern: the reply object is passed on whole after being cast to
                // UserLoginRes.
                UserLoginRes resuser = (UserLoginRes) res;
                mOnUserLoginCallBack.onUserLoginSucceed(action, resuser);
            }
        }else if (tag.equals(REQ_userLoginThrid_TAG)) {
            if (mOnUserLoginThridCallBack != null) {
                UserLoginRes resuser = (UserLoginRes) res;
                mOnUserLoginThridCallBack.onUserLoginThridSucceed(action, resuser);
            }
        }
        else if (tag.equals(REQ_userModifyPwd_TAG)) {
            if (mOnUserModifyPwdCallBack != null) {
                mOnUserModifyPwdCallBack.onUserModifyPwdSucceed(action);
            }
        }
    }

    @Override
    public void handleExceptionResponse(BaseRes res, String errMsg) {
        // Mirrors handleRequestResponse branch for branch, passing errMsg unchanged as the failure
        // text.
        String tag = res.getReqtag();
        String action = res.getAction();
        Log.println(Log.DEBUG, "###xl dubg###", "++" + tag);
        if (tag.equals(REQ_getSms_TAG)) {
            if (mOnGetSmsCallBack != null) {
                mOnGetSmsCallBack.onGetSmsFailed(action, errMsg);
            }
        } else if (tag.equals(REQ_userReg_TAG)) {
            if (mOnUserRegCallBack != null) {
                mOnUserRegCallBack.onUserRegFailed(action, errMsg);
            }
        } else if (tag.equals(REQ_userProReg_TAG)) {
            if (mOnUserPerRegCallBack != null) {
                mOnUserPerRegCallBack.onUserPerRegFailed(action, errMsg);
            }
        } else if (tag.equals(REQ_userForgetPwd_TAG)) {
            if (mOnUserForgetPwdCallBack != null) {
                mOnUserForgetPwdCallBack.onUserForgetePwdFailed(action, errMsg);
            }
        } else if (tag.equals(REQ_userLogin_TAG)) {
            if (mOnUserLoginCallBack != null) {
                mOnUserLoginCallBack.onUserLoginFailed(action, errMsg);
            }
        }else if (tag.equals(REQ_userLoginThrid_TAG)) {
            if (mOnUserLoginThridCallBack != null) {
                mOnUserLoginThridCallBack.onUserLoginThridFailed(action, errMsg);
            }
        }
        else if (tag.equals(REQ_userModifyPwd_TAG)) {
            if (mOnUserModifyPwdCallBack != null) {
                mOnUserModifyPwdCallBack.onUserModifyPwdFailed(action, errMsg);
            }
        }
    }

    @Override
    public void onPostResult(BaseReq postReq, String result) {
        // RetrunStatus reduces the raw reply text to a status code; 0 counts as success, and any
        // other value is treated as failure whose text is read from the reply's desc field.
        int messageId = CodeConstant.RetrunStatus(result);
        String reqTag = postReq.getReqtag();
        // Only the profile-completion tag is handled; any other reply reaching this method leads
        // to no call.
        if (reqTag.equals(REQ_userProReg_TAG)) {
            try {
                if (messageId == 0) {
                    // The reply is parsed into the class the request declares through getResClass
                    // and then cast to ModiuserinfoRes, so that must be the declared class or the
                    // cast throws and the catch block reports it.
                    BaseRes res = GsonParser.fromJson(result,
                            postReq.getResClass());
                    if (mOnUserPerRegCallBack != null) {
                        ModiuserinfoRes resuser = (ModiuserinfoRes) res;
                        String action = resuser.getAction();
                        mOnUserPerRegCallBack.onUserPerRegSucceed(action);
                    }
                } else {
                    // JSONObject.get throws JSONException when desc is absent, and the cast throws
                    // if desc is not a string; both end in the catch block.
                    JSONObject jsonObject = new JSONObject(result);
                    String desc = (String) jsonObject.get("desc");
                    if (mOnUserPerRegCallBack != null) {

                        // The action is null because a failed reply is not parsed into a response
                        // object.
                        mOnUserPerRegCallBack.onUserPerRegFailed(null, desc);
                    }
                }
            } catch (Exception e) {
                if (mOnUserPerRegCallBack != null) {

                    // Any exception from parsing, casting or reading desc becomes a failure report
                    // with a null action and the exception's localized message.
                    mOnUserPerRegCallBack.onUserPerRegFailed(null, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Plain accessors for the listener slots; passing null to a setter detaches that listener.
     */
    public OnGetSmsCallBack getmOnGetSmsCallBack() {
        return mOnGetSmsCallBack;
    }

    public void setmOnGetSmsCallBack(OnGetSmsCallBack mOnGetSmsCallBack) {
        this.mOnGetSmsCallBack = mOnGetSmsCallBack;
    }

    public OnUserRegCallBack getmOnUserRegCallBack() {
        return mOnUserRegCallBack;
    }

    public void setmOnUserRegCallBack(OnUserRegCallBack mOnUserRegCallBack) {
        this.mOnUserRegCallBack = mOnUserRegCallBack;
    }

    public OnUserPerRegCallBack getmOnUserPerRegCallBack() {
        return mOnUserPerRegCallBack;
    }

    public void setmOnUserPerRegCallBack(OnUserPerRegCallBack mOnUserPerRegCallBack) {
        this.mOnUserPerRegCallBack = mOnUserPerRegCallBack;
    }

    public OnUserForgetPwdCallBack getmOnUserForgetPwdCallBack() {
        return mOnUserForgetPwdCallBack;
    }

    public void setmOnUserForgetPwdCallBack(OnUserForgetPwdCallBack mOnUserForgetPwdCallBack) {
        this.mOnUserForgetPwdCallBack = mOnUserForgetPwdCallBack;
    }

    public OnUserLoginCallBack getmOnUserLoginCallBack() {
        return mOnUserLoginCallBack;
    }

    public void setmOnUserLoginCallBack(OnUserLoginCallBack mOnUserLoginCallBack) {
        this.mOnUserLoginCallBack = mOnUserLoginCallBack;
    }

    public OnUserLoginThridCallBack getmOnUserLoginThridCallBack() {
        return mOnUserLoginThridCallBack;
    }

    public void setmOnUserLoginThridCallBack(OnUserLoginThridCallBack mOnUserLoginThridCallBack) {
        this.mOnUserLoginThridCallBack = mOnUserLoginThridCallBack;
    }

    public OnUserModifyPwdCallBack getmOnUserModifyPwdCallBack() {
        return mOnUserModifyPwdCallBack;
    }

    public void setmOnUserModifyPwdCallBack(OnUserModifyPwdCallBack mOnUserModifyPwdCallBack) {
        this.mOnUserModifyPwdCallBack = mOnUserModifyPwdCallBack;
    }
    
    

}
