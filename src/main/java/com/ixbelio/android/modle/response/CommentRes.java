package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 评论
 */
public class CommentRes extends BaseRes {
}
