package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 取消关注
 */
public class UnfollowRes extends BaseRes {
}
