/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (the QQ platform); ShareSDK is not
 * served by any registry. See cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
