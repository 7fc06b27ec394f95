/*
 * Response envelope for one ChaPu's details, with the payload held in the nested Message and
 * reached through getMsg and setMsg. Message gathers the entry's descriptive fields, author fields
 * such as nickname, avatar and userId, counters, int-valued state fields, and a list of
 * ChaPuParameter temp and dura pairs. Nothing is computed or validated, and every value is stored
 * and returned as given.
 */
package com.ixbelio.android.ui.chapu.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.ui.chapu.bean.ChaPuParameter;

import java.io.Serializable;
import java.util.List;

public class ChaPuDetailsResponse extends BaseRes {

    /**
     * Null until setMsg is called, so readers must check it before use.
     */
    private ChaPuDetailsResponse.Message msg;

    public ChaPuDetailsResponse.Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }


    /**
     * Message is an inner, non-static class, so each instance holds a hidden reference to its
     * enclosing ChaPuDetailsResponse. It can only be created through an instance of that class,
     * and serializing a Message also writes the enclosing object.
     */
    public class Message implements Serializable {
        private int amount;
        private String avatar;
        private int awake;
        /**
         * May be null, because no default is substituted.
         */
        private String brand;
        private int chapuId;
        private String chapuImg;
        private String chapuName;
        /**
         * collected, liked, isTemp and relation are plain ints rather than booleans, and this
         * class puts no limit on their values.
         */
        private int collected;
        private int commentNum;
        private String desc;
        private int isTemp;
        private int likeNum;
        private int liked;
        private int makeTimes;
        private String nickname;
        /**
         * The field is public and also exposed through getParameter and setParameter, so writes by
         * either route change the same list. It is null until assigned.
         */
        public List<ChaPuParameter> parameter;
        /**
         * Raw text, not parsed into a date here.
         */
        private String publicTime;
        private int relation;
        private int shape;
        private int sortId;
        private String sortName;
        /**
         * An int here, whereas ChaPuListInfo keeps standard as a String.
         */
        private int standard;
        /**
         * Stored next to nickname and avatar, but nothing in this class links them.
         */
        private int userId;

        /**
         * The no-argument constructor lets a Message start empty, with ints at 0 and Strings and
         * parameter at null.
         */
        public Message() {
        }

        public int getAmount() {
            return this.amount;
        }

        public String getAvatar() {
            return this.avatar;
        }

        public int getAwake() {
            return this.awake;
        }

        public String getBrand() {
            return this.brand;
        }

        public int getChapuId() {
            return this.chapuId;
        }

        public String getChapuImg() {
            return this.chapuImg;
        }

        public String getChapuName() {
            return this.chapuName;
        }

        public int getCollected() {
            return this.collected;
        }

        public int getCommentNum() {
            return this.commentNum;
        }

        public String getDesc() {
            return this.desc;
        }

        public int getIsTemp() {
            return this.isTemp;
        }

        public int getLikeNum() {
            return this.likeNum;
        }

        public int getLiked() {
            return this.liked;
        }

        public int getMakeTimes() {
            return this.makeTimes;
        }

        public String getNickname() {
            return this.nickname;
        }

        /**
         * Returns the stored list itself, so changes the caller makes to it show through this
         * Message.
         */
        public List<ChaPuParameter> getParameter() {
            return this.parameter;
        }

        public String getPublicTime() {
            return this.publicTime;
        }

        public int getRelation() {
            return this.relation;
        }

        public int getShape() {
            return this.shape;
        }

        public int getSortId() {
            return this.sortId;
        }

        public String getSortName() {
            return this.sortName;
        }

        public int getStandard() {
            return this.standard;
        }

        public int getUserId() {
            return this.userId;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAwake(int awake) {
            this.awake = awake;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setChapuId(int chapuId) {
            this.chapuId = chapuId;
        }

        public void setChapuImg(String chapuImg) {
            this.chapuImg = chapuImg;
        }

        public void setChapuName(String chapuName) {
            this.chapuName = chapuName;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIsTemp(int isTemp) {
            this.isTemp = isTemp;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public void setMakeTimes(int makeTimes) {
            this.makeTimes = makeTimes;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Keeps the caller's list reference instead of copying it.
         */
        public void setParameter(List<ChaPuParameter> parameter) {
            this.parameter = parameter;
        }

        public void setPublicTime(String publicTime) {
            this.publicTime = publicTime;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }

        public void setStandard(int standard) {
            this.standard = standard;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
