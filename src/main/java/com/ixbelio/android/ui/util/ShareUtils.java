/*
 * Builds platform-specific share parameters for a link and posts them through ShareSDK, with one
 * public entry per platform that all pass into share. share initialises the SDK, attaches a result
 * listener and then starts the share. On success, and only for an article, it reports the share to
 * ShareBusiness with one of the DEST codes. Failures and cancels are shown as short toasts on the
 * main thread.
 */
package com.ixbelio.android.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixbelio.android.modle.business.ShareBusiness;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.util.ToastHelper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 把文章链接分享到第三方平台；分享成功后向服务器登记（ShareBusiness）
 */
public class ShareUtils {

	/** 分享目的地，登记时的dest */
	public static final int DEST_WEIBO = 1;
	public static final int DEST_WECHAT_MOMENTS = 2;
	public static final int DEST_QQZONE = 3;

	/**
	 * Used by every entry point whenever the caller passes null text.
	 */
	private static final String DEFAULT_TEXT = "我在茶亲社区发现了一些有趣的茶事，一起玩转茶人专属朋友圈吧！";

	public static void shareToWeibo(Context context, int userId, int articleId, String text, String url) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// 微博只有文字，链接接在文字后面
		sp.text = (text == null ? DEFAULT_TEXT : text) + "   " + url;
		share(context, SinaWeibo.NAME, sp, userId, articleId, url, DEST_WEIBO);
	}

	public static void shareToWechatMoments(Context context, int userId, int articleId, String text, String url) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.text = text == null ? DEFAULT_TEXT : text;
		// Unlike Weibo, the link goes in its own field through setUrl and the text is left as
		// given.
		sp.setUrl(url);
		share(context, WechatMoments.NAME, sp, userId, articleId, url, DEST_WECHAT_MOMENTS);
	}

	public static void shareToQQZone(Context context, int userId, int articleId, String text, String url) {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.text = text == null ? DEFAULT_TEXT : text;
		sp.setUrl(url);
		share(context, QZone.NAME, sp, userId, articleId, url, DEST_QQZONE);
	}

	/**
	 * @param articleId 分享的文章，0表示不是文章（不登记）
	 */
	private static void share(final Context context, String platformName, Platform.ShareParams sp, final int userId,
			final int articleId, final String url, final int dest) {
		// The SDK is initialised on every call, so callers need no separate setup before sharing.
		ShareSDK.initSDK(context);
		Platform pf = ShareSDK.getPlatform(context, platformName);
		// Bound to the main looper so the toasts below run on the UI thread, whatever thread the
		// listener callbacks arrive on.
		final Handler handler = new Handler(Looper.getMainLooper());
		pf.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// A non-positive articleId skips the server record. This call runs directly in the
				// callback and is not posted to the handler.
				if (articleId > 0) {
					ShareBusiness.getInstance().share(userId, url, articleId, dest);
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastHelper.toastShort(context, R.string.share_fail);
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastHelper.toastShort(context, R.string.share_cancel);
					}
				});
			}
		});
		// The listener has to be attached before this call for the result to be reported.
		pf.share(sp);
	}
}
