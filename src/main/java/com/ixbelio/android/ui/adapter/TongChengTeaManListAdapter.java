/*
 * Lists nearby tea people with an avatar, nickname, signature and distance label. The data lives
 * in UserCache's tea-man list: getData re-reads that list on every call, setData appends to it and
 * writes it back, and initData clears it through the cache. Each row is a freshly inflated view.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.BaseMessage;
import com.ixbelio.android.modle.bean.TongChengTeaManMessage;
import com.ixbelio.teaman.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 周边茶达人列表
 */
public class TongChengTeaManListAdapter extends
		LinearLayoutBaseAdapter_xl {

	/**
	 * Only the last-read reference to the cached list; getData and setData reassign it on every
	 * call.
	 */
	private List<TongChengTeaManMessage> mList;
	private Context context;

	public TongChengTeaManListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {

		if (getData() != null) {
			return getData().size();
		}
		return 0;
	}

	@Override
	public List<TongChengTeaManMessage> getData() {
		mList = UserCache.getInstance().getmTeaManList();
		return mList;
	}

	@Override
	public BaseMessage getItem(int position) {
		BaseMessage dm = null;
		if (getData() != null) {
			dm = getData().get(position);
		}
		return dm;
	}

	@Override
	public View getItemView(int position) {
		TongChengTeaManMessage item = (TongChengTeaManMessage) getItem(position);

		View view = getLayoutInflater().inflate(R.layout.commentlist_item_xl,
				null, false);
		ImageView header_img = (ImageView) view
				.findViewById(R.id.commentlist_item_header_img);
		TextView commentlist_item_time = (TextView) view
				.findViewById(R.id.commentlist_item_time);
		TextView commentlist_item_name = (TextView) view
				.findViewById(R.id.commentlist_item_name);
		TextView commentlist_item_comment = (TextView) view
				.findViewById(R.id.commentlist_item_comment);

		// Distances above 1000 show in km with two decimals: 2500 becomes 2.5, which ".00" formats
		// as "2.50 km". A distance of 1000 or less prints as it is, followed by " m".
		if (item.getDistance() > 1000) {
			float dis_km = (float) (item.getDistance() / 1000.0);
			DecimalFormat df = new DecimalFormat(".00");
			commentlist_item_time.setText(df.format(dis_km) + " km");
		} else {
			commentlist_item_time.setText(item.getDistance() + " m");
		}             
		commentlist_item_name.setText(item.getNickname());               
		commentlist_item_comment.setText(item.getSign());
		MyApplication
				.getInstance()
				.getVolleyService()
				.loadImage(item.getAvatar(), header_img,
						R.drawable.default_avatar);

		return view;
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return context == null ? null : LayoutInflater.from(context);
	}

	@Override
	public void initData() {
		// Clears the cached list first, then empties and drops the local reference, which the next
		// getData reads again from the cache.
		UserCache.getInstance().clearmTeaManList();
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}

	@Override
	public void setData(List data) {
		// Reads the cached list, appends the page and stores the list back, so rows accumulate
		// until initData.
		mList = UserCache.getInstance().getmTeaManList();
		mList.addAll(data);
		UserCache.getInstance().setmTeaManList(mList);
	}

}
