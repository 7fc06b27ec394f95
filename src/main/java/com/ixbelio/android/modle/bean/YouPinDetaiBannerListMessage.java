/*
 * Serializable, mutable banner item: an image URL that starts empty and an int price that starts
 * at 0, both with getters and setters.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 优品详情幻灯
 */
public class YouPinDetaiBannerListMessage implements Serializable {
	private String imgUrl="";
	private int price=0;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
