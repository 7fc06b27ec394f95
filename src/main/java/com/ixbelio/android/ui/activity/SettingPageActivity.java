/*
 * Account settings screen: it shows the image disk cache size and can clear it, toggles chat
 * message notifications, checks for an app update, opens the about, feedback and password change
 * screens, and signs the user out. It registers itself on the shared UpdateBusiness instance, so
 * the update check started from onClick returns through onUpdateVersionSucceed or
 * onUpdateVersionFailed. The saved login string under USER_AUTO_LOGIN decides whether the password
 * change row is shown. Sign-out empties that string and hands a result back to the caller before
 * finishing.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ChkverMessage;
import com.ixbelio.android.modle.business.UpdateBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.GetFileSizeUtil;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ToggleButton;
import com.ixbelio.android.ui.widget.UpdateManager;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置页面
 */
public class SettingPageActivity extends BaseActivity implements UpdateBusiness.OnUpdateVersionCallBack{

    private TextView mTitleTV;
    
    private TextView mLeftTv;
    
    private TextView cache_num;
    
    private ToggleButton mToggleButton;
    
    private RelativeLayout clear_cache_layout;
    
    private RelativeLayout check_version_layout;
    
    private RelativeLayout about_teaman_layout;
    
    private RelativeLayout feedback_layout;
    
    private RelativeLayout exit_account_layout;
    
    private RelativeLayout modify_pwd_layout;
    
    private ImageView mRightImg;
    
    private View mTitleBar;
    
    /**
     * Preference key for the saved login string; initViews splits its value on "|", and sign-out
     * resets it to an empty string.
     */
    public static final String USER_AUTO_LOGIN = "nativeusernamesave";//登录信息保存的东西
    
