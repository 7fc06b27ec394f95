/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (the WeChat friends platform); ShareSDK is not
 * served by any registry. See cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
