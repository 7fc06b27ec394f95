package com.ixbelio.android.ui.listener;

import com.ixbelio.android.modle.bean.TopicInfoMessage;

/**
 * 话题信息回调
 *
 */
public interface TopicInfoListener {

	/**
	 * 话题信息回调
	 */
	public void onTopicInfo(TopicInfoMessage info);
	
}
