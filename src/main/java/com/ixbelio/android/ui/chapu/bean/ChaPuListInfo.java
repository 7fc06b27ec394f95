/*
 * Serializable record for one item in a ChaPu list, held as plain fields with one getter and one
 * setter each and no checks or derived values. It is the element type of
 * ChaPuListResponse.Message.rows.
 */
package com.ixbelio.android.ui.chapu.bean;

import java.io.Serializable;

/**
 * Every field is an int or a String, so default serialization covers the whole object. Int fields
 * start at 0 and String fields start at null until set.
 */
public class ChaPuListInfo implements Serializable {
    private int amount;
    private int awake;
    /**
     * May stay null, because nothing here replaces a missing brand with a default.
     */
    private String brand;
    private int chapuId;
    /**
     * A stored image reference; no conversion to a full URL happens in this class.
     */
    private String chapuImg;
    private String chapuName;
    private String desc;
    private int likeNum;
    private int makeTimes;
    private String nickname;
    /**
     * Kept as the raw text supplied, not parsed into a date.
     */
    private String publicTime;
    private int shape;
    private int sortId;
    private String sortName;
    /**
     * A String here, whereas ChaPuDetailsResponse.Message holds standard as an int.
     */
    private String standard;

    /**
     * The empty constructor lets an instance be built bare and then filled field by field through
     * the setters.
     */
    public ChaPuListInfo() {
    }

    public int getAmount() {
        return this.amount;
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

    public String getDesc() {
        return this.desc;
    }

    public int getLikeNum() {
        return this.likeNum;
    }

    public int getMakeTimes() {
        return this.makeTimes;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPublicTime() {
        return this.publicTime;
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

    public String getStandard() {
        return this.standard;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setMakeTimes(int makeTimes) {
        this.makeTimes = makeTimes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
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

    public void setStandard(String standard) {
        this.standard = standard;
    }
}
