/*
 * Stand-in for the Easemob chat SDK's listener of incoming messages: told of each message that reaches the
 * signed-in chat account.
 */
package com.easemob.chat;

public interface EMMessageListener {
	void onMessageReceived(EMMessage message);
}
