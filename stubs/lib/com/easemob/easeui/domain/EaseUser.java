/*
 * Stand-in for EaseUI's contact (com.easemob.easeui.domain.EaseUser): a chat user name with the nick and avatar
 * shown for it.
 */
package com.easemob.easeui.domain;

public class EaseUser {
	private String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
