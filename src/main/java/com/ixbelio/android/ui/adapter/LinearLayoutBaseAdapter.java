/*
 * Base class for adapters that build child views for a linear layout; subclasses supply getData,
 * getItemData and getItemView. getCount derives the size from getData and treats a null list as
 * empty. getView takes only a position and has no convertView, so every call builds its view from
 * scratch.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class LinearLayoutBaseAdapter<T> {
	private Context context;
	private List<T> mList;

	public LinearLayoutBaseAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public int getCount() {
		// getData is called twice here, so it should return the same list on both calls.
		if (this.getData() == null) {
			return 0;
		} else {
			return this.getData().size();
		}
	}

    public abstract List<T> getData();

	public Object getItem(int position) {
		return getItemData(position);
	}

    public abstract Object getItemData(int position);

	public View getView(int position) {
		return getItemView(position);
	}

    public abstract View getItemView(int position);
	
	/**
	 * Returns null when the adapter was built with a null Context, so callers must check the
	 * result before inflating.
	 */
	public LayoutInflater getLayoutInflater() {
		LayoutInflater mInflater = null;
		if(context != null) {
			mInflater = LayoutInflater.from(context);
		}
		return mInflater;
	}

}
