/*
 * Paged envelope for ChapuCommentInfo entries: the response's Message carries the rows list plus
 * total, num and pgNo counters.
 */
package com.ixbelio.android.ui.chapu.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.ui.chapu.bean.ChapuCommentInfo;

import java.util.List;

public class ChapuCommentlistResponse extends BaseRes {
    /**
     * Null until setMsg is called.
     */
    private ChapuCommentlistResponse.Message msg;

    public ChapuCommentlistResponse.Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    /**
     * Because Message is an inner class, each instance is tied to an enclosing response instance.
     */
    public class Message {
        /**
         * rows starts null, unlike the counters, which start at 0. Reading rows before it is set
         * gives null, not an empty list.
         */
        public List<ChapuCommentInfo> rows;
        public int total = 0;
        public int num = 0;
        public int pgNo = 0;

        public Message() {
        }

        public int getNum() {
            return num;
        }

        public int getPgNo() {
            return this.pgNo;
        }

        public List<ChapuCommentInfo> getRows() {
            return this.rows;
        }

        public int getTotal() {
            return this.total;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPgNo(int pgNo) {
            this.pgNo = pgNo;
        }

        public void setRows(List<ChapuCommentInfo> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
