/*
 * Holds one entry of a followed-activity feed. The outer fields record who acted and when, plus an
 * operType code. Six optional card objects carry the item's details: article, topic, group, user,
 * activity and youpin. The class sets no rule on which card is filled, and every card reference
 * starts as null, so readers should null-check each one. All the card types are non-static inner
 * classes, so each instance is tied to an outer AllattentionsMessage and is built as outer.new
 * ArticleDetail() and so on.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;
import java.util.List;

public class AllattentionsMessage implements Serializable {
	/**
	 * This fixed value must stay unchanged for Java serialization to read instances written by
	 * earlier builds; changing it makes those reads fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 9205062379050050592L;
	/**
	 * The scalar fields start at 0 or "", so their getters return a non-null value unless a setter
	 * was handed null.
	 */
	private int userId = 0;
	private String avatar = "";
	private String nickname = "";
	private String operTime = "";
	private int operType = 0;
	
	//带图片的卡片
	private ArticleDetail articleDetail;

	/**
	 * Describes an article card: counters, interaction flags, images, tags and an optional video.
	 * Nothing here keeps imgNum, image.size() and imageSize.size() in step; each is set on its
	 * own.
	 */
	public class ArticleDetail implements Serializable {
		private int articleId = 0;
		private String title = "";
		private String publicTime = "";
		private String summary = "";
		private int type = 0;
		private int commentNum = 0;
		private int likeNum = 0;
		/**
		 * With no initializer, this defaults to 0 just as the initialized counters do.
		 */
		private int imgNum;
		
		/**
		 * Starts null rather than as an empty list, so iterating it before setImage needs a null
		 * check.
		 */
		private List<String> image = null;
		/**
		 * Public, like video and imageSize, so code can assign it directly without going through
		 * setTagList.
		 */
		public List<TagList> tagList;
		private int liked = 0;
		private int commentState = 0;
		private int shareState = 0;
		
		/**
		 * Has no initializer, so it is 0 until setRelation is called.
		 */
		private int relation;
		public Video video;
		private int status = 0;
		/**
		 * Starts null, like image, and has no declared link in length or order to image.
		 */
		public List<ImageSize> imageSize;
		
		public int getArticleId() {
			return articleId;
		}

		public int getCommentNum() {
			return commentNum;
		}

		public int getCommentState() {
			return commentState;
		}

		public List<String> getImage() {
			return image;
		}

		public List<ImageSize> getImageSize() {
			return imageSize;
		}

		public int getImgNum() {
			return imgNum;
		}

		public int getLikeNum() {
			return likeNum;
		}

		public int getLiked() {
			return liked;
		}

		public String getPublicTime() {
			return publicTime;
		}

		public int getRelation() {
			return relation;
		}

		public int getShareState() {
			return shareState;
		}

		public int getStatus() {
			return status;
		}

		public String getSummary() {
			return summary;
		}

		public List<TagList> getTagList() {
			return tagList;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public Video getVideo() {
			return video;
		}

		public void setArticleId(int articleId) {
			this.articleId = articleId;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public void setCommentState(int commentState) {
			this.commentState = commentState;
		}

		public void setImage(List<String> image) {
			this.image = image;
		}

		public void setImageSize(List<ImageSize> imageSize) {
			this.imageSize = imageSize;
		}

		public void setImgNum(int imgNum) {
			this.imgNum = imgNum;
		}

		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

		public void setLiked(int liked) {
			this.liked = liked;
		}

		public void setPublicTime(String publicTime) {
			this.publicTime = publicTime;
		}

		public void setRelation(int relation) {
			this.relation = relation;
		}

		public void setShareState(int shareState) {
			this.shareState = shareState;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setTagList(List<TagList> tagList) {
			this.tagList = tagList;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setVideo(Video video) {
			this.video = video;
		}

		/**
		 * None of the four fields has an initializer, so the URLs read back as null and the
		 * numbers as 0 until set.
		 */
		public class Video implements Serializable {
			private String videoUrl;
			private String thumbnail;
			private int videoLength;
			private int videoSize;

			public String getThumbnail() {
				return thumbnail;
			}

			public int getVideoLength() {
				return videoLength;
			}

			public int getVideoSize() {
				return videoSize;
			}

			public String getVideoUrl() {
				return videoUrl;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

			public void setVideoLength(int videoLength) {
				this.videoLength = videoLength;
			}

			public void setVideoSize(int videoSize) {
				this.videoSize = videoSize;
			}

			public void setVideoUrl(String videoUrl) {
				this.videoUrl = videoUrl;
			}
		}
		
		/**
		 * Width and height default to 1, not 0, so a ratio taken before the setters run comes out
		 * as 1/1 = 1 instead of dividing by zero.
		 */
		public class ImageSize implements Serializable {
			private int id = 0;
			private int height = 1;
			private int width = 1;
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
		
		/**
		 * Holds a tag's id and name, starting at 0 and "".
		 */
		public class TagList implements Serializable {
			private int tagId = 0;
			private String tagName = "";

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
	}

	//话题的卡片
	private TopicDetail topicDetail;

	/**
	 * Topic card; participant and heatDegree are plain ints starting at 0, with no range enforced.
	 */
	public class TopicDetail implements Serializable {
		private int topicId = 0;
		private String topicName = "";
		private String topicDesc = "";
		private int participant = 0;
		private int heatDegree = 0;

		public int getHeatDegree() {
			return heatDegree;
		}

		public int getParticipant() {
			return participant;
		}

		public String getTopicDesc() {
			return topicDesc;
		}

		public int getTopicId() {
			return topicId;
		}

		public String getTopicName() {
			return topicName;
		}

		public void setHeatDegree(int heatDegree) {
			this.heatDegree = heatDegree;
		}

		public void setParticipant(int participant) {
			this.participant = participant;
		}

		public void setTopicDesc(String topicDesc) {
			this.topicDesc = topicDesc;
		}

		public void setTopicId(int topicId) {
			this.topicId = topicId;
		}

		public void setTopicName(String topicName) {
			this.topicName = topicName;
		}
	}

	//圈子的卡片
	private GroupDetail groupDetail;

	/**
	 * Group card; labels starts null, unlike the string fields, which start as "".
	 */
	public class GroupDetail implements Serializable {
		private int id = 0;
		private String name = "";
		private String avatar = "";
		private String introduction = "";
		private String backImg = "";
		private List<String> labels;

		public String getAvatar() {
			return avatar;
		}

		public String getBackImg() {
			return backImg;
		}

		public int getId() {
			return id;
		}

		public String getIntroduction() {
			return introduction;
		}

		public List<String> getLabels() {
			return labels;
		}

		public String getName() {
			return name;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setBackImg(String backImg) {
			this.backImg = backImg;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public void setLabels(List<String> labels) {
			this.labels = labels;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	//用戶的卡片
	private UserDetail userDetail;

	/**
	 * Has the same three field names as the outer class, but they are separate copies; setting one
	 * set never changes the other.
	 */
	public class UserDetail implements Serializable {
		private int userId = 0;
		private String avatar = "";
		private String nickname = "";

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public int getUserId() {
			return userId;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}
	}

	//活动的卡片
	private ActivityDetail activityDetail;

	public class ActivityDetail implements Serializable {
		private int activityId = 0;
		private String title = "";
		private String desc = "";
		private String startTime = "";
		private String addr = "";
		/**
		 * Starts at 1, not 0, so an unset activity reports one member.
		 */
		private int memberNum = 1;

		public int getActivityId() {
			return activityId;
		}

		public String getAddr() {
			return addr;
		}

		public String getDesc() {
			return desc;
		}

		public int getMemberNum() {
			return memberNum;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getTitle() {
			return title;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setMemberNum(int memberNum) {
			this.memberNum = memberNum;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	//优品的卡片
	private YoupinDetail youpinDetail;

	/**
	 * Product card with id, name, image and like count; the scalar fields start at 0 or "".
	 */
	public class YoupinDetail implements Serializable {
		private int id = 0;
		private String name = "";
		private String img = "";
		private int likeNum = 0;
		
		public int getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public int getLikeNum() {
			return likeNum;
		}

		public String getName() {
			return name;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public ActivityDetail getActivityDetail() {
		return activityDetail;
	}

	public ArticleDetail getArticleDetail() {
		return articleDetail;
	}

	public String getAvatar() {
		return avatar;
	}

	public GroupDetail getGroupDetail() {
		return groupDetail;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOperTime() {
		return operTime;
	}

	public int getOperType() {
		return operType;
	}

	public TopicDetail getTopicDetail() {
		return topicDetail;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public int getUserId() {
		return userId;
	}

	public YoupinDetail getYoupinDetail() {
		return youpinDetail;
	}

	/**
	 * This is the only method that assigns topicDetail, so callers must use this exact name.
	 */
	public void seTopicDetail(TopicDetail topicDetail) {
		this.topicDetail = topicDetail;
	}

	public void setActivityDetail(ActivityDetail activityDetail) {
		this.activityDetail = activityDetail;
	}

	public void setArticleDetail(ArticleDetail articleDetail) {
		this.articleDetail = articleDetail;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGroupDetail(GroupDetail groupDetail) {
		this.groupDetail = groupDetail;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setYoupinDetail(YoupinDetail youpinDetail) {
		this.youpinDetail = youpinDetail;
	}
}
