/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (the QQ Zone platform); ShareSDK is not
 * served by any registry. See cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
