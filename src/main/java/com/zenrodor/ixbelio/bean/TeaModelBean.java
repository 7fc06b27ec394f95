/*
 * Carries one tea-model entry from QueryTeaModelRes. Every value is kept as a String, including
 * amount, temperature and time, so callers that need numbers must parse them, and a parse of blank
 * or non-numeric text throws.
 */
package com.zenrodor.ixbelio.bean;

import java.io.Serializable;

public class TeaModelBean implements Serializable{
	
	/**
	 * Fixed serialization id: keeping it unchanged lets previously serialized instances still
	 * deserialize after compatible field edits.
	 */
	private static final long serialVersionUID = 5790205086657849615L;
	private String PARAM_ID;
	/**
	 * 茶叶标题
	 */
	private String TEA_TYPE_TITLE;
	/**
	 * 茶叶图片
	 */
	private String TEA_TYPE_IMG;
	/**
	 * 茶叶量
	 */
	private String TEA_NUM;
	/**
	 * 加热温度
	 */
	private String HEATING_TEMPERATURE;
	/**
	 * 需要时间
	 */
	private String TEA_TIME;
	

	public String getPARAM_ID() {
		return PARAM_ID;
	}

	public void setPARAM_ID(String pARAM_ID) {
		PARAM_ID = pARAM_ID;
	}

	public String getTEA_TYPE_TITLE() {
		return TEA_TYPE_TITLE;
	}

	public void setTEA_TYPE_TITLE(String tEA_TYPE_TITLE) {
		TEA_TYPE_TITLE = tEA_TYPE_TITLE;
	}

	public String getTEA_TYPE_IMG() {
		return TEA_TYPE_IMG;
	}

	public void setTEA_TYPE_IMG(String tEA_TYPE_IMG) {
		TEA_TYPE_IMG = tEA_TYPE_IMG;
	}

	public String getTEA_NUM() {
		return TEA_NUM;
	}

	public void setTEA_NUM(String tEA_NUM) {
		TEA_NUM = tEA_NUM;
	}

	public String getHEATING_TEMPERATURE() {
		return HEATING_TEMPERATURE;
	}

	public void setHEATING_TEMPERATURE(String hEATING_TEMPERATURE) {
		HEATING_TEMPERATURE = hEATING_TEMPERATURE;
	}

	public String getTEA_TIME() {
		return TEA_TIME;
	}

	public void setTEA_TIME(String tEA_TIME) {
		TEA_TIME = tEA_TIME;
	}

	
	
	
}
