package com.ixbelio.android.modle.SyncModle;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One element of a batched sync request. ReqTag names the element and is used again to find its
 * response; Reqparm, when non-null, is sent under "msg".
 */
public class SyncReqBean implements Serializable {
       private   String ReqTag=null;
       private  	Hashtable<String, Object> Reqparm=null;
	/**
	 * @return the reqTag
	 */
	public String getReqTag() {
		return ReqTag;
	}
	/**
	 * @return the reqparm
	 */
	public Hashtable<String, Object> getReqparm() {
		return Reqparm;
	}
	/**
	 * @param reqTag the reqTag to set
	 */
	public void setReqTag(String reqTag) {
		ReqTag = reqTag;
	}
	/**
	 * @param reqparm the reqparm to set
	 */
	public void setReqparm(Hashtable<String, Object> reqparm) {
		Reqparm = reqparm;
	}

}
