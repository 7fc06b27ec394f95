/*
 * Marker item for group entries: one shared instance, whose getViewProviderClass names the
 * IViewProvider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider.bean;

import com.ixbelio.android.ui.adapter.viewprovider.IItemBean;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.impl.GroupOrderViewProvider;

/**
 * 团组
 */
public class GroupOrder implements IItemBean {
	private static GroupOrder mInstance = null;

	/**
	 * Builds the instance on the first call and returns that same object afterward.
	 */
	public static GroupOrder getInstance(){
		if(mInstance == null){
			mInstance = new GroupOrder();
		}
		return mInstance;
	}
	
	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return GroupOrderViewProvider.class;
	}
}
