/*
 * Fetches the server's URL configuration with a parameterless request and, on reply, writes the
 * staff avatar, H5 page base and share page base into the "URLConfig" preferences. When a staff
 * value is present, it also registers an "admin" chat contact with that avatar. No listener
 * exists, so other code reads the results only from those preferences, and failures are dropped.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.URLConfigMessage;
import com.ixbelio.android.modle.request.UrlConfigReq;
import com.ixbelio.android.modle.response.UrlConfigRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.nornetro.acc.protocol.ClientInfo;
import com.nornetro.acc.protocol.CyberAccHeaderInfo;
import com.nornetro.acc.protocol.CyberAccRequest;
import com.nornetro.acc.protocol.CyberAccRequestElement;
import com.nornetro.acc.protocol.DeviceInfo;
import com.nornetro.acc.protocol.UserInfo;
import com.easemob.easeui.domain.EaseUser;
import com.framework.a.a.MySharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class URLConfigBusiness extends BaseBusiness{

    private static final String TAG = "URLConfigBusiness";

    /**
     * 单例对象
     */
    private static URLConfigBusiness mInstance;

    private static final String REQ_getURLConfig_TAG = "getURLConfig";

    /**
     * 获取实例化对象
     */
    public static URLConfigBusiness getInstance() {
        if(mInstance == null) {
            mInstance = new URLConfigBusiness();
        }
        return mInstance;
    }

    /**
     * 获取服务器配置URL
     */
    public void getURLConfig(){

        // Sends no parameters, so the reply depends only on the common request data added by
        // SyncRequestManager.
        UrlConfigReq req = new UrlConfigReq();
        req.setReqtag(REQ_getURLConfig_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_option_getconfig");
        bean.setReqparm(null);

        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * Builds a config request by hand and sends it through the connection on a new thread, outside
     * SyncRequestManager. Only the returned element's data is logged, and nothing is stored.
     */
    private void test(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                CyberAccHeaderInfo accHeaderInfo = new CyberAccHeaderInfo();
                accHeaderInfo.setClientInfo(new ClientInfo("001","0.0.1","0","0"));
                accHeaderInfo.setDeviceInfo(new DeviceInfo("test","800*400","touch","android"));
                accHeaderInfo.setUserInfo(new UserInfo("",""));
                CyberAccRequestElement element = new CyberAccRequestElement("rest_option_getconfig");
                Hashtable param = new Hashtable();
                String strCurrentDate = EncryptUtils.getCurrentDate();
                // The digest covers the source id 2 and the current date string, the same values
                // placed under src and timestamp.
                String strMD5 = EncryptUtils.GetMD5Code(2 + strCurrentDate + "YOUR_SIGN_SALT");
                param.put("src", 2);
                param.put("timestamp", strCurrentDate);

                param.put("md5", strMD5);
                // userId is added only when a login exists and its id is positive; token only when
                // it is non-null and non-empty.
                int userId = 0;
                if (UserCache.getInstance().getUserLoginInfo() != null)
                    userId = UserCache.getInstance().getUserLoginInfo().getUserId();
                if (userId > 0)
                    param.put("userId", userId);

                String token = null;
                if (UserCache.getInstance().getUserLoginInfo() != null)
                    token = UserCache.getInstance().getUserLoginInfo().getToken();
                if (token != null && !token.equals("")){
                    param.put("token",token);
                }

                CyberAccRequest request = new CyberAccRequest(
                        "http://192.168.1.113:8080/TeamanAccServ/access");

                request.append(element);
                request.setCyberHeaderInfo(accHeaderInfo);

                // Any error while sending or reading the element is printed and swallowed, so the
                // thread simply ends.
                try{
                    Log.e("test","测试结果" + IxbelioApplication.getInstance_2().getAccConnection()
                            .send(request).getResponseElement("rest_option_getconfig").getData());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void handleRequestResponse(BaseRes res) {
        if(res instanceof UrlConfigRes){

            UrlConfigRes response = (UrlConfigRes) res;
            String status = response.getReqtag();
            String action = response.getAction();

            URLConfigMessage urlConfig = response.getMsg();

            Log.e(TAG, "Reqtag=" + status);

            if(status.equals(REQ_getURLConfig_TAG)){
                // Only null is tested here, so an empty staff value is still stored and set as the
                // admin contact's avatar.
                if(urlConfig.getTeamanStaff() != null){
                    MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig")
                            .put("teamanStaffUrl",urlConfig.getTeamanStaff());
                    EaseUser easeUser = new EaseUser("admin");
                    easeUser.setNick("茶亲伙计");
                    easeUser.setAvatar(urlConfig.getTeamanStaff());
                    EaseHelper.getInstance().saveContact(easeUser);
                }
                // A non-empty base gets "App2.1.x/" appended directly, with no slash added, so a
                // base B/ is stored as B/App2.1.x/. A null or empty base falls back to
                // Configurator.root() plus "AppSrv/App2.1.x/".
                if(urlConfig.getH5PageBaseUrl() != null && !urlConfig.getH5PageBaseUrl().equals("")){
                    MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig")
                            .put("H5PageBaseUrl",urlConfig.getH5PageBaseUrl() + "App2.1.x/");
                }else {
                    MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig")
                            .put("H5PageBaseUrl",Configurator.root() + "AppSrv/App2.1.x/");
                }
                // Same rule for the share base, except the fallback is a fixed address.
                if(urlConfig.getSharePageBaseUrl() != null && !urlConfig.getSharePageBaseUrl().equals("")){
                    MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig")
                            .put("SharePageBaseUrl",urlConfig.getSharePageBaseUrl() + "App2.1.x/");
                }else {
                    MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig")
                            .put("SharePageBaseUrl","http://www.share.example/AppSrv/App2.1.x/");
                }

            }
        }

    }

    /**
     * Errors are ignored: no listener is told, and URLs stored earlier stay as they were.
     */
    @Override
    public void handleExceptionResponse(BaseRes res, String errMsg) {
    }
}
