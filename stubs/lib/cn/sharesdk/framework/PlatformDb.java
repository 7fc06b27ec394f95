/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of one platform. The stand-in
 * keeps it in memory for the life of the process.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	/** platform name -> {userId, userName, userIcon, token} */
	private static final Map<String, String[]> ACCOUNTS = new HashMap<String, String[]>();

	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getUserId() {
		return get(0);
	}

	public String getUserName() {
		return get(1);
	}

	public String getUserIcon() {
		return get(2);
	}

	String getToken() {
		return get(3);
	}

	void putAccount(String userId, String userName, String userIcon, String token) {
		synchronized (ACCOUNTS) {
			ACCOUNTS.put(platformName, new String[] { userId, userName, userIcon, token });
		}
	}

	void removeAccount() {
		synchronized (ACCOUNTS) {
			ACCOUNTS.remove(platformName);
		}
	}

	private String get(int index) {
		synchronized (ACCOUNTS) {
			String[] account = ACCOUNTS.get(platformName);
			return account == null ? "" : account[index];
		}
	}
}
