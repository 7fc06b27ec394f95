/*
 * Base for adapters that build item views one position at a time, with no view recycling, for
 * filling a linear container. Subclasses supply the list through getData, setData and initData,
 * and build each row in getItemView. getCount and getItem call getData on every use, so they see
 * whatever list a subclass returns at that moment.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixbelio.android.modle.bean.BaseMessage;

import java.util.List;

public abstract class LinearLayoutBaseAdapter_xl<T> {

    private Context context;
    
    private List<T> mList;
    
    public LinearLayoutBaseAdapter_xl(Context context)
    {
    	this.context = context;
    }
    
    public Context getContext() {
    	return context;
    }

    public int getCount() {
        return getData() != null ? getData().size() : 0;
    }

    public abstract <T> List<T> getData();

    /**
     * Casts the element to BaseMessage, so the list from getData must hold BaseMessage subclasses.
     * An index outside the list throws, as List.get does.
     */
    public BaseMessage getItem(int position) {
        return getData() != null ? ((BaseMessage) getData().get(position)) : null;
    }

    public View getView(int position) {
    	return getItemView(position);
    }
    
    public abstract View getItemView(int position);
    
    public LayoutInflater getLayoutInflater() {
    	return context != null ? LayoutInflater.from(context) : null;
    }
    
    public abstract <T> void setData(List<T> data);
    
    public abstract void initData();
 
}
