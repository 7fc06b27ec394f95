/*
 * Holds a paged favourites list response. The msg field carries one Message with the paging
 * counters, the NewFavlistMessage rows and an untyped snapshot value, read through getMsg() and
 * then the Message getters.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.NewFavlistMessage;

import java.util.List;

public class NewFavlistRes extends BaseRes{

	/**
	 * Inner, not static, class: each instance needs an enclosing NewFavlistRes.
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
		
		public List<NewFavlistMessage> rows;

		public int getNum() {
			return num;
		}

		public int getPgNo() {
			return pgNo;
		}

		public List<NewFavlistMessage> getRows() {
			return rows;
		}

		/**
		 * Reads the snapshot field declared after the setters; Java lets methods use a field
		 * declared later in the class.
		 */
		public Object getSnapshot() {
			return snapshot;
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

		public void setRows(List<NewFavlistMessage> rows) {
			this.rows = rows;
		}

		public void setSnapshot(Object snapshot) {
			this.snapshot = snapshot;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		/**收藏总数*/
		public Object snapshot;//{favCount=1, ver=1}
		
		

	}

	private Message msg;
	
	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}	
	
}
