/*
 * Supplies the shared list storage and boilerplate for the list adapters, which subclass it and
 * implement only getItemView. Data enters through addData, which appends, or through setNewData,
 * which replaces the list; both notify the view so it redraws. getCount and getItem treat a null
 * or empty list as having no rows, and getView hands every row to the subclass's getItemView.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	private Context context;
	/**
	 * Can become null or become the caller's own list after setNewData, because setNewData stores
	 * the reference it is given.
	 */
	protected List<T> list = new ArrayList<T>();

	public BaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * add Data
	 */
	public void addData(List<T> list) {
		// Recreates the list when setNewData(null) left it null, so appending still works.
		if (this.list == null) {
			this.list = new ArrayList<T>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * set new Data
	 */
	public void setNewData(List<T> list) {
		// Stores the caller's list object itself, so later changes the caller makes to it show up
		// at the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; for a non-empty list, an index outside 0..size-1 makes
		// List.get throw.
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * Empties the stored list in place, which also empties the caller's list when it was passed in
	 * through setNewData.
	 */
	public void initData() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * @param resId
	 *            item xml layout resource id.
	 */
	protected View inflateItemView(int resId) {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with a null parent, so the layout_* attributes on the item's root element are
		// not applied.
		return inflate.inflate(resId, null);
	}
}
