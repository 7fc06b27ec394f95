/*
 * Marker item for user entries: one shared instance, whose getViewProviderClass names the
 * IViewProvider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider.bean;

import com.ixbelio.android.ui.adapter.viewprovider.IItemBean;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.impl.UserOrderViewProvider;

/**
 * 个人
 */
public class UserOrder implements IItemBean {
	private static UserOrder mInstance = null;

	/**
	 * Builds the instance on the first call and returns that same object afterward.
	 */
	public static UserOrder getInstance(){
		if(mInstance == null){
			mInstance = new UserOrder();
		}
		return mInstance;
	}
	
	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return UserOrderViewProvider.class;
	}
}
