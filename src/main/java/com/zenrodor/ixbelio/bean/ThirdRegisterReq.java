/*
 * Builds a registration request through an outside platform: generateUrl joins six fields into the
 * weChatregister query, and getResClass names ThirdRegisterRes, whose message list holds
 * ThirdRegisterBean entries.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class ThirdRegisterReq extends BaseReq {

	private ThirdRegisterRes res;
	private int source=4;
	/**
	 * All six string fields start null, and any left unset appears as the text null in the query;
	 * for example, a flag that is never set gives &flag=null.
	 */
	private String name;
	private String phone;
	private String password;
	private String platid;
	private String platUserid;
	private String flag;
	
	@Override
	public String generateUrl() {
		// Order and naming of the parameters: platid goes to platformID, platUserid to
		// platformMemberID, name to platformMemberName, then phone, password as vipPwd, and flag.
		// Values are joined as given before UrlDecorator sees the string.
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/vipMessage/weChatregister"+"?platformID="+platid+"&platformMemberID="+platUserid+"&platformMemberName="+name+"&phone="+phone+"&vipPwd="+password+"&flag="+flag);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return ThirdRegisterRes.class;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPlatid() {
		return platid;
	}

	public void setPlatid(String platid) {
		this.platid = platid;
	}

	public String getPlatUserid() {
		return platUserid;
	}

	public void setPlatUserid(String platUserid) {
		this.platUserid = platUserid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
