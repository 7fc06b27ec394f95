/*
 * Binds a list of ColorInfo entries to rows that each show the entry's name and an image loaded
 * through the application's Volley service. On every call, getView builds a fresh row from
 * item_colorinfo_type, fills its ViewHolder, and reads the entry by position from the list given
 * to the constructor.
 */
package com.ixbelio.android.ui.maketea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.maketea.bean.ColorInfo;
import com.ixbelio.teaman.R;

import java.util.List;

public class ColorInfoTypeAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<ColorInfo> tempColorInfoList = null;
	private Context context = null;
	
	/**
	 * The list is kept by reference and must be non-null, because getCount and getItem read it
	 * with no check. Edits to that same list appear once notifyDataSetChanged runs.
	 */
	public ColorInfoTypeAdapter(Context context, List<ColorInfo> tempColorInfoList){
		this.context = context;
		this.tempColorInfoList = tempColorInfoList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return tempColorInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return tempColorInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Every item view is inflated anew; recycled views are not reused
		if (true) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_colorinfo_type, null);
			holder.itemTypeImage = (ImageView) convertView
					.findViewById(R.id.itemTypeImage);
			holder.itemTypeText = (TextView) convertView
					.findViewById(R.id.itemTypeText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ColorInfo colorInfo = tempColorInfoList.get(position);
		holder.itemTypeText.setText(colorInfo.getName());
		// The image request passes the row's image URL, its ImageView and the image_stub_load
		// drawable to the app-wide singleton's Volley service, so this adapter keeps no image
		// state of its own.
		MyApplication.getInstance().getVolleyService().loadImage(colorInfo.getImgUrlS(), holder.itemTypeImage, R.drawable.image_stub_load);
		return convertView;
	}
	
	private class ViewHolder{
		public TextView itemTypeText;
		public ImageView itemTypeImage;
	}
}
