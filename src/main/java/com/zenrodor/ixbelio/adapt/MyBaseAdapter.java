/*
 * Adapter base that keeps the caller's own list object as its rows, not a copy.
 */
package com.zenrodor.ixbelio.adapt;

import android.content.Context;

import com.ixbelio.android.ui.adapter.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：以给定的数据列表显示（列表随后的增删在 notifyDataSetChanged 后显示）。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter<T> {

	public MyBaseAdapter(Context context, List<T> datas) {
		super(context);
		this.list = datas;
	}
}
