/*
 * Builds one comment row per entry of the comment list kept in UserCache, for a linear container
 * driven by LinearLayoutBaseAdapter_xl. getData re-reads the cache on every call, so the count,
 * items and views follow the cache. setData appends a page to the cached list, and initData
 * empties both the cache and the adapter's reference to the list.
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
import com.ixbelio.android.modle.bean.QryCommentsMessage;
import com.ixbelio.android.ui.util.TimeUtil;
import com.ixbelio.teaman.R;

import java.util.List;

public class QryCommentsListAdapter extends LinearLayoutBaseAdapter_xl {
	
	private Context context;

	private List<QryCommentsMessage> mList;


	public QryCommentsListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return getData() != null ? getData().size() : 0;
	}

	@Override
	public List<QryCommentsMessage> getData() {
		// Re-fetching also refreshes mList, which initData relies on to clear that same list.
		mList = UserCache.getInstance().getmQryCommentsList();
		return mList;
	}

	@Override
	public BaseMessage getItem(int position) {
		return getData() != null ? ((BaseMessage) getData().get(position)) : null;
	}

	@Override
	public View getItemView(int position) {

		
		QryCommentsMessage message = (QryCommentsMessage) getItem(position);
		
		View convertView;
		// A new view is inflated for every position with no recycling, since this getItemView
		// receives no convertView.
		convertView = getLayoutInflater().inflate(R.layout.commentlist_item_xl, null, false);
		ImageView header_img = (ImageView)convertView.findViewById(R.id.commentlist_item_header_img);
		TextView cat_time_text = (TextView)convertView.findViewById(R.id.commentlist_item_time);
		TextView cat_name_text = (TextView)convertView.findViewById(R.id.commentlist_item_name);
		TextView cat_comment_text = (TextView)convertView.findViewById(R.id.commentlist_item_comment);
		
		String time = message.getTime();
		// The raw time string is reformatted through TimeUtil before display.
		time = TimeUtil.converSpecialTimeStr(time);
		
		cat_time_text.setText(time);
		cat_name_text.setText(message.getNickName());
		cat_comment_text.setText(message.getComment());
		
		String headerimgurl = message.getAvatar();
		// A null or empty avatar URL skips loading and leaves whatever image the layout defines.
		if(headerimgurl!=null && headerimgurl.length()>0)
		{
        MyApplication.getInstance().getVolleyService().loadImage(headerimgurl, header_img, R.drawable.default4);
		}

		return convertView;
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return context != null ? LayoutInflater.from(context) : null;
	}
	

	@Override
	public void initData() {
		// Clears the cache first and then the list last fetched, if any. Setting mList to null
		// means the next getData fetches again.
		UserCache.getInstance().clearmQryCommentsListCache();
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}

	@Override
	public void setData(List data) {
		// Appends to the list taken from the cache, so repeated calls accumulate pages. The cache
		// must return a non-null list, or addAll throws.
		mList = UserCache.getInstance().getmQryCommentsList();
		mList.addAll(data);
		UserCache.getInstance().setmQryCommentsList(mList);	
	}

	
	
}
