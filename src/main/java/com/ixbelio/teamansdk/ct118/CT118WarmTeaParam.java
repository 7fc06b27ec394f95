/*
 * Serializable holder for one warming setting, the durationType byte, which startWorking receives
 * alongside the brewing settings.
 */
package com.ixbelio.teamansdk.ct118;

import java.io.Serializable;

/**
 * 保温的设置
 *
 */
public class CT118WarmTeaParam implements Serializable {

	private static final long serialVersionUID = -5030776790339020449L;
	/**
	 * 保温的时间参数
	 */
	private byte durationType;
	
	public byte getDurationType() {
		return durationType;
	}
	public void setDurationType(byte durationType) {
		this.durationType = durationType;
	}
}
