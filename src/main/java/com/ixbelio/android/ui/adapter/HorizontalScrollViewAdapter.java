/*
 * Declares the count, item and view methods that a horizontal scroll view adapter implements, with
 * no link to Android's adapter classes.
 */
package com.ixbelio.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class HorizontalScrollViewAdapter<T> {

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent);

}
