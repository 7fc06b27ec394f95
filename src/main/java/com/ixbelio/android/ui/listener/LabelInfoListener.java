package com.ixbelio.android.ui.listener;

import com.ixbelio.android.modle.bean.TagInfoMessage;

/**
 * 标签列表type回调
 *
 */
public interface LabelInfoListener {

	/**
	 * 标签列表type回调
	 */
	public void onLabelInfo(TagInfoMessage info);
	
}
