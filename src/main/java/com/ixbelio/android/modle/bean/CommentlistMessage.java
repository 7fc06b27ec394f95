/*
 * Holds one comment: who wrote it (id, userId, avatar, nickName), its text and type, and a second
 * group of fields for a referenced comment (commentId, commentTime, commentUserName). Every field
 * starts at 0 or "", and nothing in the class links the two groups.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

public class CommentlistMessage implements Serializable{
  /**
   * Keep this constant unchanged, or earlier serialized comments will fail to deserialize.
   */
  private static final long serialVersionUID = -4701630142229496210L;
  private int id=0;
  private int userId=0;
  private String avatar="";
  /**
   * The field is nickName, but its accessors are getNickname and setNickname, with a lowercase n;
   * code that matches by field name and code that matches by accessor name will see different
   * spellings.
   */
  private String nickName="";
  private String text="";
  private int type=0;
  /**
   * These three fields stand apart from id and nickName; setting one group never changes the
   * other.
   */
  private int commentId=0;
  private String commentTime="";
  private String commentUserName="";
  public int getId() {
    return id;
  }
  public int getUserId() {
    return userId;
  }
  public String getAvatar() {
    return avatar;
  }
  public String getNickname() {
    return nickName;
  }
  public String getText() {
    return text;
  }
  public int getType() {
    return type;
  }
  public void setId(int id) {
    this.id = id;
  }
  public void setUserId(int userId) {
    this.userId = userId;
  }
  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }
  public void setNickname(String nickName) {
    this.nickName = nickName;
  }
  public void setText(String text) {
    this.text = text;
  }
  public void setType(int type) {
    this.type = type;
  }
  public int getCommentId() {
    return commentId;
  }
  public String getCommentUserName() {
    return commentUserName;
  }
  public String getCommentTime() {
    return commentTime;
  }
  public void setCommentId(int commentId) {
    this.commentId = commentId;
  }
  public void setCommentUserName(String commentUserName) {
    this.commentUserName = commentUserName;
  }
  public void setCommentTime(String commentTime) {
    this.commentTime = commentTime;
  }
}
