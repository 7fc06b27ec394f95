/*
 * Countdown that disables a verification-code button and shows the remaining seconds on each tick,
 * then restores the button's text and re-enables it when finished.
 */
package com.ixbelio.android.ui.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class TimeCountUtil extends CountDownTimer {

	private TextView mButton;
	private CharSequence mText;

	/**
	 * @param millisInFuture 总时长
	 * @param countDownInterval 计时的时间间隔
	 * @param button 获取验证码的按钮
	 */
	public TimeCountUtil(long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The button's original text is captured on the first tick only, before it is overwritten;
		// for example, 59800 ms left shows 59.
		if (mText == null) {
			mText = mButton.getText();
		}
		mButton.setClickable(false);
		mButton.setEnabled(false);
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mButton.setText(mText == null || mText.length() == 0 ? "重新获取" : mText);
		// Cleared so the next countdown captures the text afresh.
		mText = null;
		mButton.setClickable(true);
		mButton.setEnabled(true);
	}
}
