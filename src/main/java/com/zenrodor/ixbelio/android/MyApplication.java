/*
 * Holds the logged-in user for the whole app and saves it, plus a code string, as serialized
 * strings in the "ElifeFrefsFile" preferences. On startup, onCreate restores the saved user before
 * starting the SDK application, so getUserInfo can return it without a fresh login. setUserInfo
 * updates memory and storage together.
 */
package com.zenrodor.ixbelio.android;

import android.text.TextUtils;

import com.ixbelio.teamansdk.IxbelioApplication;
import com.zenrodor.aloha.android.BaseApplication;
import com.zenrodor.ixbelio.android.ui.widget.SerializableUtil;
import com.framework.a.a.MySharedPreferences;
import com.zenrodor.ixbelio.bean.UserInfoMessage;
import com.king.photo.util.Res;

import java.io.IOException;

public class MyApplication extends BaseApplication{
	private UserInfoMessage mUserInfo;

	public static MyApplication getInstance(){
		return getInstance_2();
	}

	public static MyApplication getInstance_2() {
		return (MyApplication) BaseApplication.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initData();
		IxbelioApplication app = new IxbelioApplication();
		app.init(this);
	}

	/**
	 * Memory is updated even when serialization fails; in that case an empty string is stored,
	 * which initData later treats as no saved user.
	 */
	public void setUserInfo(UserInfoMessage mUserInfo) {
		this.mUserInfo = mUserInfo;
		String userStr = "";
		try {
			userStr = SerializableUtil.obj2Str(mUserInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MySharedPreferences sph = MySharedPreferences.getInstance(
				MyApplication.this, "ElifeFrefsFile");
		sph.put("key_user", userStr);
	}

	public UserInfoMessage getUserInfo() {
		return mUserInfo;
	}

	/**
	 * Nothing is restored if the stored string is empty or decoding throws, which leaves mUserInfo
	 * null.
	 */
	private void initData() {
		Res.init(this);
		MySharedPreferences sph = MySharedPreferences.getInstance(this, "ElifeFrefsFile");
		String userStr = sph.getString("key_user");
		if (!TextUtils.isEmpty(userStr)) {
			try {
				Object object = SerializableUtil.str2Obj(userStr);
				if (object != null) {
					mUserInfo = (UserInfoMessage) object;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setCode(String code) {
		String vCode = "";
		try {
			vCode = SerializableUtil.obj2Str(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MySharedPreferences sph = MySharedPreferences.getInstance(
				MyApplication.this, "ElifeFrefsFile");
		sph.put("key_code", vCode);
	}

	/**
	 * Reads back the value written by setCode by decoding the stored string; returns an empty
	 * string if decoding throws IOException.
	 */
	public String getCode() {
		String vCode = "";
		MySharedPreferences sph = MySharedPreferences.getInstance(this, "ElifeFrefsFile");
		try {
			vCode = (String)SerializableUtil.str2Obj(sph.getString("key_code"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return vCode;
	}
}
