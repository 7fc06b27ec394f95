/*
 * Binds chapu list rows inside ChaPuMainActivity. getItemView inflates item_my_chapu only when
 * there is no view to recycle and caches its child views in a ViewHolder tag. It then fills in the
 * name, the sort name with description, the author, the like count, the publish time and a
 * remotely loaded image. The constructor casts its context to ChaPuMainActivity, so the adapter
 * can only be built from that activity.
 */
package com.ixbelio.android.ui.chapu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.chapu.bean.ChaPuListInfo;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 茶谱列表Adapter
 */
public class ChaPuAdapter<T> extends BaseAdapter<T> {

	/**
	 * Position set by upDataItem; -1 means no row is selected.
	 */
	private int selected_position = -1;
	private ChaPuMainActivity mContext;

	public ChaPuAdapter(Context baseContext) {
		super(baseContext);
		mContext = (ChaPuMainActivity)baseContext;
	}

	public void upDataItem(int position) {
		selected_position = position;
		notifyDataSetChanged();// 刷新列表,会重新走getview方法
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflateItemView(R.layout.item_my_chapu);
			holder.itemMyChaPuImage = (CircleImageView) convertView
					.findViewById(R.id.itemMyChaPuImage);
			holder.itemMyChaPuTitle = (TextView) convertView
					.findViewById(R.id.itemMyChaPuTitle);
			holder.itemMyChaPuKeywords = (TextView) convertView
					.findViewById(R.id.itemMyChaPuKeywords);
			holder.itemMyChaPuTimes = (TextView) convertView
					.findViewById(R.id.itemMyChaPuTimes);
			holder.itemMyChaPuCrateMan = (TextView) convertView
					.findViewById(R.id.itemMyChaPuCrateMan);
			holder.itemMyChaPuLikesNum = (TextView) convertView
					.findViewById(R.id.itemMyChaPuLikesNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items are cast to ChaPuListInfo, so the list must hold only that type, whatever T is.
		ChaPuListInfo info = (ChaPuListInfo) this.getItem(position);
		holder.itemMyChaPuTitle.setText(info.getChapuName());
		
		String desc = info.getDesc();
		// A null description becomes empty, so the keywords line shows the sort name and a
		// trailing space instead of the word null.
		if(desc == null){
			desc = "";
		}
		
		holder.itemMyChaPuKeywords.setText(info.getSortName() + " " + desc);
		holder.itemMyChaPuCrateMan.setText(info.getNickname());
		holder.itemMyChaPuLikesNum.setText(info.getLikeNum() + "人喜欢");

		// Today's date in the same yyyy-MM-dd form as the first ten characters of publicTime.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = sf.format(new Date());
		String chapuCreateTime = info.getPublicTime();
		
		// publicTime must be non-null and at least 16 characters long, shaped like yyyy-MM-dd
		// HH:mm. If it was published today, characters 10 to 16 are shown: the HH:mm part with its
		// leading space. Otherwise characters 5 to 10 are shown: the MM-dd part.
		if(currentDay.equals(chapuCreateTime.substring(0, 10))){
			holder.itemMyChaPuTimes.setText(chapuCreateTime.substring(10, 16));
		}else{
			holder.itemMyChaPuTimes.setText(chapuCreateTime.substring(5, 10));
		}
		
		// PicPathUtil turns the stored image path into a URL. The app's Volley service then loads
		// it, with chapu_default as the placeholder.
		String url = PicPathUtil.convertPicPath(mContext,info.getChapuImg(),3);
		MyApplication.getInstance().getVolleyService()
		.loadImage(url, holder.itemMyChaPuImage, R.drawable.chapu_default);
		
		return convertView;
	}

	private class ViewHolder {
		public TextView itemMyChaPuCrateMan; // 茶谱创建人
		public CircleImageView itemMyChaPuImage; // 美图
		public TextView itemMyChaPuTitle; // 名称
		public TextView itemMyChaPuKeywords; // 茶谱关键字
		public TextView itemMyChaPuTimes; // 时间
		public TextView itemMyChaPuLikesNum; // 喜欢的人数
	}

}
