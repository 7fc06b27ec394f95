/*
 * Password-change reply; only the code field is read, as text rather than a number.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

/**
 * 修改密码返回的结果，code 为 "0000" 时成功
 */
public class ModifyPasswordRes extends BaseRes{

	private String code;

	public String getCode() {
		return code;
	}
}
