/*
 * Stand-in for the Easemob chat SDK's EMChatManager (the chat service is an outside service that cannot be had).
 * It keeps the signed-in chat account in memory: login records the user and reports success, logout forgets it.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static EMChatManager instance = null;

	private String currentUser = null;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			if (callback != null)
				callback.onError(-1, "username or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		if (callback != null)
			callback.onSuccess();
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null)
			callback.onSuccess();
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}
}
