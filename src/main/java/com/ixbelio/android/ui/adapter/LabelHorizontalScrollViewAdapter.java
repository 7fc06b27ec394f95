/*
 * Supplies label cells with a picture and a tag name to a horizontal scroll view, through the
 * HorizontalScrollViewAdapter contract. setData writes the labels into the UserCache singleton and
 * then reads the list back, so this adapter displays whatever list the cache holds. getView
 * inflates or reuses a cell, loads the tag image with label_pic_bg as the image to show for this
 * view, and sets the tag name.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.ui.teaman.widget.RoundImageView;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.teaman.R;

import java.util.List;

public class LabelHorizontalScrollViewAdapter<T> extends
		HorizontalScrollViewAdapter<T> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stays null until setData runs, so setData must be called before getCount or getItem.
	 */
	private List<T> mDatas;
	
	public LabelHorizontalScrollViewAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * Not part of HorizontalScrollViewAdapter; returns the position itself.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.label_pic_item2, parent, false);
			holder.label_tv = (TextView) convertView.findViewById(R.id.label_tv);
			holder.label_pic = (RoundImageView) convertView.findViewById(R.id.label_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaglistMessage message = (TaglistMessage) getItem(position);
		String path = PicPathUtil.convertPicPath(mContext,
				message.getImage(), 1);
        MyApplication.getInstance().getVolleyService().loadImage(path, holder.label_pic, R.drawable.label_pic_bg);
		holder.label_tv.setText(message.getTagName());
		return convertView;
	}

	private class ViewHolder {
		RoundImageView label_pic;
		TextView label_tv;
	}
	

	/**
	 * Routes the data through UserCache, so the same label list is also available to other code
	 * that reads the cache.
	 */
	public void setData(List<T> datas) {
		UserCache.getInstance().setLabellist(datas);
		mDatas = UserCache.getInstance().getLabellist();
	}
	
	

}
