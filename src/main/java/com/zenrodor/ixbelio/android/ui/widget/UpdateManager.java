/*
 * Update prompt on top of the base updater; setUrl must be called first, or checkUpdate does
 * nothing.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixbelio.teaman.R;

/**
 * 在线升级：服务器已给出新版本安装包的地址，提示更新，确认后下载并打开安装界面（下载与安装同新版的 UpdateManager）
 */
public class UpdateManager extends com.ixbelio.android.ui.widget.UpdateManager {

	private String mUrl;

	public UpdateManager(Context context) {
		super(context);
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * @param showNotice 是否先询问（否则直接下载）
	 */
	@Override
	public void checkUpdate(boolean showNotice) {
		if (mUrl == null) {
			return;
		}
		// Without a notice the download starts at once. With one, only the positive button starts
		// it and the negative button just closes the dialog.
		if (!showNotice) {
			download(mUrl, false);
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(mUrl, false);
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}
}
