package com.ixbelio.android.ui.chat;

import com.easemob.EMCallBack;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.easeui.domain.EaseUser;
import com.ixbelio.android.ui.chat.listener.OnNewMessageListener;
import com.ixbelio.android.ui.chat.util.NewMessageCount;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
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

	private EaseHelper() {
		// 收到聊天消息时通知界面
		EMChatManager.getInstance().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessageReceived(EMMessage message) {
				notifyNewMessage();
			}
		});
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
	 * 新消息通知是否打开（保存在设置里，默认打开）
	 */
	public boolean getMsgNotificationState() {
		return MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "EaseSettings").getBoolean("msgNotification", true);
	}

	public void setMsgNotificationState(boolean on) {
		MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "EaseSettings").put("msgNotification", on);
	}

	/**
	 * 保存聊天联系人
	 */
	public void saveContact(EaseUser user) {
		contactList.put(user.getUsername(), user);
	}

	/**
	 * 取聊天联系人（没有保存过时为null）
	 */
	public EaseUser getContact(String username) {
		return username == null ? null : contactList.get(username);
	}

	/** 界面监听，按监听类型 */
	private Map<Class<?>, List<Object>> listeners = new Hashtable<Class<?>, List<Object>>();

	public synchronized <T> void addListener(Class<T> type, T listener) {
		List<Object> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<Object>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
		if (type == OnNewMessageListener.class) {
			// 显示未读数的界面到了前台：向服务器查询新粉丝、新点赞、新评论的条数
			NewMessageCount.getInstance().refresh();
		}
	}

	public synchronized <T> void removeListener(Class<T> type, T listener) {
		List<Object> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * 有新消息（聊天消息或新粉丝、点赞、评论的条数）时通知各界面刷新小红点和会话列表
	 */
	public void notifyNewMessage() {
		List<Object> list;
		synchronized (this) {
			list = listeners.get(OnNewMessageListener.class);
			list = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
		}
		for (Object listener : list) {
			((OnNewMessageListener) listener).onNewMessageRefresh();
		}
	}
}
