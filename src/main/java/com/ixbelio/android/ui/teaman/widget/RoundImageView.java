/*
 * RoundRectImageView subclass with only the two-argument constructor, which is the one layout
 * inflation calls for XML-declared views.
 */
package com.ixbelio.android.ui.teaman.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixbelio.android.ui.widget.RoundRectImageView;

/**
 * 圆角显示图片的ImageView（标签图、优品图）
 */
public class RoundImageView extends RoundRectImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
