/*
 * Process-wide in-memory store for the logged-in user, the user's location and the lists each feed
 * screen has already loaded. getInstance is synchronized and creates one instance lazily, but the
 * data methods are not synchronized. Getters return the stored list itself, not a copy, so a
 * caller's changes show up for every other reader. The clear methods assign a fresh empty list
 * rather than emptying the old one, so a list a caller still holds keeps its items.
 */
package com.ixbelio.android.cache;

import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.QryCommentsMessage;
import com.ixbelio.android.modle.bean.TongChengActivityMessage;
import com.ixbelio.android.modle.bean.TongChengTeaManMessage;
import com.ixbelio.android.modle.bean.YouPinDetaiBannerListMessage;
import com.ixbelio.android.modle.bean.YouPinListMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的用户缓存：登录用户、用户定位，以及各列表页面已加载的数据。
 */
public class UserCache {

	/**
	 * Created on the first getInstance call and then kept in this static field.
	 */
	private static UserCache mInstance = null;

	/** 登录用户，未登录时为 null */
	private LoginUserInfoMessage mUserLoginInfo = null;
	/** 用户定位 */
	private UserGps mUserGps = new UserGps();

	/**
	 * Raw lists accept any element type, so callers decide what they hold.
	 */
	private List mArticlelist = new ArrayList();
	private List<AllattentionsMessage> mAllattentionslist = new ArrayList<AllattentionsMessage>();
	private List mArticleClassTypelist = new ArrayList();
	private List mLabellist = new ArrayList();
	private List mTalentlist = new ArrayList();
	private List<QryCommentsMessage> mQryCommentsList = new ArrayList<QryCommentsMessage>();
	private List<TongChengTeaManMessage> mTeaManList = new ArrayList<TongChengTeaManMessage>();
	private List<TongChengActivityMessage> mTongChengActivityList = new ArrayList<TongChengActivityMessage>();
	private List mTongChengActivityArticleList = new ArrayList();
	private List<YouPinListMessage> mYouPinList = new ArrayList<YouPinListMessage>();
	private List<YouPinListMessage> mYouPinDetailImgList = new ArrayList<YouPinListMessage>();
	private List<YouPinDetaiBannerListMessage> mYouPinListBanner = new ArrayList<YouPinDetaiBannerListMessage>();

	public static synchronized UserCache getInstance() {
		if (mInstance == null) {
			mInstance = new UserCache();
		}
		return mInstance;
	}

	// ---------- 登录用户
	public LoginUserInfoMessage getUserLoginInfo() {
		return mUserLoginInfo;
	}

	public void setUserLoginInfo(LoginUserInfoMessage userLoginInfo) {
		mUserLoginInfo = userLoginInfo;
	}

	public void clearLoginUserInfoCache() {
		mUserLoginInfo = null;
	}

	// ---------- 定位
	public UserGps getUserGps() {
		// Returns the one UserGps this cache creates. There is no setter, so callers update its
		// fields in place.
		return mUserGps;
	}

	// ---------- 首页文章
	public List getArticlelist() {
		return mArticlelist;
	}

	public void setArticlelist(List list) {
		// Stores the given reference as it is. Passing null makes getArticlelistCount throw
		// NullPointerException.
		mArticlelist = list;
	}

	public int getArticlelistCount() {
		// Size of the list currently stored, which is 0 right after clearArticlelistCache.
		return mArticlelist.size();
	}

	public void clearArticlelistCache() {
		// Assigns a new empty list, so a list returned earlier by getArticlelist keeps its items.
		mArticlelist = new ArrayList();
	}

	// ---------- 全部关注
	public List<AllattentionsMessage> getAllattentionslist() {
		return mAllattentionslist;
	}

	public void setAllattentionslist(List<AllattentionsMessage> list) {
		mAllattentionslist = list;
	}

	public void clearAllattentionslistCache() {
		mAllattentionslist = new ArrayList<AllattentionsMessage>();
	}

	// ---------- 文章分类、标签、达人
	public List getArticleClassTypelist() {
		return mArticleClassTypelist;
	}

	public void setArticleClassTypelist(List list) {
		mArticleClassTypelist = list;
	}

	public List getLabellist() {
		return mLabellist;
	}

	public void setLabellist(List list) {
		mLabellist = list;
	}

	public List getTalentlist() {
		return mTalentlist;
	}

	public void setTalentlist(List list) {
		mTalentlist = list;
	}

	// ---------- 优品评论
	public List<QryCommentsMessage> getmQryCommentsList() {
		return mQryCommentsList;
	}

	public void setmQryCommentsList(List<QryCommentsMessage> list) {
		// Replaces the reference outright; the previous list is neither merged nor copied.
		mQryCommentsList = list;
	}

	public void clearmQryCommentsListCache() {
		mQryCommentsList = new ArrayList<QryCommentsMessage>();
	}

	// ---------- 同城茶人、同城活动
	public List<TongChengTeaManMessage> getmTeaManList() {
		return mTeaManList;
	}

	public void setmTeaManList(List<TongChengTeaManMessage> list) {
		mTeaManList = list;
	}

	public void clearmTeaManList() {
		mTeaManList = new ArrayList<TongChengTeaManMessage>();
	}

	public void clearTongChengActivityList() {
		mTongChengActivityList = new ArrayList<TongChengActivityMessage>();
	}

	public List getmTongChengActivityArticleList() {
		return mTongChengActivityArticleList;
	}

	public void setmTongChengActivityArticleList(List list) {
		mTongChengActivityArticleList = list;
	}

	public void clearmTongChengActivityArticleList() {
		mTongChengActivityArticleList = new ArrayList();
	}

	// ---------- 优品
	public List<YouPinListMessage> getmYouPinList() {
		return mYouPinList;
	}

	public void setmYouPinList(List<YouPinListMessage> list) {
		mYouPinList = list;
	}

	public int getYouPinListCount() {
		// Like the article count, this is the stored list's size and throws if null was set.
		return mYouPinList.size();
	}

	public void clearYouPinListCache() {
		mYouPinList = new ArrayList<YouPinListMessage>();
	}

	public List<YouPinListMessage> getmYouPinDetailImgList() {
		return mYouPinDetailImgList;
	}

	public void setmYouPinDetailImgList(List<YouPinListMessage> list) {
		mYouPinDetailImgList = list;
	}

	public void clearmYouPinDetailImgList() {
		mYouPinDetailImgList = new ArrayList<YouPinListMessage>();
	}

	/**
	 * The banner list has no setter or clear method, so callers fill it by adding to the returned
	 * list.
	 */
	public List<YouPinDetaiBannerListMessage> getmYouPinListBanner() {
		return mYouPinListBanner;
	}
}
