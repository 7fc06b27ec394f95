/*
 * Small red rounded count label that overlays a target view. setTargetView puts the badge inside a
 * FrameLayout together with the target, wrapping the target in a new FrameLayout when its parent
 * is not one. setBadgeCount updates the number and hides the badge for zero or negative counts.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标控件上的未读数红点，数目为0时隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// Sizes are given in dp and converted with dip2Px, so the badge looks the same across
		// densities. A 16 dp minimum with an 8 dp corner radius keeps a one-digit badge round.
		int padding = dip2Px(5);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth(dip2Px(16));
		setMinHeight(dip2Px(16));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(dip2Px(8));
		setBackgroundDrawable(background);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		// Hidden until setBadgeCount receives a positive value.
		setVisibility(View.GONE);
	}

	/** 把自己放到target之上：target的父控件不是FrameLayout时，用一个FrameLayout替换target并包住它 */
	public void setTargetView(View target) {
		// Detaching first lets the badge move to a new target without being added twice.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else {
			// The wrapper takes the target's index and layout params, so the surrounding layout
			// sees no change in position or size.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	public void setBadgeGravity(int gravity) {
		// The cast holds because the constructor sets FrameLayout params and the badge is only
		// ever added to a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private int dip2Px(float dip) {
		// Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
