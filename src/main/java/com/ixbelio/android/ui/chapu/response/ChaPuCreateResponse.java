package com.ixbelio.android.ui.chapu.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 创建茶谱
 */
public class ChaPuCreateResponse extends BaseRes {

    private Message msg;

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public class Message {
        private int chapuId = 0;

        public int getChapuId() {
            return this.chapuId;
        }
    }
}
