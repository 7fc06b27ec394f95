/*
 * Carries one page of TaglistMessage rows plus the paging counts inside msg, all exposed through
 * plain getters and setters.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.TaglistMessage;

import java.util.List;

/**
 * 关注的标签
 */
public class Allattentions_LabelRes extends BaseRes {
	
	/**
	 * Non-static inner class, so each Message is bound to an enclosing Allattentions_LabelRes
	 * instance.
	 */
	public class Message{
		
		/**
		 * 数据总条数
		 */
		public int total = 0;
		
		/**
		 * 当前页面包含的条数
		 */
		public int num = 0;
		
		/**
		 * 当前页数
		 */
		public int pgNo = 0;
		
		/**
		 * Left null until setRows assigns it, while the counts start at 0.
		 */
		public List<TaglistMessage> rows;

		public int getNum() {
			return num;
		}

		public int getPgNo() {
			return pgNo;
		}

		public List<TaglistMessage> getRows() {
			return rows;
		}

		public int getTotal() {
			return total;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public void setPgNo(int pgNo) {
			this.pgNo = pgNo;
		}

		public void setRows(List<TaglistMessage> rows) {
			this.rows = rows;
		}

		public void setTotal(int total) {
			this.total = total;
		}

	}

	/**
	 * Null until setMsg is called.
	 */
	private Message msg;

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

}
