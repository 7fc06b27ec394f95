package com.zenrodor.ixbelio.android.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixbelio.teaman.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在线升级：服务器已给出新版本安装包的地址，提示更新，确认后下载并打开安装界面
 */
public class UpdateManager {
	private static final String FILE_PROVIDER_AUTHORITY = "com.ixbelio.teaman.fileprovider";

	private Context mContext;
	private String mUrl;
	private ProgressDialog mProgressDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * @param showNotice 是否先询问（否则直接下载）
	 */
	public void checkUpdate(boolean showNotice) {
		if (mUrl == null) {
			return;
		}
		if (!showNotice) {
			download();
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download();
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}

	private void download() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(R.string.update_downloading);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(mContext.getCacheDir(), "update");
				final File apkFile = new File(dir, "teamanm.apk");
				boolean done = false;
				try {
					dir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					long count = 0;
					int read;
					while ((read = is.read(buf)) != -1) {
						fos.write(buf, 0, read);
						count += read;
						if (length > 0) {
							final int progress = (int) (count * 100 / length);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mProgressDialog.setProgress(progress);
								}
							});
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					done = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = done;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						if (success) {
							Uri uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, apkFile);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
