/*
 * Holds one article as a flat record: author, text and times, counters, images, tags and video
 * data. Unlike the article card in AllattentionsMessage, the video fields sit directly on this
 * class rather than in a nested object. Fields are declared in scattered places, some after the
 * methods that use them, which Java allows for instance fields read inside methods.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleMessage implements Serializable{
  /**
   * Keep this constant unchanged, or serialized instances from earlier builds will fail to
   * deserialize.
   */
  private static final long serialVersionUID = -4777112019323450278L;
  /**
   * The scalar fields here start at 0 or "", so their getters return non-null values unless a
   * setter stored null.
   */
  private int articleId=0;
  private String title="";
  private String time="";
  private String summary="";
  private int type=0;
  private String publicTime="";
  private int userId=0;
  private String nickname="";
  private String avatar="";
  public int getArticleId() {
    return articleId;
  }
  private int commentState=0;
  private int commentNum=0;
  private int liked=0;
  private int likeNum=0;
  private int shareState=0;
  /**
   * image and imageSize have no initializer, so they stay null until set; nothing ties their sizes
   * to imgNum.
   */
  private List<String> image;
  private List<ImageSize>  imageSize;
  private int imgNum=0;
  public int getCommentState() {
    return commentState;
  }
  public int getCommentNum() {
    return commentNum;
  }
  public int getLiked() {
    return liked;
  }
  public int getLikeNum() {
    return likeNum;
  }
  public int getShareState() {
    return shareState;
  }
  public List<String> getImage() {
    return image;
  }
  public int getImgNum() {
    return imgNum;
  }
  /**
   * Reads videoUrl, which is declared further down; forward references like this are legal inside
   * method bodies.
   */
  public String getVideoUrl() {
    return videoUrl;
  }
  public String getThumbnail() {
    return thumbnail;
  }
  public int getVideoLength() {
    return videoLength;
  }
  public void setCommentState(int commentState) {
    this.commentState = commentState;
  }
  public void setCommentNum(int commentNum) {
    this.commentNum = commentNum;
  }
  public void setLiked(int liked) {
    this.liked = liked;
  }
  public void setLikeNum(int likeNum) {
    this.likeNum = likeNum;
  }
  public void setShareState(int shareState) {
    this.shareState = shareState;
  }
  public void setImage(List<String> image) {
    this.image = image;
  }
  public void setImgNum(int imgNum) {
    this.imgNum = imgNum;
  }
  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }
  public void setVideoLength(int videoLength) {
    this.videoLength = videoLength;
  }
  public String getTitle() {
    return title;
  }
  public String getSummary() {
    return summary;
  }
  public int getType() {
    return type;
  }
  public String getNickname() {
    return nickname;
  }
  public String getAvatar() {
    return avatar;
  }
  public void setArticleId(int articleId) {
    this.articleId = articleId;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public void setSummary(String summary) {
    this.summary = summary;
  }
  public void setType(int type) {
    this.type = type;
  }
  public void setNickname(String nickname) {
    this.nickname = nickname;
  }
  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }
  public int getUserId() {
    return userId;
  }
  public void setUserId(int userId) {
    this.userId = userId;
  }
  public String getTime() {
    return time;
  }
  public void setTime(String time) {
    this.time = time;
  }
  public String getPublicTime() {
    return publicTime;
  }
  public void setPublicTime(String publicTime) {
    this.publicTime = publicTime;
  }
  public List<ImageSize> getImageSize() {
    return imageSize;
  }
  public void setImageSize(List<ImageSize> imageSize) {
    this.imageSize = imageSize;
  }
  /**
   * A separate type from AllattentionsMessage.ArticleDetail.ImageSize, so the two cannot be
   * assigned to each other. Its width and height also default to 1, which keeps a ratio computed
   * before the setters run from dividing by zero.
   */
  public class ImageSize implements Serializable{
    private int id=0;
    private int height=1;
    private int width=1;
    public int getHeight() {
      return height;
    }
    public int getId() {
      return id;
    }
    public int getWidth() {
      return width;
    }
    public void setHeight(int height) {
      this.height = height;
    }
    public void setId(int id) {
      this.id = id;
    }
    public void setWidth(int width) {
      this.width = width;
    }
    
  }
  public int getRelation() {
    return relation;
  }
  public void setRelation(int relation) {
    this.relation = relation;
  }

  /**
   * Starts null until setTagList is called.
   */
  private List<TagList> tagList;
  /**
   * These default to "" and 0, whereas the nested Video in AllattentionsMessage leaves its URLs
   * null.
   */
  private String videoUrl="";
  private String thumbnail="";
  private int videoLength=0;
  private int videoSize=0;

  public List<TagList> getTagList() {
    return tagList;
  }
  public void setTagList(List<TagList> tagList) {
    this.tagList = tagList;
  }
  /**
   * Tag id/name pair, a distinct type from the TagList in AllattentionsMessage.
   */
  public class TagList implements Serializable{
    private int tagId=0;
    private String tagName="";
    public int getTagId() {
      return tagId;
    }
    public String getTagName() {
      return tagName;
    }
    public void setTagId(int tagId) {
      this.tagId = tagId;
    }
    public void setTagName(String tagName) {
      this.tagName = tagName;
    }
  }
  
  /**
   * No initializer, so this stays null, unlike the other strings here; relation likewise starts at
   * 0.
   */
  private String recommandTime;
  private int relation;
  public String getRecommandTime() {
    return recommandTime;
  }
  public void setRecommandTime(String recommandTime) {
    this.recommandTime = recommandTime;
  }
  public int getVideoSize() {
    return videoSize;
  }
  public void setVideoSize(int videoSize) {
    this.videoSize = videoSize;
  }
  
  
}
