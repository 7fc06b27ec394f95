/*
 * Marker item for article entries: one shared instance, whose getViewProviderClass names the
 * IViewProvider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider.bean;

import com.ixbelio.android.ui.adapter.viewprovider.IItemBean;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.impl.ArticleOrderViewProvider;

/**
 * 文章
 */
public class ArticleOrder implements IItemBean {
	private static ArticleOrder mInstance = null;

	/**
	 * Builds the instance on the first call and hands back that same object on every later call.
	 */
	public static ArticleOrder getInstance(){
		if(mInstance == null){
			mInstance = new ArticleOrder();
		}
		return mInstance;
	}
	
	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return ArticleOrderViewProvider.class;
	}
}
