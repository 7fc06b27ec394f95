package com.ixbelio.android.ui.chat.listener;

/**
 * 收到新消息（聊天、新粉丝、新点赞、新评论）时通知界面刷新
 */
public interface OnNewMessageListener {

	void onNewMessageRefresh();
}
