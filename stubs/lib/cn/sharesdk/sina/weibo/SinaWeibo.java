/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (the Sina Weibo platform); ShareSDK is not
 * served by any registry. See cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
