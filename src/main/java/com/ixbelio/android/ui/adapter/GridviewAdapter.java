/*
 * Shows a grid of group members as avatar images only, with one GroupDetailMessage.Member per
 * cell. getItemView inflates avatar_item2 once per recycled cell and caches its ImageView in a
 * ViewHolder tag. Each bind turns the member's avatar into a path through PicPathUtil and loads it
 * with the application's Volley service, using default_avatar as the image to show for this view.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.GroupDetailMessage;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.teaman.R;

public class GridviewAdapter<T> extends BaseAdapter<T> {
	private Context mContext;

	public GridviewAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// The list must hold GroupDetailMessage.Member objects; any other type makes this cast
		// throw.
		GroupDetailMessage.Member member = (GroupDetailMessage.Member) getItem(position);
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflateItemView(R.layout.avatar_item2);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.ImageIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = PicPathUtil.convertPicPath(mContext,
				member.getAvatar(), 3);
        MyApplication.getInstance().getVolleyService().loadImage(path, holder.pic, R.drawable.default_avatar);
		return convertView;
	}

	public class ViewHolder {
		public ImageView pic;
	}
}
