/*
 * An adapter base whose getView is final and hands every call to getCoverFlowItem, so subclasses
 * build each cover's view there.
 */
package com.ixbelio.android.ui.widget.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 封面流（CoverFlow）的适配器：子类用getCoverFlowItem提供每一项的视图
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int i, View reusableView, ViewGroup viewGroup) {
		return getCoverFlowItem(i, reusableView, viewGroup);
	}

	public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
