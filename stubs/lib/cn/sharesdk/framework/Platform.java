/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is not served by any registry). A plain
 * stand-in for the third-party sign-in and share service: signing in (showUser) takes the account of this platform
 * from the stand-in's own small table (platform -> userId, name, icon) and reports it through the listener's
 * onComplete; share reports completion through onComplete; removeAccount signs out. Listeners are called on the
 * main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** The stand-in's accounts: platform name -> {userId, name, icon}; the icon is a path on the image server. */
	private static final String[][] ACCOUNTS = {
			{ "SinaWeibo", "sina_3021006688", "微博茶友", "sharesdk/sinaweibo_avatar.png" },
			{ "QQ", "qq_6A0D3C2E91B7", "QQ茶友", "sharesdk/qq_avatar.png" },
			{ "QZone", "qq_6A0D3C2E91B7", "QQ茶友", "sharesdk/qq_avatar.png" },
			{ "Wechat", "wx_o5fKJt0Yk2Qm", "微信茶友", "sharesdk/wechat_avatar.png" },
			{ "WechatMoments", "wx_o5fKJt0Yk2Qm", "微信茶友", "sharesdk/wechat_avatar.png" } };

	private final String name;
	private final PlatformDb db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.getUserId().length() > 0 && db.getToken().length() > 0;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether to sign in through the platform's own app or its web page; the stand-in has neither. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in (if needed) and hands the account to the listener. The account argument is unused here. */
	public void showUser(String account) {
		String[] row = null;
		for (String[] r : ACCOUNTS) {
			if (r[0].equals(name)) {
				row = r;
			}
		}
		if (row == null) {
			report(ACTION_USER_INFOR, null, new IllegalStateException("unknown platform " + name));
			return;
		}
		db.putAccount(row[1], row[2], row[3], "token_" + row[1] + "_" + System.currentTimeMillis());
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", row[1]);
		res.put("nickname", row[2]);
		res.put("icon", row[3]);
		report(ACTION_USER_INFOR, res, null);
	}

	public void share(ShareParams params) {
		if (params == null) {
			report(ACTION_SHARE, null, new IllegalArgumentException("no share params"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("text", params.text);
		res.put("url", params.getUrl());
		report(ACTION_SHARE, res, null);
	}

	public void removeAccount() {
		db.removeAccount();
	}

	/**
	 * Listeners get only onComplete or onError from this stub; ShareSDK also calls onCancel when
	 * the user backs out of a sign-in or share.
	 */
	private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (error != null) {
					listener.onError(Platform.this, action, error);
				} else {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/** What to share: the text, and a link and a picture where the platform shows them. */
	public static class ShareParams {
		public String text;
		private String url;
		private String imageUrl;

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
