/*
 * Shows a dialog with no title bar built from the given layout and writes msg into its
 * tips_loading_msg text view, so any layout passed in must contain that id.
 */
package com.ixbelio.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ixbelio.teaman.R;

/**
 * 进度框：显示给定布局（R.layout.view_tips_loading）和提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int layoutResId, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResId);
		((TextView) findViewById(R.id.tips_loading_msg)).setText(msg);
	}
}
