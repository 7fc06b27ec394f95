/*
 * Holds the response for articles under one topic. The msg field carries one Message that pairs a
 * single TopicInfoMessage with a paged ArticleMessage list and an untyped snapshot value. Callers
 * read getMsg() and then the Message getters; the counters start at 0 and the object fields start
 * as null.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.TopicInfoMessage;

import java.util.List;

public class QrybytopicRes extends BaseRes{
	
	/**
	 * Inner, not static, class: each instance needs an enclosing QrybytopicRes.
	 */
	public class Message{
		/**
		 * 文章数据总条数
		 */
		public int total = 0;
		
		/**
		 * 文章当前页面包含的条数
		 */
		public int num = 0;
		
		/**
		 * 文章当前页数
		 */
		public int pgNo = 0;
		
		/**
		 * 文章信息
		 */
		public List<ArticleMessage> rows;
		
		/**
		 * 文章更新版本
		 */
		public Object snapshot;

		/**
		 * 话题信息
		 */
		public TopicInfoMessage info;

		/**
		 * Returns the topic description, separate from the article rows; null until setInfo is
		 * called.
		 */
		public TopicInfoMessage getInfo() {
			return info;
		}

		public int getNum() {
			return num;
		}

		public int getPgNo() {
			return pgNo;
		}

		public List<ArticleMessage> getRows() {
			return rows;
		}

		/**
		 * Typed Object, so callers have to check and cast what is stored before use.
		 */
		public Object getSnapshot() {
			return snapshot;
		}

		public int getTotal() {
			return total;
		}

		public void setInfo(TopicInfoMessage info) {
			this.info = info;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public void setPgNo(int pgNo) {
			this.pgNo = pgNo;
		}

		public void setRows(List<ArticleMessage> rows) {
			this.rows = rows;
		}

		public void setSnapshot(Object snapshot) {
			this.snapshot = snapshot;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	
	}


	private Message msg;

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	
	
}
