package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelio.android.ui.util.ThumbLoader;
import com.ixbelio.teaman.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PicGridviewAdapter<T> extends BaseAdapter<T> {
	private Context mContext;
	private ThumbLoader mThumbLoader;

	public PicGridviewAdapter(Context context) {
		super(context);

		this.mContext = context;
		mThumbLoader = new ThumbLoader();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		String path = (String) getItem(position);
		if (convertView == null) {
			convertView = inflateItemView(R.layout.pic_item);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags the image view with its path so each view records which file it is currently bound
		// to.
		holder.pic.setTag(path);
		
		Log.e("PicGridviewAdapter", "position:" + position + "path:" + path);

		// built but not passed to displayImage
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)				
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		ImageLoader.getInstance().displayImage(
				"file://" + path, holder.pic);
		
		return convertView;
	}

	public class ViewHolder {
		public ImageView pic;
	}

}
