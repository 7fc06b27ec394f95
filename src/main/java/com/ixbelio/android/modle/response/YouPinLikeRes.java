package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 喜欢尤品
 */
public class YouPinLikeRes extends BaseRes {
}
