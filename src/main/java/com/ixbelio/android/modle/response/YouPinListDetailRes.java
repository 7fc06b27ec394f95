/*
 * Holds the reply to a detail request. The single msg field wraps a Message that holds one item's
 * counters, flags, texts, buy link and two image URL lists. Every value is reached through paired
 * getters and setters, with no checking or conversion.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

import java.util.List;

/**
 * 获取详情
 */
public class YouPinListDetailRes extends BaseRes {

	private Message msg;

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing YouPinListDetailRes;
	 * callers reach it through getMsg, which returns null until setMsg is called.
	 */
	public class Message {
		private int id = 0;
		private int source = 0;
		private int type = 0;
		private int price = 0;
		private int commentNum = 0;
		private int praiseNum = 0;
		/**
		 * Starts at 1, unlike the other int fields here, which start at 0, so a Message whose
		 * liked value is never set reports 1.
		 */
		private int liked = 1;
		/**
		 * The String fields start empty rather than null, so reading them before they are set
		 * gives "" instead of null.
		 */
		private String name = "";
		private String text = "";
		private String buyLink = "";
		private String buyLinkCaption = "";
		/**
		 * Both image lists start as null, not as empty lists, so callers must check for null
		 * before iterating them.
		 */
		private List<String> bannerImg = null;
		private List<String> detailImg = null;
		
		public List<String> getBannerImg() {
			return bannerImg;
		}
		public String getBuyLink() {
			return buyLink;
		}
		public String getBuyLinkCaption() {
			return buyLinkCaption;
		}
		public int getCommentNum() {
			return commentNum;
		}
		public List<String> getDetailImg() {
			return detailImg;
		}
		public int getId() {
			return id;
		}
		public int getLiked() {
			return liked;
		}
		public String getName() {
			return name;
		}
		public int getPraiseNum() {
			return praiseNum;
		}
		public int getPrice() {
			return price;
		}
		public int getSource() {
			return source;
		}
		public String getText() {
			return text;
		}
		public int getType() {
			return type;
		}
		public void setBannerImg(List<String> bannerImg) {
			this.bannerImg = bannerImg;
		}
		public void setBuyLink(String buyLink) {
			this.buyLink = buyLink;
		}
		public void setBuyLinkCaption(String buyLinkCaption) {
			this.buyLinkCaption = buyLinkCaption;
		}
		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}
		public void setDetailImg(List<String> detailImg) {
			this.detailImg = detailImg;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLiked(int liked) {
			this.liked = liked;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPraiseNum(int praiseNum) {
			this.praiseNum = praiseNum;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public void setSource(int source) {
			this.source = source;
		}
		public void setText(String text) {
			this.text = text;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		
	}
}
