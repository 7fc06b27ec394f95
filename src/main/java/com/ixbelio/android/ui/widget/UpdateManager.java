/*
 * Compares the server's version message with the installed versionName and, when the server's is
 * newer, shows a dialog with the release notes. Confirming starts a download on a background
 * thread behind a progress dialog; progress and the final result are posted back through a
 * main-thread Handler. A finished download is opened in the package installer through a
 * FileProvider URI. A forced update leaves the user no way to dismiss the prompt or cancel the
 * download.
 */
package com.ixbelio.android.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixbelio.android.modle.bean.ChkverMessage;
import com.ixbelio.teaman.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器给出的新版本比当前版本新时提示更新，确认后下载安装包并打开安装界面；
 * 强制更新（forceUpdate为1）时不能取消
 */
public class UpdateManager {
	private static final String FILE_PROVIDER_AUTHORITY = "com.ixbelio.teaman.fileprovider";

	protected Context mContext;
	private ChkverMessage mMessage;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the cancel button on the main thread and read by the download thread, hence
	 * volatile.
	 */
	private volatile boolean mCancelled;
	/**
	 * Bound to the main looper so the download thread can update the dialogs.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void setMessage(ChkverMessage message) {
		mMessage = message;
	}

	/**
	 * @param showNewest 已是最新版本时是否提示
	 */
	public void checkUpdate(boolean showNewest) {
		// Without a message set, this behaves as if the app were up to date.
		if (mMessage != null && isNewer(mMessage.getNewVer(), getVersionName())) {
			showNoticeDialog();
		} else if (showNewest) {
			Toast.makeText(mContext, R.string.update_newest, Toast.LENGTH_SHORT).show();
		}
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty version splits to one empty segment, which parses as 0, so any positive
			// version counts as newer.
			return "";
		}
	}

	/** 按点分隔的各段数字逐段比较 */
	private static boolean isNewer(String newVer, String curVer) {
		// Compares dot-separated numbers one segment at a time, with missing segments counted as
		// 0. For example, 1.10 against 1.9 gives 1 = 1 and then 10 > 9, so the result is true; 2.0
		// against 2 is equal, so the result is false.
		String[] n = newVer == null ? new String[0] : newVer.trim().split("\\.");
		String[] c = curVer == null ? new String[0] : curVer.trim().split("\\.");
		for (int i = 0; i < Math.max(n.length, c.length); i++) {
			int a = i < n.length ? parseInt(n[i]) : 0;
			int b = i < c.length ? parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int parseInt(String s) {
		try {
			// Non-digits are stripped, so "3b" reads as 3, while an empty or out-of-range segment
			// throws and reads as 0.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean isForce() {
		return mMessage.getForceUpdate() == 1;
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.update_title) + " " + mMessage.getNewVer())
				.setMessage(mMessage.getReleaseNotes())
				.setCancelable(!isForce())
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		if (!isForce()) {
			builder.setNegativeButton(R.string.update_later, null);
		}
		builder.show();
	}

	private void showDownloadDialog() {
		download(mMessage.getDownloadUrl(), !isForce());
	}

	/**
	 * 带进度框下载 url 处的安装包（cancelable 时进度框可取消），完成后打开安装界面
	 */
	protected void download(final String url, boolean cancelable) {
		mCancelled = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(R.string.update_downloading);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// Back never closes the progress dialog; only the cancel button, added when cancelable,
		// can stop the download.
		mProgressDialog.setCancelable(false);
		if (cancelable) {
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only raises the flag; the read loop checks it before each read and
							// stops there.
							mCancelled = true;
						}
					});
		}
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk(url);
			}
		}).start();
	}

	private void downloadApk(String url) {
		// Written to a fixed file in the app's cache, so each download replaces the previous one.
		File dir = new File(mContext.getCacheDir(), "update");
		final File apkFile = new File(dir, "teaman.apk");
		boolean done = false;
		try {
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			long count = 0;
			int read;
			while (!mCancelled && (read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
				count += read;
				// The content length is -1 when the server does not send it, and then no progress
				// is shown. Otherwise, for example, 4 MB of 8 MB gives 50; count is a long so
				// count * 100 cannot overflow.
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
			// A download stopped by cancelling does not count as done.
			done = !mCancelled;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean success = done;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				if (success) {
					installApk(apkFile);
				} else if (!mCancelled) {
					Toast.makeText(mContext, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void installApk(File apkFile) {
		Uri uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work from any context, and the read grant lets the installer
		// open the provider URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
