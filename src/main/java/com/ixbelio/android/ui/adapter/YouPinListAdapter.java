/*
 * Lists products with an image, name and like count, backed by UserCache's product list. getData
 * re-reads that list on each call, setData appends a page and writes it back, and initData clears
 * it through the cache. Each getItemView call inflates a new row for the current cached entry.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.BaseMessage;
import com.ixbelio.android.modle.bean.YouPinListMessage;
import com.ixbelio.teaman.R;

import java.util.List;

/**
 * 优品列表
 */
public class YouPinListAdapter extends LinearLayoutBaseAdapter_xl {

	private List<YouPinListMessage> mList;
	private Context context;
	
	public YouPinListAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		
		if(getData() != null){
			return getData().size();
		}
		return 0;
	}

	@Override
	public List<YouPinListMessage> getData() {
		mList = UserCache.getInstance().getmYouPinList();
		return mList;
	}

	@Override
	public BaseMessage getItem(int position) {
		BaseMessage dm = null;
		if(getData() != null){
			dm = getData().get(position);
		}
		return dm;
	}

	@Override
	public View getItemView(int position) {
		YouPinListMessage item=(YouPinListMessage) getItem(position);
		
		View view = getLayoutInflater().inflate(R.layout.youpinlist_item, null,false);
		ImageView productimg = (ImageView) view.findViewById(R.id.productimg);
		TextView productname = (TextView) view.findViewById(R.id.productname);
		TextView likecount = (TextView) view.findViewById(R.id.likecount);
		
		productname.setText(item.getName());
		// Concatenating with an empty string turns the count into text, so setText never takes it
		// as a resource id.
		likecount.setText(""+item.getLikeNum());
		Log.println(Log.ERROR, "#####name####", item.getName()+"##size###"+getData().size());
		
		// With no image URL, the default picture is set as the background instead of loading.
		if(item.getImg()!=null && item.getImg().length()>0){
			MyApplication.getInstance().getVolleyService().loadImage(item.getImg(), productimg, R.drawable.default4);
		}else {
			productimg.setBackgroundResource(R.drawable.default4);
		}	
		return view;
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return context==null ? null : LayoutInflater.from(context);
	}

	@Override
	public void initData() {
		// Clears the cached list, then drops the local reference; the next getData reads the cache
		// again.
		UserCache.getInstance().clearYouPinListCache();
		if(mList != null){
			mList.clear();
			mList = null;
		}
	}

	@Override
	public void setData(List data) {
		
		// Rows accumulate across pages until initData clears them.
		mList = UserCache.getInstance().getmYouPinList();
		mList.addAll(data);
		UserCache.getInstance().setmYouPinList(mList);
		
	}

}
