/*
 * Serializable holder for a single tea-set name, with a fixed serialVersionUID so stored instances
 * keep deserializing.
 */
package com.zenrodor.ixbelio.bean;

import java.io.Serializable;

public class TeaSetBean implements Serializable{
	private static final long serialVersionUID = 2714946687217053609L;
	private String teaSetName;

	public String getTeaSetName() {
		return teaSetName;
	}

	public void setTeaSetName(String teaSetName) {
		this.teaSetName = teaSetName;
	}


	
	
}
