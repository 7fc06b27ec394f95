/*
 * Uploads form fields and files as one multipart POST on a background thread, then hands the
 * server's reply to a listener on the UI thread. onPreExecute shows a blocking loading dialog when
 * a title was given, doInBackground runs upload, and onPostExecute passes the body string to
 * deliverResult, which notifies the listener before dismissing the dialog. Form fields come from
 * the request's post parameters, the target URL from its generateUrl, and extra files from the
 * path list given to the constructor.
 */
package com.framework.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.ui.widget.LoadingDialog;
import com.ixbelio.teaman.R;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("NewApi")
public class HttpMultipartPost extends AsyncTask {
	private Context context;
	private String title;
	private List<String> filePaths = null;
	private LoadingDialog progressDialog;
	private BaseReq request;
	private UploadResultListener listener;

	public HttpMultipartPost(Context context, String title, List<String> filePaths, BaseReq request, UploadResultListener listener) {
		this.context = context;
		this.title = title;
		this.filePaths = filePaths;
		this.request = request;
		this.listener = listener;
	}

	/**
	 * Maps a path's extension to a MIME type through the JDK file-name map, e.g. photo.png usually
	 * gives image/png; unknown extensions fall back to application/octet-stream so a part always
	 * has a type.
	 */
	private String guessMimeType(String path) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(path);
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		return contentTypeFor;
	}

	@SuppressLint("NewApi")
	protected String upload(String... params) {
		String serverResponse = null;
		OkHttpClient client = new OkHttpClient();
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Only keys named in this chain are sent; any other post parameter is left out of the
		// body. Values are joined to an empty string, so a null value is sent as the text null.
		if (request.getPostParams() != null) {// 将单个键值对进行装配
			for (String key : request.getPostParams().keySet()) {
				if (key.equals("src")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("timestamp")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("md5")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("userId")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("token")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("text")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("topicId")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("tagList")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("id")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("nickname")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("avatar")) {
					// avatar and backImg values are read as local file paths and attached as file
					// parts whose file name is the full path.
					String srcPath = "" + request.getPostParams().get(key);
					RequestBody requestBody = RequestBody.create(MediaType.parse(guessMimeType(srcPath)), new File(srcPath));
					builder.addFormDataPart(key, srcPath, requestBody);
				} else if (key.equals("sex")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("birthday")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("introduction")) {
					builder.addFormDataPart(key, "" + request.getPostParams().get(key));
				} else if (key.equals("backImg")) {
					String srcPath = "" + request.getPostParams().get(key);
					RequestBody requestBody = RequestBody.create(MediaType.parse(guessMimeType(srcPath)), new File(srcPath));
					builder.addFormDataPart(key, srcPath, requestBody);
				}
			}
		}
		if (filePaths != null) { // 参数有file类型
			// Extra files get numbered part names from 1, e.g. two paths give parts file1 and
			// file2, each named by its full path.
			for (int i = 0; i < filePaths.size(); i++) {
				RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(filePaths.get(i))), new File(filePaths.get(i)));
				builder.addFormDataPart("file" + (i + 1), filePaths.get(i), fileBody);
			}
		}
		builder.build();
		MultipartBody multipartBody = builder.build();
		Request.Builder requestBuilder = new Request.Builder().url(request.generateUrl()).post(multipartBody);
		Request build = requestBuilder.build();// 创建requests
		final Call call = client.newCall(build);
		try {
			// execute blocks this worker thread; an HTTP error status still returns its body, and
			// only an IOException leaves the result null.
			Response response = call.execute();
			serverResponse = response.body().string();
		} catch (IOException e) {
			serverResponse = null;
			e.printStackTrace();
		}
		System.out.println("serverResponse: " + serverResponse);
		return serverResponse;
	}

	protected void onProgress(Integer... params) {
	}

	@SuppressLint("NewApi")
	@Override
	protected Object doInBackground(Object... params) {
		return this.upload();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so the listener may touch views directly; a failed upload arrives
		// here as null.
		deliverResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// With a null title no dialog is created, and deliverResult then skips dismissing it.
		if (null != title) {
			progressDialog = new LoadingDialog(context, R.layout.view_tips_loading, title);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		this.onProgress((Integer[]) values);
	}

	protected void deliverResult(String result) {
		System.out.println("result: " + result);
		// The listener gets the original request back so one listener can tell several uploads
		// apart.
		if (listener != null) {
			listener.onPostResult(request, result);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
