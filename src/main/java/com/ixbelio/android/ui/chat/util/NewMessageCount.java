package com.ixbelio.android.ui.chat.util;

import com.easemob.chat.EMChatManager;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.NewCommentlistMessage;
import com.ixbelio.android.modle.bean.NewFanslistMessage;
import com.ixbelio.android.modle.bean.NewFavlistMessage;
import com.ixbelio.android.modle.request.NewCommentlistReq;
import com.ixbelio.android.modle.request.NewFanslistReq;
import com.ixbelio.android.modle.request.NewFavlistReq;
import com.ixbelio.android.modle.response.NewCommentlistRes;
import com.ixbelio.android.modle.response.NewFanslistRes;
import com.ixbelio.android.modle.response.NewFavlistRes;
import com.ixbelio.android.ui.chat.EaseHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 未读消息计数：新粉丝、新点赞、新评论（对照各列表页保存的快照，服务器标为isNew的条数），
 * 加上聊天未读消息，合计显示在消息中心的小红点上
 */
public class NewMessageCount implements RequestListener {

	/** 最多数到的条数 */
	private static final int MAX_COUNT = 99;

	private static NewMessageCount instance = null;

	private int unreadFansNumTotal;
	private int unreadLikeNumTotal;
	private int unreadCommentNumTotal;
	/** 计数所属的用户 */
	private int countedUserId;

	public static synchronized NewMessageCount getInstance() {
		if (instance == null) {
			instance = new NewMessageCount();
		}
		return instance;
	}

	public synchronized int getUnreadMsgCountTotal() {
		return unreadFansNumTotal + unreadLikeNumTotal + unreadCommentNumTotal
				+ EMChatManager.getInstance().getUnreadMsgsCount();
	}

	public synchronized int getUnreadFansNumTotal() {
		return unreadFansNumTotal;
	}

	public synchronized int getUnreadLikeNumTotal() {
		return unreadLikeNumTotal;
	}

	public synchronized int getUnreadCommentNumTotal() {
		return unreadCommentNumTotal;
	}

	public synchronized void clearUnreadFansNumTotal() {
		unreadFansNumTotal = 0;
	}

	public synchronized void clearUnreadLikeNumTotal() {
		unreadLikeNumTotal = 0;
	}

	public synchronized void clearUnreadCommentNumTotal() {
		unreadCommentNumTotal = 0;
	}

	/**
	 * 向服务器查询新粉丝、新点赞、新评论（带上各列表页保存的快照，不更新快照），查到后通知界面
	 */
	public void refresh() {
		LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
		synchronized (this) {
			// 换了用户（或已退出）：之前的计数不是他的
			if (user == null || user.getUserId() != countedUserId) {
				unreadFansNumTotal = 0;
				unreadLikeNumTotal = 0;
				unreadCommentNumTotal = 0;
				countedUserId = user == null ? 0 : user.getUserId();
			}
		}
		if (user == null) {
			return;
		}
		send(new NewFanslistReq(), "rest_user_getnewfans", "NewFans", user.getUserId());
		send(new NewFavlistReq(), "rest_article_latestlikelist", "NewFav", user.getUserId());
		send(new NewCommentlistReq(), "rest_article_latestcommentlist", "NewComment", user.getUserId());
	}

	private void send(BaseReq req, String tag, String store, int userId) {
		String snapshot = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), store).getString("snapshot");
		req.setReqtag("count_" + tag);
		List<SyncReqBean> params = new ArrayList<SyncReqBean>();
		SyncReqBean param = new SyncReqBean();
		param.setReqTag(tag);
		Hashtable<String, Object> reqParm = new Hashtable<String, Object>();
		reqParm.put("userId", userId);
		if (snapshot != null && !snapshot.equals("")) {
			reqParm.put("snapshot", snapshot);
		}
		reqParm.put("page", 1);
		reqParm.put("num", MAX_COUNT);
		param.setReqparm(reqParm);
		params.add(param);
		req.setSyncParams(params);
		SyncRequestManager.getInstance().send(this, req);
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		int count = 0;
		if (baseRes instanceof NewFanslistRes) {
			for (NewFanslistMessage m : rows(((NewFanslistRes) baseRes).getMsg() == null ? null
					: ((NewFanslistRes) baseRes).getMsg().getRows())) {
				count += m.getIsNew() == 1 ? 1 : 0;
			}
			synchronized (this) {
				unreadFansNumTotal = count;
			}
		} else if (baseRes instanceof NewFavlistRes) {
			for (NewFavlistMessage m : rows(((NewFavlistRes) baseRes).getMsg() == null ? null
					: ((NewFavlistRes) baseRes).getMsg().getRows())) {
				count += m.getIsNew() == 1 ? 1 : 0;
			}
			synchronized (this) {
				unreadLikeNumTotal = count;
			}
		} else if (baseRes instanceof NewCommentlistRes) {
			for (NewCommentlistMessage m : rows(((NewCommentlistRes) baseRes).getMsg() == null ? null
					: ((NewCommentlistRes) baseRes).getMsg().getRows())) {
				count += m.getIsNew() == 1 ? 1 : 0;
			}
			synchronized (this) {
				unreadCommentNumTotal = count;
			}
		}
		EaseHelper.getInstance().notifyNewMessage();
	}

	@Override
	public void handleExceptionResponse(BaseRes baseRes, String ex) {
	}

	private static <T> List<T> rows(List<T> rows) {
		return rows == null ? new ArrayList<T>() : rows;
	}
}
