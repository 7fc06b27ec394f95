/*
 * Holds one web form: a name, an action that may be absolute, root-relative or relative, and an
 * ordered list of name/value pairs, which CyberHttpConnection.doPost resolves and URL-encodes into
 * a POST body.
 */
package com.nornetro.androidapp.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单管理器。用于封装网页中的表单。
 */
public class FormManager {
	String formName = null;
	String action = null;
	List<NameValuePair> elements = new ArrayList<NameValuePair>();

	private FormManager() {
	}

	/**
	 * The only way to create a form, since the constructor is private.
	 */
	public static FormManager getInstance(String formName, String action) {
		FormManager form = new FormManager();
		form.setFormName(formName);
		form.setAction(action);
		return form;
	}

	/**
	 * 添加表单元素
	 */
	public void addElement(String name, String value) {
		// Duplicate names are kept, in the order they were added.
		elements.add(new BasicNameValuePair(name, value));
	}

	public String getAction() {
		return action;
	}

	public List<NameValuePair> getElements() {
		return elements;
	}

	public String getFormName() {
		return formName;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

}
