/*
 * Plain data holder for one colour entry: colorId, name and value plus two image URLs, imgUrlS and
 * imgUrlL, all read and written through matching getters and setters with no checks, and the
 * strings stay null until set.
 */
package com.ixbelio.android.ui.maketea.bean;

/**
 * 机器可选的颜色（qryDevColors的一项）
 */
public class ColorInfo {
	private int colorId;
	private String name;
	private String value;
	private String imgUrlS;
	private String imgUrlL;

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getImgUrlS() {
		return imgUrlS;
	}

	public void setImgUrlS(String imgUrlS) {
		this.imgUrlS = imgUrlS;
	}

	public String getImgUrlL() {
		return imgUrlL;
	}

	public void setImgUrlL(String imgUrlL) {
		this.imgUrlL = imgUrlL;
	}
}
