/*
 * Holds one banner entry: picture, title and a type code, plus fields for an H5 page, a youpin
 * item, a topic and a target link. The class does not tie the type value to which of those targets
 * is filled. Every field starts at 0 or "".
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

public class BannerlistMessage implements Serializable{
  /**
   * Keep this constant unchanged so earlier serialized banners still deserialize.
   */
  private static final long serialVersionUID = -6477269454388832763L;
  private int picId=0;
  private String picPath="";
  private String title="";
  private int type=0;
  /**
   * The field names start with a capital H, so the setters assign H5Url = h5Url without this; the
   * parameter differs only in case, which keeps the two names distinct.
   */
  private String H5Url="";
  private String H5ShareUrl="";
  private int youpinId=0;
  private String youpinName="";
  private int status=0;
  private int topicId=0;
  private String topicName="";
  private String targetLink="";

  public int getPicId() {
    return picId;
  }

  public String getPicPath() {
    return picPath;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public String getH5Url() {
    return H5Url;
  }

  public String getH5ShareUrl() {
    return H5ShareUrl;
  }

  public int getYoupinId() {
    return youpinId;
  }

  public String getYoupinName() {
    return youpinName;
  }

  public int getStatus() {
    return status;
  }

  public void setPicId(int picId) {
    this.picId = picId;
  }

  public void setPicPath(String picPath) {
    this.picPath = picPath;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setH5Url(String h5Url) {
    H5Url = h5Url;
  }

  public void setH5ShareUrl(String h5ShareUrl) {
    H5ShareUrl = h5ShareUrl;
  }

  public void setYoupinId(int youpinId) {
    this.youpinId = youpinId;
  }

  public void setYoupinName(String youpinName) {
    this.youpinName = youpinName;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getTopicId() {
    return topicId;
  }

  public String getTopicName() {
    return topicName;
  }

  public void setTopicId(int topicId) {
    this.topicId = topicId;
  }

  public void setTopicName(String topicName) {
    this.topicName = topicName;
  }

  public String getTargetLink() {
    return targetLink;
  }

  public void setTargetLink(String targetLink) {
    this.targetLink = targetLink;
  }
}
