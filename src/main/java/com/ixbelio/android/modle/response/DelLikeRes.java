package com.ixbelio.android.modle.response;

/**
 * 取消点赞
 */
public class DelLikeRes extends UnfollowRes {
}
