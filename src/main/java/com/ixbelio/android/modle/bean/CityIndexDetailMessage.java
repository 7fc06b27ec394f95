/*
 * Holds a user entry with id, nickname, avatar and an int signed value, all starting at 0 or "".
 * It extends the empty BaseMessage and, unlike the other classes here, is not Serializable.
 */
package com.ixbelio.android.modle.bean;

public class CityIndexDetailMessage extends BaseMessage{
  private int userId=0;
  private String nickname="";
  private String avatar="";
  /**
   * A plain int starting at 0; the class places no range on it.
   */
  private int signed=0;
  public int getUserId() {
    return userId;
  }
  public String getNickname() {
    return nickname;
  }
  public String getAvatar() {
    return avatar;
  }
  public int getSigned() {
    return signed;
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
  public void setSigned(int signed) {
    this.signed = signed;
  }
}