    /**
     * Byte size of the image disk cache, measured in initData; if measuring throws, it keeps its
     * previous value, which is 0 at first.
     */
    long totalcache;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_settingpage;
    }

    @Override
    protected void init() {
        UpdateBusiness.getInstance().setOnUpdateVersionCallBack(this);
    }

    @Override
    protected void initData() {
        // Measures the directory the image loader uses for its disk cache; a failure is only
        // logged, so the label then shows the size held before, such as "0 B".
        File file = ImageLoader.getInstance().getDiskCache().getDirectory();
        try {
            totalcache = GetFileSizeUtil.getInstance().getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache_num.setText(convertFileSize(totalcache));
        // The toggle starts from the stored notification state, and the listener in setListener
        // writes each change back, so the two stay in step.
        boolean msgNotificationState = EaseHelper.getInstance().getMsgNotificationState();
        if (msgNotificationState) {
            mToggleButton.setToggleOn();
        }else {
            mToggleButton.setToggleOff();
        }
    }

    @Override
    protected void initViews() {
        mTitleTV = (TextView)findViewById(R.id.title_tv);
        mLeftTv = (TextView)findViewById(R.id.title_back);
        cache_num = (TextView)findViewById(R.id.cache_num);
        clear_cache_layout = (RelativeLayout)findViewById(R.id.clear_cache_layout);
        check_version_layout = (RelativeLayout)findViewById(R.id.check_version_layout);
        about_teaman_layout = (RelativeLayout)findViewById(R.id.about_teaman_layout);
        feedback_layout = (RelativeLayout)findViewById(R.id.feedback_layout);
        exit_account_layout = (RelativeLayout)findViewById(R.id.exit_account_layout);
        modify_pwd_layout = (RelativeLayout)findViewById(R.id.modify_pwd_layout);
        mToggleButton = (ToggleButton)findViewById(R.id.togglebutton);
        setTitleBarStyle(getResources().getString(R.string.account_settings));

        // Concatenating with "" turns whatever getData returns into a String. An empty value
        // leaves the password row at its layout default. Otherwise only the first "|"-separated
        // field counts, and exactly "0" there shows the row: "0|abc" shows it and "1|abc" hides
        // it.
        String userString = "" + SharedPreferencesUtil.getData(this, USER_AUTO_LOGIN, "");
        if (userString.length() > 0) {
            String[] split = userString.split("\\|");
            //如果有修改密码则需要显示
            if (split[0].equals("0")) {
                modify_pwd_layout.setVisibility(View.VISIBLE);
            }else {
                modify_pwd_layout.setVisibility(View.GONE);
            }
        }
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            this.finish();
            break;
        case R.id.modify_pwd_layout:
            startActivity(ModifyPwdPageActivity.class);
            break;
        case R.id.clear_cache_layout:
            // Clearing the disk cache empties the size label instead of recomputing it.
            ImageLoader.getInstance().clearDiskCache();
            cache_num.setText("");
            break;
            //版本更新
        case R.id.check_version_layout:
            // The installed version code is sent as a decimal string, so 27 becomes "27"; if the
            // package lookup throws, null is passed instead.
            String currentversion = null;
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                int vsersionCode = info.versionCode;
                currentversion = "" + vsersionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            UpdateBusiness.getInstance().updateVersion(currentversion, 1);
            break;
            //关于页面
        case R.id.about_teaman_layout:
            String versionName = null;
            // The about page URL is built from the H5PageBaseUrl entry in the URLConfig
            // preferences plus "aboutApp.jsp", with the app's versionName added as the "version"
            // parameter.
            String baseurl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig").getString("H5PageBaseUrl");
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If either the base URL or versionName is missing, the tap does nothing; otherwise
            // the URL goes to H5PageActivity under the "Url" key.
            if (baseurl != null && versionName != null) {
                UrlDecorator urlDecorator = new UrlDecorator(baseurl+"aboutApp.jsp");
                urlDecorator.add("version", versionName);
                String url = urlDecorator.toString();
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                startActivity(H5PageActivity.class, bundle);
            }
            break;
            //意见反馈
        case R.id.feedback_layout:
            startActivity(FeedbackPageAcitvity.class);
            break;
            //退出当前账号
        case R.id.exit_account_layout:
            //先退出所有第三方
            Platform[] platformList = ShareSDK.getPlatformList();//对第三方已经登录的账号进行退出
            // Sign-out order: every third-party account ShareSDK reports is removed first, then
            // the in-memory user data, the chat session and the analytics profile are cleared, and
            // finally the saved login string is emptied.
            if (platformList != null && platformList.length>0) {
                for (int i = 0; i < platformList.length; i++) {
                    platformList[i].removeAccount();
                }
            }
            //清除内存缓存
            UserCache.getInstance().setUserLoginInfo(null);
            UserCache.getInstance().clearLoginUserInfoCache();
            EaseHelper.getInstance().logout(false, null);
            //社会化统计信息
            MobclickAgent.onProfileSignOff();
            //清除本地缓存
            SharedPreferencesUtil.saveData(this, USER_AUTO_LOGIN, "");
            // Result code -1 equals Activity.RESULT_OK; it and the "indexPage" extra are set
            // before finish so the calling activity receives them.
            Intent intent1 = new Intent();
            intent1.putExtra("indexPage", "indexPage");
            this.setResult(-1, intent1);
            this.finish();
            break;

        default:
            break;
        }
    }
    
    /**
     * 更新版本
     */
    @Override
    public void onUpdateVersionSucceed(String action, ChkverMessage chkverMessage) {
        // A null message starts no update check; otherwise UpdateManager is given the version data
        // and checkUpdate(true) runs.
        if (chkverMessage != null) {
           UpdateManager updateManager = new UpdateManager(this);
           updateManager.setMessage(chkverMessage);
           updateManager.checkUpdate(true);
        }
        parseAction(action);
    }

    @Override
    public void onUpdateVersionFailed(String action, String failMessage) {
        // Any failure shows the fixed "already the latest version" text; failMessage itself is not
        // displayed.
        ToastHelper.toastShort(this, "已经是最新的版本");
        parseAction(action);
    }

    @Override
    protected void setListener() {
        mLeftTv.setOnClickListener(this);
        clear_cache_layout.setOnClickListener(this);
        check_version_layout.setOnClickListener(this);
        about_teaman_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        exit_account_layout.setOnClickListener(this);
        mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            
            @Override
            public void onToggle(boolean on) {
              EaseHelper.getInstance().setMsgNotificationState(on);
            }
        });
        modify_pwd_layout.setOnClickListener(this);
    }
    
    /**
     * Formats a byte count with 1024-based units. Above 100 in MB or KB the decimal is dropped:
     * 157286400 bytes gives "150 MB", exactly 100 MB gives "100.0 MB", and 1536 bytes gives "1.5
     * KB". GB always keeps one decimal, and values below 1024 print as whole bytes, such as "500
     * B".
     */
    public static String convertFileSize(long length)
    {
      long lKB = 1024;
      long lMB = lKB * 1024;
      long lGB = lMB * 1024;

      if (length >= lGB)
      {
         return String.format("%.1f GB", ((float) length) / lGB);
      } else if (length >= lMB)
      {
         float size = ((float) length) / lMB;
         return String.format(size > 100 ? "%.0f MB" : "%.1f MB", size);
      } else if (length >= lKB)
      {
         float size = ((float) length) / lKB;
         return String.format(size > 100 ? "%.0f KB" : "%.1f KB", size);
      } else
      {
         return String.format("%d B", length);
      }
    }


    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }
}
