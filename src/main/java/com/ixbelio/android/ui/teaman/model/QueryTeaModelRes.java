/*
 * Reply that carries the tea modes as a list in message.
 */
package com.ixbelio.android.ui.teaman.model;

import java.util.List;

/**
 * 查询泡茶模式
 */
public class QueryTeaModelRes extends BaseRes {

	private List<TeaModelBean> message;

	public List<TeaModelBean> getMessage() {
		return message;
	}

}
