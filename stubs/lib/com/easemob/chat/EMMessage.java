/*
 * Stand-in for a message of the Easemob chat SDK (com.easemob.chat.EMMessage), which no registry serves: a text
 * sent by one chat account to another account or to a group, with its time and the text attributes the sender
 * puts on it.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	private String from;
	private final String to;
	private final boolean group;
	private final String text;
	private long msgTime;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(String text, String to, boolean group) {
		this.text = text;
		this.to = to;
		this.group = group;
	}

	/** A text message to a chat account, or to a group when group is true. */
	public static EMMessage createTxtSendMessage(String text, String to, boolean group) {
		return new EMMessage(text, to, group);
	}

	/** Set when the message is sent: the sender and the time. */
	void sent(String from, long time) {
		this.from = from;
		this.msgTime = time;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public boolean isGroup() {
		return group;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
