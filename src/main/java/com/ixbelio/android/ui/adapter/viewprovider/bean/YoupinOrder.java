/*
 * Marker item for YoupinOrder entries: one shared instance, whose getViewProviderClass names the
 * IViewProvider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider.bean;

import com.ixbelio.android.ui.adapter.viewprovider.IItemBean;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.impl.YoupinOrderViewProvider;

/**
 * 优品
 */
public class YoupinOrder implements IItemBean {
	private static YoupinOrder mInstance = null;

	/**
	 * Builds the instance on the first call and returns that same object afterward.
	 */
	public static YoupinOrder getInstance(){
		if(mInstance == null){
			mInstance = new YoupinOrder();
		}
		return mInstance;
	}
	
	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return YoupinOrderViewProvider.class;
	}
}
