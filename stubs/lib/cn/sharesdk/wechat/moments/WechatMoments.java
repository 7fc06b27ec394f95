/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (the WeChat moments platform); ShareSDK is not
 * served by any registry. See cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
