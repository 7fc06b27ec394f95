/*
 * Bottom popup with camera and album choices. Both taps go to the caller's listener, which tells
 * them apart by view id, while cancel closes the popup itself.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixbelio.teaman.R;

/**
 * 选择图片来源（拍照、从相册选择）的弹窗；选项交给界面的监听处理
 */
public class SelectPictruePopupWindow extends PopupWindow {

	public SelectPictruePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_select_pictrue, null);
		view.findViewById(R.id.camera_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.album_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable set lets Back and taps outside close the
		// popup.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
