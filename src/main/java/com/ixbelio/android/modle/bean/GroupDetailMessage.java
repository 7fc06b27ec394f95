/*
 * Holds a group's detail: name, avatar, introduction, background image and labels, the owner, a
 * member count, a member list, plus easemobNum and a joined flag. The memberNum count and the
 * members list are set separately, so nothing keeps memberNum equal to members.size().
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;
import java.util.List;

public class GroupDetailMessage implements Serializable{
  /**
   * Keep this constant unchanged, or earlier serialized instances will fail to deserialize.
   */
  private static final long serialVersionUID = -133998368802934294L;
  private int id=0;
  private String name="";
  private String avatar="";
  private String introduction="";
  private String backImg="";
  /**
   * labels and members have no initializer and stay null until set; ownerAvatar and ownerName
   * likewise start null, while the other strings start as "".
   */
  private List<String> labels;
  private String ownerAvatar;
  private int ownerId=0;
  /**
   * A stored count starting at 0, not derived from the members list.
   */
  private int memberNum=0;
  private String ownerName;
  private List<Member> members;
  public int getId() {
    return id;
  }
  public String getName() {
    return name;
  }
  public String getAvatar() {
    return avatar;
  }
  public String getIntroduction() {
    return introduction;
  }
  public String getBackImg() {
    return backImg;
  }
  public List<String> getLabels() {
    return labels;
  }

  public List<Member> getMembers() {
    return members;
  }

  public void setId(int id) {
    this.id = id;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }
  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }
  public void setBackImg(String backImg) {
    this.backImg = backImg;
  }
  public void setLabels(List<String> labels) {
    this.labels = labels;
  }
  public void setMembers(List<Member> members) {
    this.members = members;
  }
  public String getEasemobNum() {
    return easemobNum;
  }
  public void setEasemobNum(String easemobNum) {
    this.easemobNum = easemobNum;
  }
  /**
   * Declared after its accessors, which Java allows; it starts as "" while joined starts at 0.
   */
  private String easemobNum="";
  private int joined=0;
  public int getJoined() {
    return joined;
  }
  public void setJoined(int joined) {
    this.joined = joined;
  }
  public int getMemberNum() {
    return memberNum;
  }
  public void setMemberNum(int memberNum) {
    this.memberNum = memberNum;
  }
  /**
   * A non-static inner class, so instances are built through an outer object; its fields have no
   * initializers, so the strings start null.
   */
  public class Member implements Serializable{
    private int userId;
    private String nickname;
    private String avatar;
    public int getUserId() {
      return userId;
    }
    public String getNickname() {
      return nickname;
    }
    public String getAvatar() {
      return avatar;
    }
    public void setUserId(int userId) {
      this.userId = userId;
    }
    public void setNickname(String nickname) {
      this.nickname = nickname;
    }
    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }
  }
}
