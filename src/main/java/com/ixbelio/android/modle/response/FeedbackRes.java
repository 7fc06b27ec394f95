package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 意见反馈
 */
public class FeedbackRes extends BaseRes {
}
