/*
 * Marker item for activity entries: one shared instance, whose getViewProviderClass names the
 * IViewProvider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider.bean;

import com.ixbelio.android.ui.adapter.viewprovider.IItemBean;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.impl.ActivityOrderViewProvider;

/**
 * 活动
 */
public class ActivityOrder implements IItemBean {
	private static ActivityOrder mInstance = null;

	/**
	 * Builds the instance on the first call and hands back that same object on every later call.
	 */
	public static ActivityOrder getInstance(){
		if(mInstance == null){
			mInstance = new ActivityOrder();
		}
		return mInstance;
	}

	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return ActivityOrderViewProvider.class;
	}
}
