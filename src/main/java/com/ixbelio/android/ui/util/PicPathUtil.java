/*
 * Turns server image paths into loadable URLs: null or empty gives "", full URLs pass through, and
 * relative paths get the image server prefix.
 */
package com.ixbelio.android.ui.util;

import android.content.Context;

import com.ixbelio.android.APPConstants;

/**
 * 服务器返回的图片地址转成可加载的地址
 */
public class PicPathUtil {

	/**
	 * 完整地址（带协议，如http://）原样返回；相对路径接在图片服务器地址APPConstants.IMAGE_PRE后面。
	 *
	 * @param type 图片的尺寸类别（头像、茶谱、文章、群组图各用一个）；服务器对各类别给的是同一张图
	 */
	public static String convertPicPath(Context context, String path, int type) {
		if (path == null || path.length() == 0) {
			return "";
		}
		if (path.contains("://")) {
			return path;
		}
		String pre = APPConstants.IMAGE_PRE;
		// Avoids a double slash, e.g. prefix ending "/img/" plus "/a.jpg" gives ".../img/a.jpg".
		if (pre.endsWith("/") && path.startsWith("/")) {
			return pre + path.substring(1);
		}
		return pre + path;
	}
}
