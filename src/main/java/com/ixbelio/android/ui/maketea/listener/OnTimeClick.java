/*
 * Abstract click listener holding two strings, hour and min, that are set before the click is
 * handled; both are null until their setters run, and subclasses supply onClick.
 */
package com.ixbelio.android.ui.maketea.listener;

import android.view.View;

/**
 * 选择预约时间的监听：弹窗在回调前放入选中的小时、分钟（如"02时"、"30分"），onClick里用getHour()/getMin()取出
 */
public abstract class OnTimeClick implements View.OnClickListener {
	private String hour;
	private String min;

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}
}
