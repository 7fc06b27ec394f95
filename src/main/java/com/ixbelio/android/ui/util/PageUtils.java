/*
 * Builds H5 page URLs from base URLs in the URLConfig preferences, opening them in H5PageActivity
 * or sharing them. Both share entry points end in chooseAndShare, which offers three platforms in
 * a list dialog. Login data comes from UserCache; with no login, the token is omitted and the user
 * ID is 0.
 */
package com.ixbelio.android.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.activity.H5PageActivity;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.util.ToastHelper;

/**
 * 各列表与详情页共用的跳转：用户空间主页、分享
 */
public class PageUtils {

	/** 分享对象的类型（文章以外）：茶谱、话题、标签 */
	public static final int SHARE_CHAPU = 4;
	public static final int SHARE_TOPIC = 5;
	public static final int SHARE_TAG = 6;

	/**
	 * Dialog labels in this order map to cases 0, 1 and default in chooseAndShare, so reordering
	 * them changes the targets.
	 */
	private static final String[] PLATFORMS = { "新浪微博", "微信朋友圈", "QQ空间" };

	/**
	 * 打开用户的空间主页（H5 othersZoom.jsp）
	 */
	public static void gotoZoom(Context context, int userId) {
		String baseUrl = MySharedPreferences.getInstance(context, "URLConfig").getString("H5PageBaseUrl");
		// Without a configured base URL nothing opens and nothing is shown.
		if (baseUrl == null) {
			return;
		}
		UrlDecorator urlDecorator = new UrlDecorator(baseUrl + "othersZoom.jsp");
		urlDecorator.add("userId", userId + "");
		LoginUserInfoMessage loginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
		if (loginUserInfoMessage != null) {
			urlDecorator.add("loginId", loginUserInfoMessage.getUserId() + "");
			urlDecorator.add("token", loginUserInfoMessage.getToken());
		}
		Intent intent = new Intent(context, H5PageActivity.class);
		intent.putExtra("Url", urlDecorator.toString());
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 分享文章（type为文章类型）或茶谱、话题、标签（type为4、5、6）：选择平台后分享分享页链接
	 *
	 * @param id 文章、茶谱、话题或标签的ID
	 * @param title 分享的文字，可为null
	 */
	public static void share(final Context context, int type, int id, final String title) {
		String baseUrl = MySharedPreferences.getInstance(context, "URLConfig").getString("SharePageBaseUrl");
		if (baseUrl == null) {
			ToastHelper.toastShort(context, R.string.share_fail);
			return;
		}
		UrlDecorator urlDecorator = new UrlDecorator(baseUrl + "sharedArticle.jsp");
		// Every share type sends its ID under the articleId parameter.
		urlDecorator.add("articleId", id + "");
		urlDecorator.add("type", type + "");
		// Any type other than 4, 5 or 6 counts as an article; e.g. type 5 passes articleId 0,
		// while type 1 passes the real ID.
		boolean isArticle = type != SHARE_CHAPU && type != SHARE_TOPIC && type != SHARE_TAG;
		chooseAndShare(context, isArticle ? id : 0, title, urlDecorator.toString());
	}

	/**
	 * 分享H5活动页
	 */
	public static void shareActiveShared(Context context, String url, String title, String content) {
		String text = title;
		if (content != null && content.length() > 0) {
			// Title "A" and content "B" give "A B"; an empty title gives just "B"; empty content
			// keeps the title, which may be null.
			text = title == null || title.length() == 0 ? content : title + " " + content;
		}
		chooseAndShare(context, 0, text, url);
	}

	private static void chooseAndShare(final Context context, final int articleId, final String text, final String url) {
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		final int userId = loginInfo == null ? 0 : loginInfo.getUserId();
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					ShareUtils.shareToWeibo(context, userId, articleId, text, url);
					break;
				case 1:
					ShareUtils.shareToWechatMoments(context, userId, articleId, text, url);
					break;
				// Index 2 and any other index go to QQ Zone.
				default:
					ShareUtils.shareToQQZone(context, userId, articleId, text, url);
					break;
				}
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}
}
