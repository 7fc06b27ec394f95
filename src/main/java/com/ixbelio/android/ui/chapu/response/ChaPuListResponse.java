/*
 * Paged list envelope: the response holds a Message whose rows are ChaPuListInfo entries, along
 * with total, num and pgNo counters that start at 0 and stay there until set.
 */
package com.ixbelio.android.ui.chapu.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.ui.chapu.bean.ChaPuListInfo;

import java.util.List;

public class ChaPuListResponse extends BaseRes {

    /**
     * Null until setMsg runs.
     */
    private ChaPuListResponse.Message msg;

    public ChaPuListResponse.Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public class Message {
        /**
         * The field is public and also reachable through getRows and setRows. It is null until
         * assigned, so a missing list looks different from an empty page.
         */
        public List<ChaPuListInfo> rows;
        public int total = 0;
        public int num = 0;
        public int pgNo = 0;

        public Message() {
        }

        public int getNum() {
            return this.num;
        }

        public int getPgNo() {
            return this.pgNo;
        }

        public List<ChaPuListInfo> getRows() {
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

        public void setRows(List<ChaPuListInfo> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
