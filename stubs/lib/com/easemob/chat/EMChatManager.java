/*
 * Stand-in for the Easemob chat SDK's EMChatManager (the chat service is an outside service that cannot be had).
 * It keeps the signed-in chat account in memory: login records the user and reports success, logout forgets it.
 * It also plays the chat service: the conversations of every account are kept here, so a message sent to an
 * account is in that account's conversation (unread) when it signs in, and a message to a group reaches every
 * account that has the group's conversation. Listeners hear of the messages that reach the signed-in account
 * (those that came while it was away, when it signs in).
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static EMChatManager instance = null;

	private String currentUser = null;

	/** The conversations of each account, by the other account or group. */
	private final Map<String, Map<String, EMConversation>> accounts = new HashMap<String, Map<String, EMConversation>>();
	/** The messages of each group, oldest first. */
	private final Map<String, List<EMMessage>> groups = new HashMap<String, List<EMMessage>>();
	private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/**
	 * Any non-empty password signs in, and the callback runs on the caller's thread before this
	 * returns; the real SDK checks the account with its server and calls back on another thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			if (callback != null)
				callback.onError(-1, "username or password is empty");
			return;
		}
		List<EMMessage> offline = new ArrayList<EMMessage>();
		List<EMMessageListener> told;
		synchronized (this) {
			currentUser = username;
			for (EMConversation c : getAllConversations()) {
				List<EMMessage> messages = c.getAllMessages();
				offline.addAll(messages.subList(messages.size() - c.getUnreadMsgCount(), messages.size()));
			}
			told = new ArrayList<EMMessageListener>(listeners);
		}
		if (callback != null)
			callback.onSuccess();
		// the messages that came while the account was away reach it now
		for (EMMessage message : offline) {
			for (EMMessageListener listener : told) {
				listener.onMessageReceived(message);
			}
		}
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

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The signed-in account's conversation with an account or a group (empty when they have none yet). */
	public synchronized EMConversation getConversation(String username, boolean group) {
		return conversation(currentUser, username, group);
	}

	/** The signed-in account's conversations that hold messages, the latest first. */
	public synchronized List<EMConversation> getAllConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		if (currentUser != null && accounts.containsKey(currentUser)) {
			for (EMConversation c : accounts.get(currentUser).values()) {
				if (c.getLastMessage() != null) {
					list.add(c);
				}
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		return list;
	}

	/** The unread messages of all the signed-in account's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : getAllConversations()) {
			n += c.getUnreadMsgCount();
		}
		return n;
	}

	/** Sends a message from the signed-in account: kept in the sender's and in each receiver's conversation. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		// The callback runs on the caller's thread before this returns; the real SDK sends in the
		// background and calls back on another thread.
		List<EMMessageListener> told = new ArrayList<EMMessageListener>();
		synchronized (this) {
			if (currentUser == null) {
				if (callback != null)
					callback.onError(-1, "not logged in");
				return;
			}
			message.sent(currentUser, System.currentTimeMillis());
			conversation(currentUser, message.getTo(), message.isGroup()).add(message, true);
			List<String> receivers = new ArrayList<String>();
			if (message.isGroup()) {
				groupMessages(message.getTo()).add(message);
				for (Map.Entry<String, Map<String, EMConversation>> account : accounts.entrySet()) {
					if (!account.getKey().equals(currentUser) && account.getValue().containsKey(message.getTo())) {
						receivers.add(account.getKey());
					}
				}
			} else if (!message.getTo().equals(currentUser)) {
				receivers.add(message.getTo());
			}
			for (String receiver : receivers) {
				conversation(receiver, message.isGroup() ? message.getTo() : currentUser, message.isGroup())
						.add(message, false);
			}
			if (receivers.contains(currentUser)) {
				told.addAll(listeners);
			}
		}
		for (EMMessageListener listener : told) {
			listener.onMessageReceived(message);
		}
		if (callback != null)
			callback.onSuccess();
	}

	public synchronized void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** An account's conversation with another, made when first asked for (a group's holds the group's messages). */
	private EMConversation conversation(String account, String other, boolean group) {
		Map<String, EMConversation> conversations = accounts.get(account);
		if (conversations == null) {
			conversations = new LinkedHashMap<String, EMConversation>();
			accounts.put(account, conversations);
		}
		EMConversation c = conversations.get(other);
		if (c == null) {
			c = new EMConversation(other, group);
			if (group) {
				for (EMMessage m : groupMessages(other)) {
					c.add(m, true);
				}
			}
			conversations.put(other, c);
		}
		return c;
	}

	private List<EMMessage> groupMessages(String group) {
		List<EMMessage> list = groups.get(group);
		if (list == null) {
			list = new ArrayList<EMMessage>();
			groups.put(group, list);
		}
		return list;
	}
}
