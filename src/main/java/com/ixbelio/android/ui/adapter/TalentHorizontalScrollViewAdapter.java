/*
 * Supplies avatar-and-nickname views for a horizontal talent list through the usual count, item,
 * id and view methods. setData stores the list in UserCache and keeps whatever list the cache
 * returns, so the adapter reads its rows from that cached list. setData must run before getCount
 * or getItem, because mDatas starts out null.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.TalentMessage;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

import java.util.List;

/**
 * 
 * 为达人横向列表设置头像和昵称
 * 
 */
public class TalentHorizontalScrollViewAdapter<T> extends HorizontalScrollViewAdapter<T>{
	private Context mContext;
	// 用来导入布局
	private LayoutInflater mInflater;
	/**
	 * Set only by setData, from UserCache.getTalentlist.
	 */
	private List<T> mDatas;
	public TalentHorizontalScrollViewAdapter(Context context)
	{
		mContext=context;
		mInflater = LayoutInflater.from(context);
	}
	// 返回 mDatas 集合的大小
	public int getCount()
	{
		return mDatas.size();
	}

	// 获取索引to返回特定的项
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	// 获取索引to返回行号
	public long getItemId(int position)
	{
		// The position serves as the id, so ids change whenever items move.
		return position;
	}

	// 创建试图
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// 通过 findViewById() 初始化 holder 中的控件
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// 导入布局文件
			convertView = mInflater.inflate(R.layout.avatar_item, parent,false);
			
			viewHolder.avatar_layout = (RelativeLayout) 
					convertView.findViewById(R.id.avatar_layout);
			viewHolder.mImg = (CircleImageView) 
					convertView.findViewById(R.id.ImageIcon);
			viewHolder.mText = (TextView) 
					convertView.findViewById(R.id.ImageText);
			viewHolder.add_layout = (RelativeLayout) 
					convertView.findViewById(R.id.add_layout);
			viewHolder.add_mImg = (CircleImageView) 
					convertView.findViewById(R.id.add_ImageIcon);
			convertView.setTag(viewHolder);
		} else
		{
			// 复用已有的 holder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each item is cast to TalentMessage, so the list must hold only that type or this throws
		// ClassCastException.
		final TalentMessage message = (TalentMessage) getItem(position);
		String picPath=PicPathUtil.convertPicPath(mContext, message.getAvatar(),1);
		MyApplication.getInstance().getVolleyService()
				.loadImage(picPath, viewHolder.mImg, R.drawable.default_avatar);
		
		viewHolder.mText.setText(message.getNickname());
		return convertView;
	}

	private class ViewHolder
	{
		RelativeLayout avatar_layout;
		CircleImageView mImg;
		TextView mText;
		
		RelativeLayout add_layout;
		CircleImageView add_mImg;
	}
	
	/**
	 * The list passes through UserCache first, so other readers of the cached talent list see the
	 * same data.
	 */
	public void setData(List<T> mDatas)
	{
		UserCache.getInstance().setTalentlist(mDatas);
		this.mDatas = UserCache.getInstance().getTalentlist();
	}
}
