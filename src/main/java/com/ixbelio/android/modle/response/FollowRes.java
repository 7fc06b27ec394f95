package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 关注
 */
public class FollowRes extends BaseRes {
}
