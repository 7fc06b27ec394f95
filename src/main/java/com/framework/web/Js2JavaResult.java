package com.framework.web;

/**
 * Outcome of one bridged call: name is success or fail as set by Js2JavaBridge, and result is the
 * invoked method's return value, null on fail.
 */
public class Js2JavaResult {// java接口通过该类进行与js通信

	private String name;
	private Object result;

	public String getName() {
		return name;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "Js2JavaResult [name=" + name + ", result=" + result + "]";
	}

}
