/*
 * Pages through full-screen zoomable images for PicShowPageActivity, one page per URI in the
 * supplied list. instantiateItem inflates a page, starts an asynchronous Universal Image Loader
 * request into its PhotoView, and adds the page to the container. Two listeners share that page's
 * RoundProgressBar: the loading listener shows it when loading starts and hides it on completion,
 * failure or cancel, while the progress listener pushes percentages to it on the UI thread.
 * Tapping the photo finishes the activity. The page view itself serves as the page key, which
 * isViewFromObject and destroyItem both depend on.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelio.android.modle.SyncModle.ThreadUtil;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.widget.RoundProgressBar;
import com.ixbelio.android.ui.widget.photoview.PhotoView;
import com.ixbelio.android.ui.widget.photoview.PhotoViewAttacher;
import com.ixbelio.teaman.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class HackyViewPagerAdapter extends PagerAdapter {
	/**
	 * Must be non-null; getCount and instantiateItem read it without a check.
	 */
	private List<String> mImageList;
	private int islocaladp = 1;
	LayoutInflater mInflater;
	private PicShowPageActivity mContext;

	public HackyViewPagerAdapter(Context context, List<String> imagelist) {
		mImageList = imagelist;
		// Throws ClassCastException unless the Context is a PicShowPageActivity; the tap handler
		// calls finish on it.
		mContext = (PicShowPageActivity) context;
		mInflater = LayoutInflater.from(context);
	}

	public HackyViewPagerAdapter(Context context, List<String> imagelist,
			int islocaladp) {
		mImageList = imagelist;
		this.islocaladp = islocaladp;
		mContext = (PicShowPageActivity) context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Evaluates to mImageList.size() in every case, since a list size is never negative.
		return mImageList.size() <= 0 ? 0 : mImageList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view that instantiateItem returned as the page key.
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View itemView = mInflater.inflate(R.layout.photoview_item, null);
		PhotoView contentImg = (PhotoView) itemView.findViewById(R.id.photoview);
		RoundProgressBar mProgressBar = (RoundProgressBar)itemView.findViewById(R.id.roundProgressBar);
		// Zoom is turned on explicitly so pinch and double-tap scaling work on each page.
		contentImg.setZoomable(true);
		Log.e("HackyViewPagerAdapter", mImageList.get(position));
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// Caches on disk but not in memory, and decodes to RGB_565 with IN_SAMPLE_INT scaling,
		// which keeps large full-screen images cheaper to hold in memory; default_img is shown for
		// an empty URI or a failed load.
		DisplayImageOptions	options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.resetViewBeforeLoading(false)
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The loading listener and the progress listener get the same progress bar, so they drive
		// one indicator per page.
		mImageLoader.displayImage(mImageList.get(position), contentImg, options, new HackyViewImageLoadingListener(mProgressBar), new MyImageLoadingProgressListener(mProgressBar));
		contentImg
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						mContext.finish();
					}
				});
		// Adding the page here, before returning it, is required, because the ViewPager expects
		// instantiateItem to attach the view itself.
		container.addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check works because instantiateItem returns the page view itself as the key
		// object.
		return view == object;
	}
	
	public class MyImageLoadingProgressListener implements ImageLoadingProgressListener {
		private RoundProgressBar mRoundProgressBar;
		public MyImageLoadingProgressListener(RoundProgressBar mRoundProgressBar) {
			this.mRoundProgressBar = mRoundProgressBar;
		}
		@Override
		public void onProgressUpdate(String imageUri, View view, final int current,final int total) {
			// Integer percentage, for example 512 of 1024 bytes gives 51200 / 1024 = 50.
			final int progress = current * 100 / total;
			Log.e("HackyViewPagerAdapter", "progress:" + progress);
			// Updates at 99 percent or higher are dropped, and onLoadingComplete then hides the
			// bar; any lower value is posted to the UI thread, because the callback can arrive off
			// the main thread.
			if (progress < 99)
			ThreadUtil.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mRoundProgressBar.setProgress(progress);
					
				}
			});
		}
		
	}
	
	public class HackyViewImageLoadingListener implements ImageLoadingListener {
		private RoundProgressBar mRoundProgressBar;
		public HackyViewImageLoadingListener(RoundProgressBar mRoundProgressBar) {
			this.mRoundProgressBar = mRoundProgressBar;
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mRoundProgressBar.setVisibility(View.GONE);
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			mRoundProgressBar.setVisibility(View.GONE);
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			mRoundProgressBar.setVisibility(View.GONE);
			
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mRoundProgressBar.setVisibility(View.VISIBLE);
			
		}
		
	}
}
