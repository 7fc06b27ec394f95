/*
 * Describes one request. Subclasses supply its URL, the response class used to decode a successful
 * reply, and a response bean. The base holds a tag, a token, headers, post parameters, string
 * parts and a list of SyncReqBean. SyncRequestManager sends each SyncReqBean as one element of a
 * single batch and stamps every result it reports with this request's tag.
 */
package com.ixbelio.android.modle;

import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.ui.util.EncryptUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseReq{
	
	//请求tag
	private String reqtag;

	//------保存方式一
	private String token;
	private HashMap<String, String> headers;
	private Map<String, Object> postParams;
	
	//------------方式三
	private Map<String, String> stringParts;
	
	//------------方式四
	private	List<SyncReqBean>	SyncParams;
	
	//------------------- abstract method
	public abstract String generateUrl();
	
	/**
	 * SyncRequestManager decodes a success reply into this class with Gson, so its fields must
	 * match the reply JSON.
	 */
	public abstract Class<BaseRes> getResClass();
	
	public abstract BaseRes getResBean();
	
	//------ the base method
	public HashMap<String, String> getHeaders() {
		String md5=EncryptUtils.GetMD5Code("2"+EncryptUtils.getCurrentDate()+"YOUR_API_SALT");
		// Creates an empty map on the first call, or after setHeaders(null), so this never returns
		// null; later callers get the same map.
		if(headers==null){
			headers=new HashMap<String,String>();
		}
		
	    return headers;
	}



	public Map<String, Object> getPostParams() {
		return postParams;
	}

	public String getReqtag() {
		return reqtag;
	}

	public Map<String, String> getStringParts() {
		return stringParts;
	}

	public String getToken() {
		return token;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setPostParams(Map<String, Object> postParams) {
		this.postParams = postParams;
	}

	public void setReqtag(String reqtag) {
		this.reqtag = reqtag;
	}

	public void setStringParts(Map<String, String> stringParts) {
		this.stringParts = stringParts;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<SyncReqBean> getSyncParams() {
		return SyncParams;
	}

	public void setSyncParams(List<SyncReqBean> syncParams) {
		SyncParams = syncParams;
	}
	   
	
}
