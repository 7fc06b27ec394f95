package com.ixbelio.android.ui.widget.photoview;

import android.view.View;

/**
 * PhotoView的点击回调定义
 */
public class PhotoViewAttacher {

	/**
	 * Called only when a single tap is confirmed, not on a double tap.
	 */
	public interface OnPhotoTapListener {
		/**
		 * @param x 点击位置在控件宽度上的比例（0~1）
		 * @param y 点击位置在控件高度上的比例（0~1）
		 */
		void onPhotoTap(View view, float x, float y);
	}
}
