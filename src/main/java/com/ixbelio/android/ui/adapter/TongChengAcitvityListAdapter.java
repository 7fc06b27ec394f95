/*
 * Shows nearby activities in a linear-layout list, each row with a title, address, start time,
 * member-count label and the organiser's nickname and avatar. The rows come from a list this
 * adapter owns: setData appends a page, initData empties it, and getItemView inflates a new row
 * for each position with no view reuse.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.BaseMessage;
import com.ixbelio.android.modle.bean.TongChengActivityMessage;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边活动
 */
public class TongChengAcitvityListAdapter extends
		LinearLayoutBaseAdapter_xl {

	/**
	 * Owned here rather than in a shared cache, and created eagerly so getData never returns null.
	 */
	private List<TongChengActivityMessage> mList = new ArrayList<TongChengActivityMessage>();
	private Context context;

	public TongChengAcitvityListAdapter(Context context) {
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
	public List<TongChengActivityMessage> getData() {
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
		TongChengActivityMessage item = (TongChengActivityMessage) getItem(position);

		View view = getLayoutInflater().inflate(
				R.layout.tongchengacitvity_listitem, null, false);
		ImageView header_img = (ImageView) view.findViewById(R.id.header_img);
		TextView activity_title = (TextView) view
				.findViewById(R.id.activity_title);
		TextView activity_time = (TextView) view
				.findViewById(R.id.activity_time);
		TextView activity_address = (TextView) view
				.findViewById(R.id.activity_address);
		TextView activity_rs = (TextView) view.findViewById(R.id.activity_rs);
		TextView nike_name = (TextView) view.findViewById(R.id.nike_name);

		activity_title.setText(item.getTitle());
		activity_address.setText(item.getAddr());
		activity_time.setText(item.getStartTime());
		// Member-count codes 1 to 5 map to fixed range labels, so a code of 3 shows "3~5人". Any
		// other code leaves the layout's default text.
		switch (item.getMemberNum()) {
		case 1:
			activity_rs.setText("1人");
			break;
		case 2:
			activity_rs.setText("2~3人");
			break;
		case 3:
			activity_rs.setText("3~5人");
			break;
		case 4:
			activity_rs.setText("5~10人");
			break;
		case 5:
			activity_rs.setText("任意人数");
			break;

		default:
			break;
		}
		nike_name.setText(item.getNickname());

		// A null or empty avatar skips the load and leaves the layout's own image.
		if (item.getAvatar() != null
				&& item.getAvatar().length() > 0) {
			MyApplication
					.getInstance()
					.getVolleyService()
					.loadImage(item.getAvatar(), header_img,
							R.drawable.default4);
		}

		return view;
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return context == null ? null : LayoutInflater.from(context);
	}

	@Override
	public void initData() {
		if (mList != null) {
			mList.clear();
		}
	}

	@Override
	public void setData(List data) {
		// Appends without clearing, so a refresh needs initData first or rows repeat.
		mList.addAll(data);
	}

}
