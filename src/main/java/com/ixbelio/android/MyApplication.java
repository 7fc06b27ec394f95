/*
 * Application subclass that sets up a default image loader at startup, builds one shared
 * VolleyService on first use, and tracks open activities in three lists. Screens add and remove
 * themselves. colseAllTea and colseAllH5 finish the activities still in their group and then empty
 * that list.
 */
package com.ixbelio.android;

import android.app.Activity;

import com.framework.network.VolleyService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenrodor.aloha.android.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口（AndroidManifest 的 application）。沿用旧版 MyApplication 的初始化（含 IxbelioApplication），
 * 并管理打开中的页面和网络服务。
 */
public class MyApplication extends com.zenrodor.ixbelio.android.MyApplication {

	/** 打开中的页面 */
	private List<Activity> activities = new ArrayList<Activity>();
	/** 沏茶流程中的页面 */
	private List<Activity> teaActivities = new ArrayList<Activity>();
	/** H5 页面 */
	private List<Activity> h5Activities = new ArrayList<Activity>();

	private VolleyService volleyService = null;

	public static MyApplication getInstance() {
		// Throws ClassCastException if the instance BaseApplication returns is not of this class.
		return (MyApplication) BaseApplication.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 轮播图、大图等直接用 ImageLoader 显示
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public synchronized VolleyService getVolleyService() {
		// Created on first use and reused after that. The method is synchronized so two threads
		// cannot each build a queue.
		if (volleyService == null) {
			volleyService = new VolleyService(this);
		}
		return volleyService;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void addTeaActivity(Activity activity) {
		teaActivities.add(activity);
	}

	public void removeTeaActivity(Activity activity) {
		teaActivities.remove(activity);
	}

	public void addH5Activity(Activity activity) {
		h5Activities.add(activity);
	}

	public void removeH5Activity(Activity activity) {
		h5Activities.remove(activity);
	}

	/**
	 * 关闭沏茶流程中的全部页面
	 */
	public void colseAllTea() {
		finishAll(teaActivities);
	}

	/**
	 * 关闭全部 H5 页面
	 */
	public void colseAllH5() {
		finishAll(h5Activities);
	}

	private void finishAll(List<Activity> list) {
		// Iterates over a copy because finishing an activity may lead it to call a remove method
		// on this same list, which would break iteration over the original. Activities already
		// finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(list)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterward so finished activities are not held or finished a second time.
		list.clear();
	}
}
