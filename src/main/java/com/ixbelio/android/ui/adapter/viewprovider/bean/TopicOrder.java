/*
 * Marker item for topic entries: one shared instance, whose getViewProviderClass names the
 * IViewProvider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider.bean;

import com.ixbelio.android.ui.adapter.viewprovider.IItemBean;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.impl.TopicOrderViewProvider;

/**
 * 话题
 */
public class TopicOrder implements IItemBean {
	private static TopicOrder mInstance = null;

	/**
	 * Builds the instance on the first call and returns that same object afterward.
	 */
	public static TopicOrder getInstance(){
		if(mInstance == null){
			mInstance = new TopicOrder();
		}
		return mInstance;
	}
	
	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return TopicOrderViewProvider.class;
	}
}
