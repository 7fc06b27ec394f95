/*
 * Result of a request. retn holds the status and starts at -1; desc, token, action and the request
 * tag are the other fields, and all of them are settable. Gson can fill this class, or a subclass,
 * from reply JSON.
 */
package com.ixbelio.android.modle;

public class BaseRes {
	
	//返回code,0成功：其他为失败
	private int	retn=-1;
	//描述
	private String	desc="";
	//token
	private String	token="";
	//唤起app的action
	private String action=null;
	//请求的tag类型
    private String reqtag ="";

	public String getAction() {
		return action;
	}
	public String getDesc() {
		return desc;
	}

	public String getReqtag() {
		return reqtag;
	}




	/**
	 * SyncRequestManager sets this to 0 only on success; the failure results it builds keep -1.
	 */
	public int getRetn() {
		return retn;
	}


	public String getToken() {
		return token;
	}


	public void setAction(String action) {
		this.action = action;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setReqtag(String reqtag) {
		this.reqtag = reqtag;
	}
	public void setRetn(int retn) {
		this.retn = retn;
	}


	public void setToken(String token) {
		this.token = token;
	}
	
}
