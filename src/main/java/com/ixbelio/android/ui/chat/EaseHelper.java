package com.ixbelio.android.ui.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;

import java.util.Hashtable;
import java.util.Map;

/**
 * 环信聊天的帮助类：登录、登出聊天账号，保存聊天联系人的昵称和头像。
 */
public class EaseHelper {

	private static EaseHelper instance = null;

	/** 聊天联系人，按用户名 */
	private Map<String, EaseUser> contactList = new Hashtable<String, EaseUser>();

	public static synchronized EaseHelper getInstance() {
		if (instance == null) {
			instance = new EaseHelper();
		}
		return instance;
	}

	/**
	 * 登录聊天账号
	 */
	public void login(String username, String password, EMCallBack callback) {
		EMChatManager.getInstance().login(username, password, callback);
	}

	/**
	 * 登出聊天账号
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	/**
	 * 保存聊天联系人
	 */
	public void saveContact(EaseUser user) {
		contactList.put(user.getUsername(), user);
	}
}
